/*
 * Detects a notable change between the current and the next hourly forecast, either a switch to a
 * weather id listed in a resource array or a temperature swing of 5 degrees or more, and posts a
 * notification for it. checkWidgetConditionExist runs the checks and, on a match, stores the text
 * in pushContent and the type in weatherType; getPushWeatherData and pushNotification then read
 * those fields, so they must run after a true result. pushNotification also picks a notification
 * channel by time of day, sends analytics events and stores the show time and the last push time.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renrafen.lib.statistical.StatisticalManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.FloatingWindowManager;
import weather.forecast.widget.weatherandclock.common.push.impl.AirConditionType;
import weather.forecast.widget.weatherandclock.common.push.utils.ConditionTypeUtils;
import weather.forecast.widget.weatherandclock.common.push.utils.PushHelper;

public class WeatherConditionPush {
    /**
     * Compared against Celsius temperatures regardless of the unit the user has chosen.
     */
    private static final int MAX_TEMP_DIFFERENCE = 5;
    @AirConditionType
    private int weatherType;
    private Context context;
    private String pushContent;

    private static final String EVENT_SHOW_WEATHER_CONDITION = "show_weather_condition";

    public WeatherConditionPush(@NonNull Context context) {
        this.context = context;
    }

    public boolean checkWidgetConditionExist() {
        WeatherData weatherData = WeatherData.getInstance();
        // Parses forecast data on demand when the shared instance is not usable yet.
        if (!weatherData.isCanUse()) {
            WeatherData.getInstance().setContext(context);
            DataHandler.parseData(context);
        }
        WeatherData.HourForecast hourForecast = weatherData.getHourForecast();
        int hourOffSet = ToolUtils.getHourOffSet(context);
        // The check is short-circuited: when the weather-id check matches, the temperature check
        // never runs, so the weather change sets pushContent and weatherType.
        return checkHourWeather(hourForecast, hourOffSet) || checkTemp(hourForecast, hourOffSet);
    }

    private boolean checkTemp(WeatherData.HourForecast hourForecast, int hourOffSet) {
        boolean isMatched = false;
        // Both checks need the hour at the offset and the one after it; with too few hours they
        // return false and leave the fields unchanged.
        if (hourForecast.getHours().size() > hourOffSet + 1) {
            WeatherData.Hour currentHour = hourForecast.getHour(hourOffSet);
            int currentHourTemp = currentHour.getTemperatureCelsius();
            WeatherData.Hour nextHour = hourForecast.getHour(hourOffSet + 1);
            int nextHourTemp = nextHour.getTemperatureCelsius();
            int tempDifference = nextHourTemp - currentHourTemp;
            int tempDifferenceAbs = Math.abs(tempDifference);
            boolean isCelsius = MulPreference.getCelsiusStat(context, 0);
            // For example 20°C now and 26°C next hour gives 6, which passes; 4 would not. The
            // shown amount comes from getTemperature, so it follows the user's unit.
            if (tempDifferenceAbs >= MAX_TEMP_DIFFERENCE) {
                pushContent = Math.abs(nextHour.getTemperature() - currentHour.getTemperature()) + "°";
                String unit = null;
                if (isCelsius) {
                    unit = "C";
                } else {
                    unit = "F";
                }
                if (tempDifference > 0) {
                    // The arrow gives the direction, so a 6-degree rise in Celsius reads "↑6°C".
                    pushContent = "↑" + pushContent + unit;
                    weatherType = 4;
                } else {
                    pushContent = "↓" + pushContent + unit;
                    weatherType = 1;
                }
                isMatched = true;
            }
        }
        return isMatched;
    }

    @NonNull
    public PushWeatherData getPushWeatherData() {
        CityDataManager cityDataManager = new CityDataManager(context);
        String cityName = cityDataManager.getCurrentCityDate().getCityName();
        Resources resources = context.getResources();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = mSimpleDateFormat.format(new Date());
        String title = resources.getString(R.string.push_weather_title);
        return new PushWeatherData.Builder().cityId(cityDataManager.getCurrentCityId())
                .cityName(cityName).icon(R.drawable.ic_alerts)
                .weatherType(weatherType).time(time).title(title).content(pushContent).build();
    }

    private boolean checkHourWeather(WeatherData.HourForecast hourForecast, int hourOffSet) {
        boolean isSpecialWeather = false;
        if (hourForecast.getHours().size() > hourOffSet + 1) {
            String currentHourWeatherId = hourForecast.getHour(hourOffSet).getWeatherId();
            WeatherData.Hour hour = hourForecast.getHour(hourOffSet + 1);
            String nextHourWeatherId = hour.getWeatherId();
            // Only a change of weather id counts, and only when the new id appears in the
            // special-weather array.
            if (currentHourWeatherId != null && nextHourWeatherId != null) {
                if (!currentHourWeatherId.equals(nextHourWeatherId)) {
                    isSpecialWeather = isSpecialWeather(context, nextHourWeatherId);
                    if (isSpecialWeather) {
                        pushContent = hour.getTxtShort();
                        weatherType = ConditionTypeUtils.getConditionType(hour.getWeatherId());
                    }
                }
            }
        }
        return isSpecialWeather;
    }

    /**
     * Linear exact match against the resource array; ids are compared case-sensitively.
     */
    private boolean isSpecialWeather(@NonNull Context context, @NonNull String weatherId) {
        boolean isSpecialWeather = false;
        String[] weatherIds = context.getResources().getStringArray(R.array.array_weather_id);
        for (String id : weatherIds) {
            if (id.equals(weatherId)) {
                isSpecialWeather = true;
                break;
            }
        }
        return isSpecialWeather;
    }

    /**
     * True from 07:00 up to 19:59 local time; it only decides whether the default sound is added.
     */
    private boolean isRingtone() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 7 && hour < 20) {
            return true;
        }
        return false;
    }

    public void pushNotification(Context context, PushWeatherData pushWeatherData) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_push_layout);
        remoteViews.setTextViewText(R.id.weather_push_address, pushWeatherData.getCityName());
        remoteViews.setTextViewText(R.id.weather_push_content, pushWeatherData.getContent());
        remoteViews.setTextViewText(R.id.weather_push_time, pushWeatherData.getTime());
        remoteViews.setTextViewText(R.id.weather_push_title, pushWeatherData.getTitle());
        remoteViews.setImageViewResource(R.id.weather_push_icon, pushWeatherData.getIcon());

        int cityId = pushWeatherData.getCityId();
        // The city id serves both as the notification id and as the request code for both pending
        // intents; the click and delete intents differ in action, so they stay separate pending
        // intents, and a newer push for the same city replaces the older one.
        Intent notificationClickIntent = new Intent("notification.action.weather_condition_click").putExtra("notification_cancel_id", cityId);
        notificationClickIntent.putExtra("push_weather_type", weatherType);
        notificationClickIntent.setPackage(context.getPackageName());

        Intent intentCancel = new Intent("notification.action.weather_condition_cancel").putExtra("notification_cancel_id", cityId);
        intentCancel.setPackage(context.getPackageName());
        String channelId = null;
        // The channel is chosen by PushHelper.isRingtone, while the sound below follows this
        // class's own hour check.
        if (PushHelper.isRingtone()) {
            channelId = "0x8886";
        } else {
            channelId = "0x9000";
        }
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, channelId)
                .setSmallIcon(R.drawable.push_icon)
                .setContentIntent(PendingIntent.getBroadcast(context, cityId, notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, cityId, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContent(remoteViews)
                .setPriority(Notification.PRIORITY_DEFAULT);
        if (isRingtone()) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This event is sent only when the notification service exists, but the event and the
            // saved times below are recorded even when it does not.
            StatisticalManager.getInstance().sendDefaultEvent(context, EVENT_SHOW_WEATHER_CONDITION);
            notificationManager.notify(cityId, notification);
        }
        boolean isHasPermission=FloatingWindowManager.canDrawOverlayViews(context);
        HashMap<String,String> eventMap=new HashMap<>();
        eventMap.put("have_permission",String.valueOf(isHasPermission));
        eventMap.put("change_type",String.valueOf(weatherType));
        StatisticalManager.getInstance().sendDefaultEvent(context, "change_1h_notif_show",eventMap);
        PushPreference.saveWeatherConditionShowTime(context, System.currentTimeMillis());
        PushPreference.saveLastWeatherConditionPushTime(context, System.currentTimeMillis());
    }
}
