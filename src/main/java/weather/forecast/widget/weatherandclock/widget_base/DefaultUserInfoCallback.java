/*
 * Passes changes in AppUseInfo usage-day counts on to user properties through LTVHelper, sending
 * only the new count. Three counts are reported: the longest continuous-use streak ever, total
 * days used and days since install. Changes to the current streak are received but not reported.
 */
package weather.forecast.widget.weatherandclock.widget_base;

import android.content.Context;

import com.renrafen.lib.appuser.AppUseInfo;

public class DefaultUserInfoCallback implements AppUseInfo.UseCallback {

    @Override
    public void onHistoryMaxContinuousUseDayCountChange(Context applicationContext, long oldCount, long nowCount) {
        LTVHelper.updateUserProperty(applicationContext, "user_max_use_day_count", String.valueOf(nowCount));
    }

    /**
     * The current streak has no matching property, so changes to it are dropped.
     */
    @Override
    public void onNowMaxContinuousUseDayCountChange(Context applicationContext, long oldCount, long nowCount) {

    }

    @Override
    public void onUseDayCountChange(Context applicationContext, long oldCount, long nowCount) {
        LTVHelper.updateUserProperty(applicationContext, "user_use_day_count", String.valueOf(nowCount));
    }

    @Override
    public void onInstallDayCountChange(Context applicationContext, long oldCount, long nowCount) {
        LTVHelper.updateUserProperty(applicationContext, "user_install_day_count", String.valueOf(nowCount));
    }

}
