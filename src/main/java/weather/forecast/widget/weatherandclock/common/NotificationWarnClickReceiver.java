/*
 * Handles actions on a weather-warning notification, chosen by the string extra "action". A click
 * opens FragmentManagerActivity in a new task with the warned city and a warning flag, and sends a
 * statistics event. A cancel only clears state. Both clear the saved warning-pop flag and dismiss
 * the warning pop window. Any other or missing action changes nothing except that the notification
 * is still cancelled.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.push.PushConstant;
import weather.forecast.widget.weatherandclock.common.push.pop.PopManager;
import weather.forecast.widget.weatherandclock.common.warn.pres.WarningPreferences;

public class NotificationWarnClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverUtils", "NotificationWarnClickReceiver: " + intent.getAction());
        if (intent == null || context == null) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String mAction = intent.getStringExtra("action");
        if ("click".equals(mAction)) {
            Intent i = new Intent(context, FragmentManagerActivity.class);
            // setPackage limits the intent to this app's own components.
            i.setPackage(context.getPackageName());
            i.putExtra("weather_warn_city", intent.getStringExtra("weather_warn_city"));
            i.putExtra("weather_warn", true);
            // NEW_TASK is needed because a receiver's Context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StatisticalManager.getInstance().sendDefaultEvent(context, "push_warning_click");
            context.startActivity(i);
            // Saves that the warning pop should no longer show, then closes any pop that is open.
            WarningPreferences.saveIsShowWaringPop(context, false);
            PopManager.getInstance().dismissPopWindow(PopManager.PopType.WARNING);
        } else if ("cancel".equals(mAction)) {
            WarningPreferences.saveIsShowWaringPop(context, false);
            PopManager.getInstance().dismissPopWindow(PopManager.PopType.WARNING);
        }
        // id of the warning notification
        mNotificationManager.cancel(PushConstant.WEATHER_WARNING_ID);
    }
}
