package weather.forecast.widget.weatherandclock.widget_base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renrafen.lib.appuser.AppUseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ad shows and clicks, counted per placement, add the placement's weight to the user's ad value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdValueTest {

    @Test
    public void eachPlacementAddsItsWeight() {
        Application app = RuntimeEnvironment.getApplication();
        AppUseInfo.getInstance().init(app);
        // Wired as MyApplication.onCreate does.
        AdUserInfo.getInstance(app).setAdInfoCallBack(new DefaultAdInfoCallBack());

        AdUserInfo.getInstance(app).addAdShowCount(LTVHelper.LTV_AD_VALUE_GUIDE_SHOW);
        AdUserInfo.getInstance(app).addAdShowCount(LTVHelper.LTV_AD_VALUE_GUIDE_SHOW);
        AdUserInfo.getInstance(app).addAdShowCount("ad_value_unknown_show");
        AdUserInfo.getInstance(app).addAdClickCount(LTVHelper.LTV_AD_VALUE_HOMEPAGE_CLICK);

        assertEquals(3, AppUseInfo.getInstance().getAdShowCount());
        assertEquals(1, AppUseInfo.getInstance().getAdClickCount());
        assertEquals(90 + 90 + 0, AppUseInfo.getInstance().getAdShowLtv());
        assertEquals(9, AppUseInfo.getInstance().getAdClickLtv());
        assertEquals(189, AppUseInfo.getInstance().getAdAllLtv());
    }
}
