/*
 * Counts ad shows and clicks through AdUserInfo and checks the totals and weighted ad value that
 * AppUseInfo keeps.
 */
package weather.forecast.widget.weatherandclock.widget_base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renrafen.lib.appuser.AppUseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad shows and clicks, counted per placement, add the placement's weight to the user's ad value. */
@RunWith(RobolectricTestRunner.class)
public class AdValueTest {

    @Test
    public void eachPlacementAddsItsWeight() {
        Application app = RuntimeEnvironment.getApplication();
        AdUserInfo.getInstance(app).addAdShowCount(LTVHelper.LTV_AD_VALUE_GUIDE_SHOW);
        AdUserInfo.getInstance(app).addAdShowCount(LTVHelper.LTV_AD_VALUE_GUIDE_SHOW);
        // A placement with no weight is still counted as a show but adds 0 to the value.
        AdUserInfo.getInstance(app).addAdShowCount("ad_value_unknown_show");
        AdUserInfo.getInstance(app).addAdClickCount(LTVHelper.LTV_AD_VALUE_HOMEPAGE_CLICK);

        assertEquals(3, AppUseInfo.getInstance().getAdShowCount());
        assertEquals(1, AppUseInfo.getInstance().getAdClickCount());
        assertEquals(90 + 90 + 0, AppUseInfo.getInstance().getAdShowLtv());
        assertEquals(9, AppUseInfo.getInstance().getAdClickLtv());
        // 180 from the shows + 9 from the click = 189.
        assertEquals(189, AppUseInfo.getInstance().getAdAllLtv());
    }
}
