/*
 * Logs the action of each broadcast and routes the work by widget role. The main widget refreshes
 * remote config and starts HandleTimeService, while any other app starts ThemeTimeTickService.
 * Start failures thrown as RuntimeException are printed and ignored, so a refused service start
 * does not break the receiver.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.active.live.ThemeTimeTickService;
import weather.forecast.widget.weatherandclock.common.mulWidget.daemon.HandleTimeService;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteConfigUtils;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class TimeTickerReceiver extends BroadcastReceiver {
    public static String TAG = "TimeTickerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverUtils", "TimeTickerReceiver: " + intent.getAction());
        ToolUtils.l("HEART TIME TICKER RECEIVER : ON RECEIVE");
        if (WidgetStatusManager.getInstance().isMainWidget()) {
            try {
                // Remote config is fetched before the service starts, on every broadcast received
                // while this app is the main widget.
                RemoteConfigUtils.fetch(context.getApplicationContext());
                Intent newIntent = new Intent(context, HandleTimeService.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(newIntent);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "-----HandleTimeService------ ");
        } else {
            try {
                // 不是主题，启动 ThemeTimeTickService
                Intent dynamicTimeServiceIntent = new Intent(context, ThemeTimeTickService.class);
                dynamicTimeServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(dynamicTimeServiceIntent);

                Log.d(TAG, "-----ThemeTimeTickService------ ");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
