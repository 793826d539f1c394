/*
 * Keeps values copied from remote config in a private preferences file so they can be read
 * synchronously. The public key constants are also the parameter names that
 * RemoteConfigUtils.fetch reads from remote config, and each setter there writes one of these
 * keys. Until a fetch stores a value, the getters return built-in defaults: start 6, end 10,
 * trigger 3, push switch false, and 0 for both refresh intervals. Every setter opens a fresh
 * editor and commits with apply().
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RemoteConfigPreferences {

    private static final String SP_NAME = "remote_config_pres";

    /**
     * Each constant is both the stored preference key and the remote config parameter name, so
     * changing a value changes which remote parameter is fetched.
     */
    public static final String WEEKEND_MORNING_REPORT_START = "weekend_morning_report_start";
    public static final String WEEKEND_MORNING_REPORT_END = "weekend_morning_report_end";
    public static final String WEEKEND_MORNING_REPORT_TRIGGER = "weekend_morning_report_trigger";
    /**
     * The stored key is "news_shop_shopify_push", not the constant's name.
     */
    public static final String NEWS_SHOP_PUSH_SWITCH = "news_shop_shopify_push";
    public static final String AD_FRAGMENT_AD_REFRESH_INTERVAL = "ad_fragment_ad_refresh_interval";
    public static final String BRIEF_AD_REFRESH_INTERVAL = "brief_ad_refresh_interval";

    private static SharedPreferences getSharePreferences(Context context){
        return context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context context){
        return getSharePreferences(context).edit();
    }

    public static void setWeekendMorningReportStart(Context context, long time){
        getEdit(context).putLong(WEEKEND_MORNING_REPORT_START, time).apply();
    }

    public static long getWeekendMorningReportStart(Context context){
        // Returns 6 when no fetch has stored a value yet.
        return getSharePreferences(context).getLong(WEEKEND_MORNING_REPORT_START, 6);
    }

    public static void setWeekendMorningReportEnd(Context context, long time){
        getEdit(context).putLong(WEEKEND_MORNING_REPORT_END, time).apply();
    }

    public static long getWeekendMorningReportEnd(Context context){
        // Returns 10 when no fetch has stored a value yet.
        return getSharePreferences(context).getLong(WEEKEND_MORNING_REPORT_END, 10);
    }
    public static void setWeekendMorningReportTrigger(Context context, long times){
        getEdit(context).putLong(WEEKEND_MORNING_REPORT_TRIGGER, times).apply();
    }

    public static long getWeekendMorningReportTrigger(Context context){
        // Returns 3 when no fetch has stored a value yet.
        return getSharePreferences(context).getLong(WEEKEND_MORNING_REPORT_TRIGGER, 3);
    }

    public static void setNewsShopPushSwitch(Context context, boolean isOpen) {
        getEdit(context).putBoolean(NEWS_SHOP_PUSH_SWITCH, isOpen).apply();
    }

    public static boolean getNewsShopPushSwitch(Context context) {
        return getSharePreferences(context).getBoolean(NEWS_SHOP_PUSH_SWITCH, false);
    }

    public static void setAdFragmentAdRefreshInterval(Context context, long time) {
        getEdit(context).putLong(AD_FRAGMENT_AD_REFRESH_INTERVAL, time).apply();
    }

    public static long getAdFragmentAdRefreshInterval(Context context) {
        // Returns 0 when no fetch has stored a value yet; callers decide what 0 means.
        return getSharePreferences(context).getLong(AD_FRAGMENT_AD_REFRESH_INTERVAL, 0);
    }


    public static void setBriefAdRefreshInterval(Context context, long time) {
        getEdit(context).putLong(BRIEF_AD_REFRESH_INTERVAL, time).apply();
    }

    public static long getBriefAdRefreshInterval(Context context) {
        return getSharePreferences(context).getLong(BRIEF_AD_REFRESH_INTERVAL, 0);
    }

}
