/*
 * Handles the actions sent when a weather-condition, temperature-change or AQI notification is
 * clicked or dismissed. Click actions open the matching detail activity and cancel the system
 * notification. The weather-condition and AQI branches also close the matching in-app pop window
 * through PopManager. Weather-condition actions reset the stored show time in PushPreference to 0.
 * Each action is checked by its own if, so an intent runs every branch whose string equals its
 * action.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

import weather.forecast.widget.weatherandclock.common.details.current.CurrentDetailActivity;
import weather.forecast.widget.weatherandclock.common.details.daily.DailyDetailActivity;
import weather.forecast.widget.weatherandclock.common.details.hourly.HourlyDetailActivity;
import weather.forecast.widget.weatherandclock.common.push.pop.PopManager;

/**
 * 通知栏点击监听
 */
public class NotificationEventReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationEvent";

    /**
     * Action strings compared with intent.getAction(); whatever builds the notification intents
     * must use exactly these values.
     */
    public static final String WEATHER_CONDITION_PUSH_CANCEL = "notification.action.weather_condition_cancel";
    public static final String WEATHER_CONDITION_PUSH_CLICK = "notification.action.weather_condition_click";

    public static final String AQI_PUSH_CANCEL = "notification.action.aqi_cancel";
    public static final String AQI_PUSH_CLICK = "notification.action.aqi_click";

    public static final String TEMP_CHANGE_PUSH_CLICK = "notification.action.temp_change_push_click";

    private static final String EVENT_CLICK = "push_weather_click";
    private static final String EVENT_CANCEL = "push_weather_cancel";

    /**
     * Extra keys read from the incoming intent: the weather type code, the temperature-gap text,
     * and the notification id to cancel.
     */
    public static final String NOTIFICATION_WEATHER_TYPE = "push_weather_type";
    public static final String SEND_EVENT_MESSAGE = "send_event_message";

    public static final String NOTIFICATION_CANCEL_ID = "notification_cancel_id";

    /**
     * Used when the intent carries no NOTIFICATION_CANCEL_ID, in which case cancel is called with
     * -1.
     */
    private static final int DEFAULT_NOTIFICATION_CANCEL_ID = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.d("ReceiverUtils", "NotificationEventReceiver: " + intent.getAction());
            String action = intent.getAction();
            if (WEATHER_CONDITION_PUSH_CLICK.equals(action)) {
                // Stores 0 as the weather-condition show time on both click and dismiss.
                PushPreference.saveWeatherConditionShowTime(context, 0);
                PopManager.getInstance().dismissPopWindow(PopManager.PopType.WEATHER_CONDITION);

                Intent i = new Intent(context, HourlyDetailActivity.class);
                // NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP
                // reuses an existing HourlyDetailActivity and clears the activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("extra_form", "weather_condition_push");
                context.startActivity(i);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    // This branch cancels whatever id the intent carries; the temperature and AQI
                    // branches cancel fixed ids from PushConstant.
                    manager.cancel(intent.getIntExtra(NOTIFICATION_CANCEL_ID, DEFAULT_NOTIFICATION_CANCEL_ID));
                }
                // Sent as change_type; an intent without the extra reports "-1".
                int weatherType = intent.getIntExtra(NOTIFICATION_WEATHER_TYPE, -1);
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("change_type", String.valueOf(weatherType));
                StatisticalManager.getInstance().sendDefaultEvent(context, EVENT_CLICK, eventMap);
            }

            if (WEATHER_CONDITION_PUSH_CANCEL.equals(action)) {
                PushPreference.saveWeatherConditionShowTime(context, 0);
                PopManager.getInstance().dismissPopWindow(PopManager.PopType.WEATHER_CONDITION);
                // The dismiss event has no extra parameters.
                StatisticalManager.getInstance().sendDefaultEvent(context, EVENT_CANCEL);
            }

            if (TEMP_CHANGE_PUSH_CLICK.equals(action)) {
                Intent intent2 = new Intent(context, DailyDetailActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("extra_form", "temp_change_push");
                context.startActivity(intent2);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(PushConstant.TEMP_CHANGE_PUSH_ID);
                }
                // If the extra is missing, getStringExtra returns null and temp_gap is sent with a
                // null value.
                sendClickNotificationEvent(context, intent.getStringExtra(SEND_EVENT_MESSAGE));
            }

            if (AQI_PUSH_CLICK.equals(action)) {
                PopManager.getInstance().dismissPopWindow(PopManager.PopType.AQI);
                // The AQI branches send no statistics event.
                CurrentDetailActivity.invoke(context, "aqi_push");
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(PushConstant.AQI_PUSH_ID);
                }
            }

            if (AQI_PUSH_CANCEL.equals(action)) {
                PopManager.getInstance().dismissPopWindow(PopManager.PopType.AQI);
            }
        }
    }

    /**
     * Sends "push_temp_change_click" with the gap text under temp_gap.
     */
    private void sendClickNotificationEvent(Context context, String message) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("temp_gap", message);
        StatisticalManager.getInstance().sendDefaultEvent(context, "push_temp_change_click", eventMap);
    }
}
