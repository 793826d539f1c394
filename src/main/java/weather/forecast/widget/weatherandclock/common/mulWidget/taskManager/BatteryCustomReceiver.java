/*
 * Dispatches custom broadcast actions either to start the battery-watching service defined in
 * BatteryInfoReceiver or to record package names in MulPreference. Two actions start the service,
 * and two update stored names: one keeps a "#"-separated list of main packages, the other a single
 * battery-skin package. BatteryInfoReceiver reads both stored values to decide which widgets to
 * refresh when the battery changes.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

public class BatteryCustomReceiver extends BroadcastReceiver {

    public static final String START_BATTERY_SERVICE = "start_battery_service";
    public static final String SAVE_PREFERENCE = "save_preference";
    public static final String SAVE_MAIN_PREFERENCE = "save_main_preference";
    public static final String START_MAIN_BATTERY_SERVICE = "start_main_battery_service";
    public static String TAG = BatteryCustomReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverUtils", "BatteryCustomReceiver: " + intent.getAction());

        String action = intent.getAction();
        // A broadcast without an action returns here, before the string switch, which would throw
        // on a null value.
        if (action == null) {
            return;
        }

        switch (action) {
            // Both start actions build the same explicit intent. The catch keeps a refused service
            // start, such as a background start the platform disallows, from crashing the
            // receiver.
            case START_BATTERY_SERVICE: {
                Log.d(TAG, "BatteryCustomReceiver收到广播");
                Intent serviceIntent = new Intent(context, BatteryInfoReceiver.BatteryService.class);
                try {
                    Log.d(TAG, "onReceive: BatteryCustomReceiver启动服务");
                    context.startService(serviceIntent);
                } catch (Exception e) {
                    Log.d(TAG, "onReceive: BatteryCustomReceiver启动服务异常");
                    e.printStackTrace();
                }
            }
            break;
            case START_MAIN_BATTERY_SERVICE: {
                Log.d(TAG, "BatteryCustomReceiver收到广播");
                Intent serviceIntent = new Intent(context, BatteryInfoReceiver.BatteryService.class);
                try {
                    Log.d(TAG, "onReceive: BatteryCustomReceiver启动服务");
                    context.startService(serviceIntent);
                } catch (Exception e) {
                    Log.d(TAG, "onReceive: BatteryCustomReceiver启动服务异常");
                    e.printStackTrace();
                }
            }
            break;
            // Appends pkg to the "#"-separated list only if no existing entry equals it exactly,
            // case included. Stored "a#b" with pkg "c" becomes "a#b#c"; with pkg "b" it stays
            // "a#b". An empty stored value is replaced by pkg alone, and a missing extra writes
            // back the stored value unchanged.
            case SAVE_PREFERENCE: {
                String packName = MulPreference.getMainPackageName(context);
                String pkg = intent.getStringExtra("pkg");
                if (pkg != null) {
                    if ("".equals(packName)) {
                        packName = pkg;
                    } else {
                        String[] pkgs = packName.split("#");
                        // Stays true only while no entry matches, so true means pkg must be
                        // appended.
                        boolean hasPkg = true;
                        for (String p : pkgs) {
                            if (p.equals(pkg)) {
                                hasPkg = false;
                            }
                        }
                        if (hasPkg) {
                            packName = packName + "#" + pkg;
                        }
                    }
                }
                MulPreference.setMainPackageName(context, packName);
            }
            break;
            // Any non-null skin_pkg overwrites the single stored skin package, whether the old
            // value was empty, equal or different. A missing extra leaves it as it was.
            case SAVE_MAIN_PREFERENCE: {
                String pkgName = MulPreference.getBatterySkinPackageName(context);
                String skin_pkg = intent.getStringExtra("skin_pkg");
                if (skin_pkg != null) {
                    if ("".equals(pkgName)) {
                        pkgName = skin_pkg;
                    } else {
                        if (!pkgName.equals(skin_pkg)) {
                            pkgName = skin_pkg;
                        }
                    }
                }
                MulPreference.setBatterySkinPackageName(context, pkgName);
            }
            break;
        }
    }
}
