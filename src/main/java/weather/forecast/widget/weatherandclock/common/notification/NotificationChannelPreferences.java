/*
 * Keeps the notification channel config version in a private SharedPreferences file, so
 * NotificationChannelHelper can tell whether channels were already registered for the current
 * version.
 */
package weather.forecast.widget.weatherandclock.common.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * a {@link SharedPreferences} proxy class for NotificationChannel
 */
public class NotificationChannelPreferences {
    /**
     * SharedPreferences 文件名
     */
    private static final String SP_NAME = "channel_preference";
    /**
     * 通知渠道版本号
     */
    private static final String NOTIFICATION_CHANNEL_CONFIG_VERSION = "notification_channel_config_version";

    /**
     * 获取 SharedPreferences
     *
     * @param context 上下文
     */
    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context context) {
        return getSharePreferences(context).edit();
    }

    public static void setNotificationChannelConfigVersion(Context context, long version) {
        // apply writes asynchronously: a following read in the same process sees the new value at
        // once, though it may reach disk later.
        getEdit(context).putLong(NOTIFICATION_CHANNEL_CONFIG_VERSION, version).apply();
    }

    public static long getNotificationChannelConfigVersion(Context context) {
        // Returns -1 when nothing was saved, so it cannot equal a positive config version.
        return getSharePreferences(context).getLong(NOTIFICATION_CHANNEL_CONFIG_VERSION, -1L);

    }
}
