/*
 * Opens a screen saver screen when its broadcast arrives, choosing between the guide and the relax
 * screen from a stored preference. It also offers a check of whether the device is plugged in.
 */
package weather.forecast.widget.weatherandclock.screensaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.ui.guide.SSGuideActivity;
import weather.forecast.widget.weatherandclock.screensaver.ui.relax.ScreenSaverRelaxActivity;

public class SSPowerChargeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onPowerConnected();
    }

    private void onPowerConnected() {
        // Nothing starts when preferences are missing or when the screen saver already reports
        // being in the foreground, so repeat broadcasts don't stack screens.
        if (ScreenSaverManager.get().mPerference != null
                && !ScreenSaverManager.get().mPerference.isSSForground()) {
            int remember = ScreenSaverManager.get().mPerference.getCheckRemember();
            // A value of 0 means no choice was remembered, so the guide opens; any other value
            // goes straight to the relax screen.
            if (remember == 0) {
                Intent guideIntent = new Intent(ScreenSaverManager.get().mContext,
                        SSGuideActivity.class);
                // Needed to start an activity from a context that is not an Activity.
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ScreenSaverManager.get().mContext.startActivity(guideIntent);
            } else {
                Intent relaxIntent = new Intent(ScreenSaverManager.get().mContext,
                        ScreenSaverRelaxActivity.class);
                relaxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells the relax screen that charging opened it.
                relaxIntent.putExtra("ss_relax_setting_from", "from_charge");
                ScreenSaverManager.get().mContext.startActivity(relaxIntent);
            }
        }
    }

    public static boolean isCharging(Context context) {
        // A null receiver only reads the sticky battery broadcast, without registering anything.
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // EXTRA_PLUGGED is 0 when running on battery and nonzero for AC, USB or wireless
            // power.
            return status != 0;
        }
        return false;
    }
}
