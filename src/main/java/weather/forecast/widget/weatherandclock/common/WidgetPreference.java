/*
 * Persists small app settings and flags in the default SharedPreferences, with one static setter
 * and getter per key; each getter supplies the default for a missing key. Most writes use apply,
 * which returns at once and writes in the background, while the copy-writing and first-open
 * setters use commit, which writes before returning. Some keys join a base string with a plugin
 * name, city name or weather data id, so each value gets its own entry. The VIP trial helpers
 * derive the days left from a stored click time.
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WidgetPreference {

    public static final String COPY_WRITING_TYPE = "copy_writing_type_new";

    public static void setCopyWritingType(Context context, int type) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes before returning; its boolean result is ignored.
        sp.edit().putInt(COPY_WRITING_TYPE, type).commit();
    }

    public static int getCopyWritingType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(COPY_WRITING_TYPE, 0);
    }

    public static final String IS_FIRST_SET_PREFERENCE = "is_first_set_preference";

    public static void SetIsFirstOpenMainInterface(Context context, boolean isFirst) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(IS_FIRST_SET_PREFERENCE, isFirst).commit();
    }

    public static boolean IsFirstOpenMainInterface(Context context) {
        // Reads true until the setter stores false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_FIRST_SET_PREFERENCE, true);
    }

    private static final String APP_FIRST_START_TIME = "first_start_time";

    public static void saveFirstStartTime(Context context) {
        // Overwrites the stored time on every call, so it stays the first start time only if
        // callers save it once.
        long startCount = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(APP_FIRST_START_TIME, startCount).apply();
    }

    public static long getFirstStartTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(APP_FIRST_START_TIME, 0L);
    }

    public static final String HAS_SHOW_HOT_TO_ADD_WIDGET = "has_show_hot_to_add_widget";

    public static void setHasShowHotToAddWidget(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_SHOW_HOT_TO_ADD_WIDGET, true).apply();
    }

    public static boolean hasShowHotToAddWidget(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_SHOW_HOT_TO_ADD_WIDGET, false);
    }

    public static final String CITY_CHANGE_COUNT = "city_change_count";

    public static void setCityChangeCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CITY_CHANGE_COUNT, count).apply();
    }

    public static int getCityChangeCount(Context context) {
        // Defaults to 1, not 0, when no count was saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(CITY_CHANGE_COUNT, 1);
    }

    public static final String LAST_CITY_CHANGE_AD = "last_city_change_ad";

    public static void setLastCityChangeAd(Context context, boolean showLastCityChangeAd) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LAST_CITY_CHANGE_AD, showLastCityChangeAd).apply();
    }

    public static boolean getLastCityChangeAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LAST_CITY_CHANGE_AD, false);
    }

    public static final String SHOW_INTERSTITIAL_AD_CONFIG = "show_interstitial_ad_config";

    public static void setShowInterstitialAdConfig(Context context, String adConfig) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SHOW_INTERSTITIAL_AD_CONFIG, adConfig).apply();
    }

    public static String getShowInterstitialAdConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SHOW_INTERSTITIAL_AD_CONFIG, "");
    }

    private static final String WIDGET_FORECAST_TYPE = "is_loading_city_change_ad";

    public static void updateWidgetForecastType(Context context) {
        // Toggles the stored flag: it reads the value, defaulting to true, and writes the
        // opposite, so the first call stores false and the next stores true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(WIDGET_FORECAST_TYPE, !getWidgetForecastType(context)).apply();
    }

    public static boolean getWidgetForecastType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WIDGET_FORECAST_TYPE, true);
    }

    public static String KEY_FACEBOOK_AD_CLICK_VALUE = "key_facebook_ad_click_value";

    public static String getFacebookAdClickValue(Context context) {
        // Returns the given default string when nothing was saved; values are stored as strings.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FACEBOOK_AD_CLICK_VALUE, "0.07288");
    }

    public static void setFacebookAdClickValue(Context context, String adClickValue) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_FACEBOOK_AD_CLICK_VALUE, adClickValue).apply();
    }

    public static final String KEY_START_INTERSTITIAL_AD_REQUEST_TIME = "key_start_interstitial_ad_request_time";

    public static int getStartInterstitialAdRequestTime(Context context) {
        // Defaults to 12 when nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_START_INTERSTITIAL_AD_REQUEST_TIME, 12);
    }

    public static void setStartInterstitialAdRequestTime(Context context, int adRequestTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_START_INTERSTITIAL_AD_REQUEST_TIME, adRequestTime).apply();
    }

    public static final String FIRST_INSTALL_VIP_PLUGIN = "first_install_vip_plugin";

    public static boolean isFirstInstallVipPlugin(Context context) {
        // Stays true until setNotFirstInstallVipPlugin stores false; nothing here sets it back to
        // true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRST_INSTALL_VIP_PLUGIN, true);
    }

    public static void setNotFirstInstallVipPlugin(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FIRST_INSTALL_VIP_PLUGIN, false).apply();
    }

    public static final String HAS_SEND_PAY_AND_INSTALL_PLUGIN = "has_send_pay_and_install_plugin";

    public static boolean hasSendPayAndInstallPlugin(Context context, String pluginName) {
        // The key is the base name followed directly by the plugin name, so vip gives
        // has_send_pay_and_install_pluginvip and each plugin has its own flag.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_SEND_PAY_AND_INSTALL_PLUGIN + pluginName, false);
    }

    public static void setHasSendPayAndInstallPlugin(Context context, String pluginName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_SEND_PAY_AND_INSTALL_PLUGIN + pluginName, true).apply();
    }

    public static final String HAS_GET_REFERRER = "has_get_referrer";

    public static boolean hasGetReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_GET_REFERRER, false);
    }

    public static void setHasGetReferrer(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_GET_REFERRER, true).apply();
    }

    public static final String MONTHLY_DATA = "monthly_data";

    public static void setMonthlyData(Context context, String cityWeatherData, int weatherDataId) {
        // The id comes first in the key, so id 3 gives 3monthly_data and each weather data id
        // keeps its own monthly data.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(weatherDataId + MONTHLY_DATA, cityWeatherData).apply();
    }

    public static String getMonthlyData(Context context, int weatherDataId) {
        // Returns null when no data was saved for this id.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(weatherDataId + MONTHLY_DATA, null);
    }

    public static final String MONTHLY_DATA_UPDATE_TIME = "MONTHLY_DATA_UPDATE_TIME";

    public static void setMonthlyDataUpdateNextTime(Context context, long time, int weatherDataId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(weatherDataId + MONTHLY_DATA_UPDATE_TIME, time).apply();
    }

    public static long getMonthlyDataUpdateNextTime(Context context, int weatherDataId) {
        // Returns -1 when no next update time was saved for this id.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(weatherDataId + MONTHLY_DATA_UPDATE_TIME, -1L);
    }

    public static String getSavedSidByCityName(Context context, String cityName) {
        // Keyed by time_machine_sid_ plus the city name; returns an empty string when none was
        // saved for that city.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("time_machine_sid_" + cityName, "");
    }

    public static void setSavedSidByCityName(Context context, String cityName, String sid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("time_machine_sid_" + cityName, sid).apply();
    }

    private static final String HAS_SHOWED_VIP_FUNCTION = "has_showed_vip_function";

    public static boolean hasShowedVipFunction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_SHOWED_VIP_FUNCTION, false);
    }

    public static void setHasShowedVipFunction(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_SHOWED_VIP_FUNCTION, true).apply();
    }

    private static final String HAS_PLUGIN_FRAGMENT_CLOSE = "has_plugin_fragment_close";

    public static boolean hasPluginFragmentClose(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_PLUGIN_FRAGMENT_CLOSE, false);
    }

    public static void setHasPluginFragmentClose(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_PLUGIN_FRAGMENT_CLOSE, true).apply();
    }

    private static final String CLICK_VIP_FUNCTION_TRY_TIME = "click_vip_function_try_time";

    public static long getClickVipFunctionTryTime(Context context) {
        // Returns -1 when no click time was saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(CLICK_VIP_FUNCTION_TRY_TIME, -1L);
    }

    /**
     * Returns whole trial days left out of 3 by subtracting full elapsed days. With no saved click
     * time it uses now minus 10 ms, which gives 3. A click 50 hours ago gives 50/24 = 2 full days,
     * so 1 is left; from 72 hours the result is 0, and it keeps falling below 0.
     */
    public static int getVipFunctionRemainingTrialTime(Context context) {
        long tryTime = getClickVipFunctionTryTime(context);
        if (tryTime < 0L) {
            tryTime = System.currentTimeMillis() - 10L;
        }
        long costTime = System.currentTimeMillis() - tryTime;
        int maxTryDays = 3;
        // One day is 86,400,000 ms, which fits in an int; the long division truncates, and the day
        // count is then cast to int.
        int trialTimeLeft = maxTryDays - (int) (costTime / (1000 * 60 * 60 * 24));
        return trialTimeLeft;
    }

    public static void setClickVipFunctionTryTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(CLICK_VIP_FUNCTION_TRY_TIME, time).apply();
    }

}
