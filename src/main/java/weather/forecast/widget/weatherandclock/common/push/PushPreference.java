/*
 * Static read and write helpers for three long values stored in the private "push_preference"
 * file: the last weather push time, the last weather check time and the weather-condition show
 * time. Writes use apply(), which writes to disk asynchronously, and reads of a missing key return
 * 0.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push相关的Preference
 */
public class PushPreference {
    private static final String SP_PUSH_NAME = "push_preference";

    private static final String LAST_WEATHER_PUSH_TIME = "last_weather_push_time";
    private static final String LAST_CHECK_WEATHER_TIME = "last_check_weather_time";

    /**
     * Public, unlike the other two keys, so other code can refer to it directly.
     */
    public static final String WEATHER_CONDITION_SHOW_TIME = "weather_condition_show_time";

    /**
     * Unboxed to 0 by getLong whenever a key has not been written yet.
     */
    public static final Long DEFAULT_LONG_VALUE = 0L;

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_PUSH_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdited(Context context) {
        return getSharedPreferences(context).edit();
    }

    // 保存上次气象推送发送的时间
    public static void saveLastWeatherConditionPushTime(Context context, long lastUpdateTime) {
        getEdited(context).putLong(LAST_WEATHER_PUSH_TIME, lastUpdateTime).apply();
    }

    // 获取上次发送推送的时间
    public static long getLastWeatherPushTime(Context context) {
        return getSharedPreferences(context).getLong(LAST_WEATHER_PUSH_TIME, DEFAULT_LONG_VALUE);
    }

    // 保存上次检查气象推送发送的时间
    public static void saveLastCheckWeatherConditionTime(Context context, long lastUpdateTime) {
        getEdited(context).putLong(LAST_CHECK_WEATHER_TIME, lastUpdateTime).apply();
    }

    // 获取上次检查气象推送发送的时间
    public static long getLastCheckWeatherConditionTime(Context context) {
        return getSharedPreferences(context).getLong(LAST_CHECK_WEATHER_TIME, DEFAULT_LONG_VALUE);
    }

    // 保存气象推送弹出的时间
    public static void saveWeatherConditionShowTime(Context context, long time) {
        // NotificationEventReceiver writes 0 here on both click and dismiss of a weather-condition
        // notification.
        getEdited(context).putLong(WEATHER_CONDITION_SHOW_TIME, time).apply();
    }

    // 获取气象推送弹出的时间
    public static long getWeatherConditionShowTime(Context context) {
        return getSharedPreferences(context).getLong(WEATHER_CONDITION_SHOW_TIME, DEFAULT_LONG_VALUE);
    }
}
