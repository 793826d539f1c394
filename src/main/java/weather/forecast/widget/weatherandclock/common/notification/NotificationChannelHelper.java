/*
 * Registers the app's notification channel groups and channels with the system on Android O and
 * above, once for each config version. createNotificationChannels reads the stored version from
 * NotificationChannelPreferences and returns early if it equals
 * NOTIFICATION_CHANNEL_CONFIG_VERSION. Otherwise it builds one group for each EnumChannelGroups
 * entry and one channel for each EnumChannel entry, registers the groups before the channels, and
 * saves the version. A notification posted with one of the public channel ids goes to the channel
 * registered here under that id.
 */
package weather.forecast.widget.weatherandclock.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;

/**
 * NotificationManager helper for Android O and above
 */
public class NotificationChannelHelper {
    // notification channel id list
    public static final String CHANNEL_ID_PERMANENT_WEATHER_INFO = "0x8881";
    public static final String CHANNEL_ID_DAILY_WEATHER_NOTIFICATION = "0x8882";
    public static final String CHANNEL_ID_AQI_NOTIFICATIONS = "0x8883";
    public static final String CHANNEL_ID_TEMPERATURE_CHANGE_NOTIFICATIONS = "0x8884";
    public static final String CHANNEL_ID_FEATURE_RECOMMENDATION = "0x8885";
    public static final String CHANNEL_ID_HOUR_WEATHER_CHANGE_NOTIFICATION = "0x8886";
    public static final String CHANNEL_ID_HEAVY_WEATHER_WARNING = "0x8887";
    public static final String CHANNEL_ID_APP_UPDATE_NOTIFICATION = "0x8888";

    /**
     * Night variants have their own ids, so each gets its own importance and its own user
     * settings, separate from its daytime counterpart.
     */
    public static final String CHANNEL_ID_FEATURE_RECOMMENDATION_NIGHT = "0x8889";
    public static final String CHANNEL_ID_HOUR_WEATHER_CHANGE_NOTIFICATION_NIGHT = "0x9000";
    public static final String CHANNEL_ID_HEAVY_WEATHER_WARNING_NIGHT = "0x9001";
    public static final String CHANNEL_ID_APP_UPDATE_NOTIFICATION_NIGHT = "0x9002";


    // notification channel group id list
    private static final String CHANNEL_GROUP_ID_PERMANENT_WEATHER_INFO = "0x2221";
    private static final String CHANNEL_GROUP_ID_NORMAL_WEATHER_NOTIFICATIONS = "0x2222";
    private static final String CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS = "0x2223";

    /**
     * Compared with the stored value, which reads as -1 when nothing was ever saved, so on a first
     * run 1 differs and everything is registered. Raising this number makes the next call register
     * again, which is how edits to the enums reach existing installs.
     */
    private static final long NOTIFICATION_CHANNEL_CONFIG_VERSION = 0x1;

    /**
     * Channel Group 共分为 3 组：
     * <p>常驻天气信息</p>
     * <p>日常天气通知</p>
     * <p>重要天气通知</p>
     */
    private enum EnumChannelGroups {
        /**
         * Each entry pairs a group id with the string resource shown as the group title in system
         * settings; PERMANENT reuses the title string of the permanent channel.
         */
        PERMANENT(CHANNEL_GROUP_ID_PERMANENT_WEATHER_INFO, R.string.permanent_weather_info),
        NORMAL(CHANNEL_GROUP_ID_NORMAL_WEATHER_NOTIFICATIONS, R.string.normal_weather_notifications),
        IMPORTANT(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, R.string.important_weather_notifications);
        String channelGroupId;

        @StringRes
        int channelGroupName;

        EnumChannelGroups(String channelGroupId, int channelGroupName) {
            this.channelGroupId = channelGroupId;
            this.channelGroupName = channelGroupName;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private enum EnumChannel {
        /**
         * Each entry names its group by id, and that id must belong to an EnumChannelGroups entry,
         * because groups are registered only from that enum.
         */
        PERMANENT_WEATHER_INFO(CHANNEL_GROUP_ID_PERMANENT_WEATHER_INFO, CHANNEL_ID_PERMANENT_WEATHER_INFO, R.string.permanent_weather_info, NotificationManager.IMPORTANCE_LOW),
        DAILY_WEATHER_NOTIFICATION(CHANNEL_GROUP_ID_NORMAL_WEATHER_NOTIFICATIONS, CHANNEL_ID_DAILY_WEATHER_NOTIFICATION, R.string.daily_weather_notification, NotificationManager.IMPORTANCE_LOW),
        AQI_NOTIFICATIONS(CHANNEL_GROUP_ID_NORMAL_WEATHER_NOTIFICATIONS, CHANNEL_ID_AQI_NOTIFICATIONS, R.string.aqi_notifications, NotificationManager.IMPORTANCE_LOW),
        TEMPERATURE_CHANGE_NOTIFICATIONS(CHANNEL_GROUP_ID_NORMAL_WEATHER_NOTIFICATIONS, CHANNEL_ID_TEMPERATURE_CHANGE_NOTIFICATIONS, R.string.temperature_change_notifications, NotificationManager.IMPORTANCE_LOW),
        /**
         * Daytime channels in the important group use IMPORTANCE_DEFAULT, while the permanent
         * channel and the normal group use IMPORTANCE_LOW.
         */
        FEATURE_RECOMMENDATION(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_FEATURE_RECOMMENDATION, R.string.feature_recommendation, NotificationManager.IMPORTANCE_DEFAULT),
        HOUR_WEATHER_CHANGE_NOTIFICATION(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_HOUR_WEATHER_CHANGE_NOTIFICATION, R.string.hour_weather_change_notification, NotificationManager.IMPORTANCE_DEFAULT),
        HEAVY_WEATHER_WARNING(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_HEAVY_WEATHER_WARNING, R.string.heavy_weather_warning, NotificationManager.IMPORTANCE_DEFAULT),
        APP_UPDATE_NOTIFICATION(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_APP_UPDATE_NOTIFICATION, R.string.app_update_notification, NotificationManager.IMPORTANCE_DEFAULT),
        /**
         * Night variants stay in the important group but at IMPORTANCE_LOW, so they arrive without
         * sound, unlike their daytime counterparts.
         */
        FEATURE_RECOMMENDATION_NIGHT(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_FEATURE_RECOMMENDATION_NIGHT, R.string.feature_recommendation_night, NotificationManager.IMPORTANCE_LOW),
        HOUR_WEATHER_CHANGE_NOTIFICATION_NIGHT(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_HOUR_WEATHER_CHANGE_NOTIFICATION_NIGHT, R.string.hour_weather_change_notification_night, NotificationManager.IMPORTANCE_LOW),
        HEAVY_WEATHER_WARNING_NIGHT(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_HEAVY_WEATHER_WARNING_NIGHT, R.string.heavy_weather_warning_night, NotificationManager.IMPORTANCE_LOW),
        APP_UPDATE_NOTIFICATION_NIGHT(CHANNEL_GROUP_ID_IMPORTANT_WEATHER_NOTIFICATIONS, CHANNEL_ID_APP_UPDATE_NOTIFICATION_NIGHT, R.string.app_update_notification_night, NotificationManager.IMPORTANCE_LOW);

        String channelGroupId;

        String channelId;

        @StringRes
        int channelName;

        /**
         * One of the NotificationManager IMPORTANCE_ constants, passed straight to the
         * NotificationChannel constructor.
         */
        int importance;

        EnumChannel(String channelGroupId, String channelId, @StringRes int channelName, int importance) {
            this.channelGroupId = channelGroupId;
            this.channelId = channelId;
            this.channelName = channelName;
            this.importance = importance;
        }
    }

    /**
     * Can be called on every start: below O, or when the stored version already matches, it
     * returns without touching the system.
     */
    public static void createNotificationChannels(final Context context) {
        // The SDK check is evaluated first, so the preference lookup and the O-only channel
        // classes are reached only on O and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NOTIFICATION_CHANNEL_CONFIG_VERSION != NotificationChannelPreferences.getNotificationChannelConfigVersion(context)) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final Resources resources = context.getResources();

            // Groups are collected first so they can be registered ahead of the channels that
            // point to them.
            EnumChannelGroups[] channelGroups = EnumChannelGroups.values();
            List<NotificationChannelGroup> notificationChannelGroupList = new ArrayList<>();
            for (EnumChannelGroups groups : channelGroups) {
                // Names are resolved from the context's resources at registration time, so they
                // use the locale active then; because of the version gate, they are not resolved
                // again until the version changes.
                NotificationChannelGroup channelGroup = new NotificationChannelGroup(groups.channelGroupId, getString(resources, groups.channelGroupName));
                notificationChannelGroupList.add(channelGroup);
            }

            EnumChannel[] notificationChannels = EnumChannel.values();
            List<NotificationChannel> channelList = new ArrayList<>();
            for (EnumChannel notificationChannel : notificationChannels) {
                final NotificationChannel channel = new NotificationChannel(notificationChannel.channelId, getString(resources, notificationChannel.channelName), notificationChannel.importance);
                // Links the channel to its group by id; the group has to exist when the channel is
                // created, which the registration order below provides.
                channel.setGroup(notificationChannel.channelGroupId);
                channelList.add(channel);
            }
            // getSystemService can return null; in that case neither groups nor channels are
            // registered.
            if (null != notificationManager) {
                // Groups go first because a channel's group must already exist when the channel is
                // created.
                notificationManager.createNotificationChannelGroups(notificationChannelGroupList);
                notificationManager.createNotificationChannels(channelList);
            }

            // Saved even when notificationManager was null, so a later call with the same version
            // skips registration either way.
            NotificationChannelPreferences.setNotificationChannelConfigVersion(context, NOTIFICATION_CHANNEL_CONFIG_VERSION);
        }
    }

    /**
     * Thin wrapper over Resources.getString, which throws Resources.NotFoundException for an
     * unknown id.
     */
    private static String getString(Resources res, @StringRes int strId) {
        return res.getString(strId);
    }
}
