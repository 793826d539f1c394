/*
 * Called by AdUserInfo after each ad show or click count changes. It looks up the key's weight in
 * LTVHelper and adds that weight to the AppUseInfo totals. It then sends an event named after the
 * statistical key, with the running total in "sum".
 */
package weather.forecast.widget.weatherandclock.widget_base;

import android.content.Context;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

public class DefaultAdInfoCallBack implements AdUserInfo.AdInfoCallBack {

    @Override
    public void onAdShowCountChange(Context context, String infoStatisticalKey, long showTotalCount) {
        // Keys that LTVHelper does not list give a weight of 0.
        int adLtvWeight = LTVHelper.getAdLtvWeightByKey(infoStatisticalKey);
        AppUseInfo.getInstance().addAdShowCount(adLtvWeight);
        HashMap<String, String> eventMap = new HashMap<>();
        // The total is sent as a decimal string, e.g. 3 becomes "3".
        eventMap.put("sum", String.valueOf(showTotalCount));
        StatisticalManager.getInstance().sendAllEvent(context, infoStatisticalKey, eventMap);
    }

    @Override
    public void onAdClickCountChange(Context context, String infoStatisticalKey, long clickTotalCount) {
        int adLtvWeight = LTVHelper.getAdLtvWeightByKey(infoStatisticalKey);
        AppUseInfo.getInstance().addAdClickCount(adLtvWeight);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("sum", String.valueOf(clickTotalCount));
        StatisticalManager.getInstance().sendAllEvent(context, infoStatisticalKey, eventMap);
    }

}
