/*
 * Stores detail-screen settings in the app's default SharedPreferences: flags for the hourly and
 * daily slide guides, sunrise and sunset alarm times, and per-city air quality data. Each AQI
 * entry lives under a key made by appending the city id to a prefix, so each city gets its own
 * entry. Writes use apply, which updates memory at once and saves to disk in the background. Reads
 * return a default when a key was never written.
 */
package weather.forecast.widget.weatherandclock.common.details;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DetailsPreferences {

    /**
     * Guides count as showing until set to false, because both getters default to true.
     */
    private static final String HOURLY_HORIZONTAL_SLIDE_GUIDE_SHOW = "hourly_horizontal_slide_guide_show";

    private static final String DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW = "daily_horizontal_slide_guide_show";

    /**
     * Stored as a long; the readers return -1 when no alarm time was saved.
     */
    private static final String SUNRISE_ALARM_TIME = "sunrise_alarm_time";

    private static final String SUNSET_ALARM_TIME = "sunset_alarm_time";

    /**
     * aqi value
     */
    private static final String AQI_DATA_JSON = "aqi_data_json_";

    /**
     * Changing the text of any prefix orphans values already saved under the old keys.
     */
    private static final String AQI_LEVEL = "AQI_LEVEL_";

    private static final String AQI_UPDATE_TIME = "aqi_update_time_";

    private static final String AQI_ALERT_TIME = "aqi_alert_time_";

    private static final String AQI_VALUE = "aqi_value_";

    /**
     * Each call opens a new editor, so each setter saves on its own; batching several puts needs
     * one shared editor.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isHourlySlideGuideShow(Context context) {
        return getSharedPreferences(context).getBoolean(HOURLY_HORIZONTAL_SLIDE_GUIDE_SHOW, true);
    }

    public static void setHourlySlideGuideShow(Context context, boolean show) {
        getEditor(context).putBoolean(HOURLY_HORIZONTAL_SLIDE_GUIDE_SHOW, show).apply();
    }

    public static boolean isDailySlideGuideShow(Context context) {
        return getSharedPreferences(context).getBoolean(DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW, true);
    }

    public static void setDailySlideGuideShow(Context context, boolean show) {
        getEditor(context).putBoolean(DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW, show).apply();
    }

    public static void saveSunriseAlarm(Context context, long time) {
        // Same as going through getEditor, written out inline.
        getSharedPreferences(context).edit().putLong(SUNRISE_ALARM_TIME, time).apply();
    }

    public static long readSunriseAlarm(Context context) {
        return getSharedPreferences(context).getLong(SUNRISE_ALARM_TIME, -1);
    }

    public static void saveSunsetAlarm(Context context, long time) {
        getSharedPreferences(context).edit().putLong(SUNSET_ALARM_TIME, time).apply();
    }

    public static long readSunsetAlarm(Context context) {
        return getSharedPreferences(context).getLong(SUNSET_ALARM_TIME, -1);
    }

    public static String getAqiDataJson(Context context, int cityId) {
        // Returns an empty string, not null, when nothing is cached for the city, so an emptiness
        // check detects a missing entry.
        return getSharedPreferences(context).getString(AQI_DATA_JSON + cityId, "");
    }

    public static void saveAqiDataJson(Context context, int cityId, String json) {
        getEditor(context).putString(AQI_DATA_JSON + cityId, json).apply();
    }

    public static int getAqiLevel(Context context, int cityId) {
        // Returns 0 when never saved, which looks the same as a saved level of 0.
        return getSharedPreferences(context).getInt(AQI_LEVEL + cityId, 0);
    }

    public static void saveAqiLevel(Context context, int cityId, int level) {
        getEditor(context).putInt(AQI_LEVEL + cityId, level).apply();
    }

    public static long getAqiDataUpdateTime(Context context, int cityId) {
        // Returns 0 when never saved, which reads as the start of the epoch.
        return getSharedPreferences(context).getLong(AQI_UPDATE_TIME + cityId, 0);
    }

    public static void saveAqiDataUpdateTime(Context context, int cityId, long time) {
        getEditor(context).putLong(AQI_UPDATE_TIME + cityId, time).apply();
    }

    public static void saveAqiAlertTime(Context context, int cityId, long time) {
        getEditor(context).putLong(AQI_ALERT_TIME + cityId, time).apply();
    }

    public static long getAqiAlertTime(Context context, int cityId) {
        return getSharedPreferences(context).getLong(AQI_ALERT_TIME + cityId, 0);
    }

    public static void saveAqiValue(Context context, int cityId, int aqi) {
        getEditor(context).putInt(AQI_VALUE + cityId, aqi).apply();
    }

    public static int getAqiValue(Context context, int cityId) {
        return getSharedPreferences(context).getInt(AQI_VALUE + cityId, 0);
    }
}
