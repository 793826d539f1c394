/*
 * Starts HeartService after the device finishes booting, but only when WidgetStatusManager reports
 * this app as the main widget. The action is read through the compat receiver helper and compared
 * with ACTION_BOOT_COMPLETED, so any other broadcast delivered here is ignored.
 */
package weather.forecast.widget.weatherandclock.common.active.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.compat.receiver.library.utils.AmberCompatReceiverUtils;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = AmberCompatReceiverUtils.getIntentAction(intent);

        Log.d("ReceiverUtils", "BootCompletedReceiver: " + intent.getAction());

        // bootcompleted
        if(WidgetStatusManager.getInstance().isMainWidget()) {
            if (intent != null
                    && Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // A RuntimeException from starting the service is printed and swallowed so the
                // receiver returns normally.
                try {
                    HeartService.start(context, "BootCompletedReceiver");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
