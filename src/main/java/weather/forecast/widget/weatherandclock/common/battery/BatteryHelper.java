/*
 * Reads the current battery state from the system's sticky battery-changed broadcast into a
 * BatteryInfo, and asks a separate main package to save a preference and start its battery
 * service. Both methods are static and keep no state.
 */
package weather.forecast.widget.weatherandclock.common.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.annotation.NonNull;

public class BatteryHelper {

    /**
     * Any value missing from the sticky intent, or the whole intent when none is available, comes
     * back as BatteryInfo.BATTERY_INFO_DEFAULT_VALUE, so callers must check for -1 instead of
     * expecting null.
     */
    @NonNull
    public static BatteryInfo getBatteryInfo(@NonNull Context context) {
        Intent batteryStatus;
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing; the call only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, so nothing has to be unregistered afterwards.
        batteryStatus = context.registerReceiver(null, iFilter);

        BatteryInfo.Builder builder = new BatteryInfo.Builder();
        if (batteryStatus != null) {
            builder.status(batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryInfo.BATTERY_INFO_DEFAULT_VALUE))
                    .level(batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, BatteryInfo.BATTERY_INFO_DEFAULT_VALUE))
                    .temperature((float) batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, BatteryInfo.BATTERY_INFO_DEFAULT_VALUE) / 10)
                    .health(batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryInfo.BATTERY_INFO_DEFAULT_VALUE))
                    .scale(batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, BatteryInfo.BATTERY_INFO_DEFAULT_VALUE))
                    .build();
        }
        // Builds from the builder's fields, which keep their -1 defaults when batteryStatus was
        // null.
        return builder.build();
    }

    /**
     * 启动Battery Service
     */
    public static void startBatteryService(Context context,Context mainPkgContext) {
        // Sends two broadcasts in this order, both targeted at the main package and tagged with
        // this context's package name under "skin_pkg" so the receiver knows which package asked.
        Intent intent = new Intent("save_main_preference");
        intent.setPackage(mainPkgContext.getPackageName());
        intent.putExtra("skin_pkg", context.getPackageName());
        mainPkgContext.sendBroadcast(intent);
        Intent serviceIntent = new Intent("start_main_battery_service");
        serviceIntent.setPackage(mainPkgContext.getPackageName());
        serviceIntent.putExtra("skin_pkg", context.getPackageName());
        mainPkgContext.sendBroadcast(serviceIntent);
    }
}
