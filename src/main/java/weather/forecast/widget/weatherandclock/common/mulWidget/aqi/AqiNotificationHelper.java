/*
 * Builds and posts the AQI alert notification from a custom RemoteViews layout. The layout shows
 * the current city name with the alert title, the current clock string, and a description and icon
 * chosen from the AQI value. Taps and dismissals send broadcasts with fixed actions, limited to
 * this package. The default sound is added only in the daytime window checked by isRingtone.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.Calendar;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils.AqiResourceUtils;
import weather.forecast.widget.weatherandclock.common.push.PushConstant;

public class AqiNotificationHelper {
    /**
     * HOUR_OF_DAY runs 0 to 23, so hours 7 through 19 give true: 19:59 is true, 20:00 is false.
     */
    private boolean isRingtone() {
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hours >= 7 && hours < 20;
    }

    public void pushNotification(Context context, AqiEntity aqiEntity) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_aqi);

        Resources resources = context.getResources();

        String title = resources.getString(R.string.aqi_alert_title);
        CityDataManager cityDataManager = new CityDataManager(context);
        // The city name prefixes the title, giving "<city> - <alert title>".
        CityData cityData = cityDataManager.getCurrentCityDate();
        remoteViews.setTextViewText(R.id.notification_aqi_title, cityData.getCityName() + " - " + title);
        remoteViews.setTextViewText(R.id.notification_aqi_time, ToolUtils.getCurrentClockOnFormatString(context));
        // Both the description string and the icon are chosen from the same AQI value.
        remoteViews.setTextViewText(R.id.notification_aqi_desc, resources.getString(AqiResourceUtils.getTitleByAqi(aqiEntity.aqi)));
        remoteViews.setImageViewResource(R.id.notification_aqi_icon, AqiResourceUtils.getNotificationIconByAqi(aqiEntity.aqi));

        Intent pushIntent = new Intent("notification.action.aqi_click");
        // setPackage limits the broadcast to receivers in this app.
        pushIntent.setPackage(context.getPackageName());

        Intent cancelIntent = new Intent("notification.action.aqi_cancel");
        cancelIntent.setPackage(context.getPackageName());

        // Both PendingIntents use request code AQI_PUSH_REQUEST_ID. They stay distinct because their
        // actions differ. FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "0x8883")
                .setSmallIcon(R.drawable.push_icon)
                .setContentIntent(PendingIntent.getBroadcast(context, PushConstant.AQI_PUSH_REQUEST_ID, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, PushConstant.AQI_PUSH_REQUEST_ID, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContent(remoteViews)
                .setPriority(Notification.PRIORITY_DEFAULT);

        // Outside the daytime hours no defaults are set, so the notification arrives silently.
        if (isRingtone()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is posted.
        if(null!=notificationManager) {
            // AQI_PUSH_ID is also used by AqiPopManager to cancel this alert. A newer alert replaces
            // the previous one.
            notificationManager.notify(PushConstant.AQI_PUSH_ID, notification);
        }
    }
}
