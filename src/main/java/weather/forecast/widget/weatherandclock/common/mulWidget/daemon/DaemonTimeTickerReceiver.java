/*
 * Logs each broadcast it receives and may start HeartService through an explicit component built
 * from the package name and the class name.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.daemon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class DaemonTimeTickerReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverUtils", "DaemonTimeTickerReceiver: " + intent.getAction());
        ToolUtils.l("DAEMON TIME TICKER RECEIVER : ON RECEIVE");
        startHeartService(context);

    }
    private void startHeartService(Context context) {
        // Only the main widget starts HeartService. A RuntimeException from startService is
        // printed, so onReceive returns normally.
        if(WidgetStatusManager.getInstance().isMainWidget()){
            try{
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "weather.forecast" +
                        ".widget.weatherandclock.common.mulWidget.HeartService");
                intent.setComponent(cn);
                context.startService(intent);
            } catch (RuntimeException e){
                e.printStackTrace();
            }
        }
    }

}
