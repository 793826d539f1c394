package weather.forecast.widget.weatherandclock.widget_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weather.forecast.widget.weatherandclock.widget_base.adplaceholder.AdLoadingView;

/** The hand-written widget_base R meets the resources apk, and AdLoadingView lays out by its attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoadingViewTest {

    private AdLoadingView inflate(String orientation) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loading_orientation, orientation)
                .addAttribute(R.attr.loading_text, "Loading")
                .addAttribute(R.attr.loading_text_space, "60dp")
                .build();
        AdLoadingView view = new AdLoadingView(RuntimeEnvironment.getApplication(), attrs);
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        return view;
    }

    @Test
    public void pinnedIdsNameTheirResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals("black", app.getResources().getResourceEntryName(R.color.black));
        assertEquals("ic_loading_icon", app.getResources().getResourceEntryName(R.drawable.ic_loading_icon));
        assertEquals("horizontal", app.getResources().getResourceEntryName(R.id.horizontal));
        assertEquals("facebook_app_id", app.getResources().getResourceEntryName(R.string.facebook_app_id));
    }

    @Test
    public void orientationAttributeStacksIconAndText() {
        AdLoadingView horizontal = inflate("horizontal");
        AdLoadingView vertical = inflate("vertical");
        assertTrue(vertical.getMeasuredHeight() > horizontal.getMeasuredHeight());
    }
}
