/*
 * Passes each AppUseInfo ad counter or ad value change on to a user property through
 * LTVHelper.updateUserProperty. Only the new value is sent and the old value is ignored. The
 * property names are the same ones LTVHelper.initUserLtvProperty sets, so each change overwrites
 * that first snapshot.
 */
package weather.forecast.widget.weatherandclock.widget_base;

import android.content.Context;

import com.renrafen.lib.appuser.AppUseInfo;

public class DefaultUserInfoAdCallback implements AppUseInfo.AdCallBack {

    @Override
    public void onAdShowCountChange(Context applicationContext, long oldShowCount, long nowShowCount) {
        LTVHelper.updateUserProperty(applicationContext, "use_ad_show_count", String.valueOf(nowShowCount));
    }

    @Override
    public void onAdClickCountChange(Context applicationContext, long oldClickCount, long nowClickCount) {
        LTVHelper.updateUserProperty(applicationContext, "use_ad_click_count", String.valueOf(nowClickCount));
    }

    @Override
    public void onAdShowLtvChange(Context applicationContext, int oldShowLtv, int nowShowLtv) {
        LTVHelper.updateUserProperty(applicationContext, "ad_value_total_show", String.valueOf(nowShowLtv));
    }

    @Override
    public void onAdClickLtvChange(Context applicationContext, int oldClickLtv, int nowClickLtv) {
        LTVHelper.updateUserProperty(applicationContext, "ad_value_total_click", String.valueOf(nowClickLtv));
    }

    /**
     * The combined value change sets no property and does nothing.
     */
    @Override
    public void onAdAllLtvChange(Context applicationContext, int oldAdLtv, int nowAdLtv) {
    }

}
