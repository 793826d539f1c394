/*
 * Reacts to battery-changed broadcasts by comparing level, temperature and status with the values
 * last stored in MulPreference. Only when one of them differs does it store the new values and
 * push refresh signals. The nested BatteryService registers this receiver at runtime for the
 * battery-changed action and unregisters it on destroy, so updates arrive only while that service
 * runs. Which widgets are refreshed depends on the "#"-separated main package list kept by
 * BatteryCustomReceiver: a non-empty list refreshes each listed package, and an empty one
 * refreshes only this app, using the stored skin package.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

public class BatteryInfoReceiver extends BroadcastReceiver {
    public static final String REFRESH_BATTERY_ACTIVITY = "refresh_battery_activity";
    public static String TAG = BatteryInfoReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "BatteryInfoReceiver 收到广播: ");
        String action = intent.getAction();
        // Any other action is ignored. EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315
        // becomes 31 after scaling by 0.1 and truncating to int. Missing extras give level 0,
        // temperature 0 and unknown status.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            //获得当前电量
            int BatteryN = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            //获得手机温度
            int BatteryT = (int) (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1);
            //获得当前状态：充电or未充电
            int BatteryS = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            Log.d(TAG, "有改变onReceive: ");
            String packName = MulPreference.getMainPackageName(context);
            // In both branches, the comparison against the stored triple suppresses redundant
            // refreshes: a broadcast whose level, status and truncated temperature all equal the
            // saved ones does nothing.
            if (!TextUtils.isEmpty(packName)) {
                if (!(BatteryN == MulPreference.getBatteryPower(context)
                        && BatteryS == MulPreference.getBatteryStatus(context)
                        && BatteryT == MulPreference.getBatteryTemperature(context))) {
                    Log.d(TAG, "更新Widget onReceive: ");
                    try {
                        // Values are saved before any broadcast is sent, so listeners that read
                        // MulPreference after the refresh see the new numbers.
                        MulPreference.setBatteryPower(context, BatteryN);
                        MulPreference.setBatteryTemperature(context, BatteryT);
                        MulPreference.setBatteryStatus(context, BatteryS);
                        String pkgs = MulPreference.getMainPackageName(context);
                        Intent intent1 = new Intent(REFRESH_BATTERY_ACTIVITY);
                        context.sendBroadcast(intent1);
                        String[] pkg = pkgs.split("#");
                        // Each listed package is handled in turn. One hard-coded package name gets
                        // the generic "refresh_widget_view" broadcast, and every other name is
                        // passed to ToolUtils.updateWidget with this app's own package as the
                        // third argument.
                        for (String s : pkg) {
                            if (s.equals("mobi.rennovik.ezweather")) {
                                context.sendBroadcast(new Intent("refresh_widget_view"));
                            } else {
                                ToolUtils.updateWidget(context, s, context.getPackageName());
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!(BatteryN == MulPreference.getBatteryPower(context)
                        && BatteryS == MulPreference.getBatteryStatus(context)
                        && BatteryT == MulPreference.getBatteryTemperature(context))) {
                    Log.d(TAG, "更新Widget onReceive: ");
                    try {
                        MulPreference.setBatteryPower(context, BatteryN);
                        MulPreference.setBatteryTemperature(context, BatteryT);
                        MulPreference.setBatteryStatus(context, BatteryS);
                        String pkgs = MulPreference.getBatterySkinPackageName(context);
                        Intent intent1 = new Intent(REFRESH_BATTERY_ACTIVITY);
                        context.sendBroadcast(intent1);
                        // Here the roles swap: the hard-coded name check applies to this app
                        // itself, and for updateWidget this app's package goes second and the
                        // stored skin package third.
                        String mainPkgName = context.getPackageName();
                        if (mainPkgName.equals("mobi.rennovik.ezweather")) {
                            context.sendBroadcast(new Intent("refresh_widget_view"));
                        } else {
                            ToolUtils.updateWidget(context, mainPkgName, pkgs);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hosts the receiver so battery updates keep coming while the service runs. It is started by
     * BatteryCustomReceiver and cannot be bound, since onBind returns null.
     */
    public static class BatteryService extends Service {
        public BatteryInfoReceiver batteryInfoReceiver;

        @Override
        public void onCreate() {
            super.onCreate();
            Log.d(TAG, "BatteryService被启动: ");
            if (batteryInfoReceiver == null) {
                batteryInfoReceiver = new BatteryInfoReceiver();
            }
            //监听电量广播
            try {
                // A failed registration is only logged, leaving the service running without
                // battery updates.
                registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "BatteryService被停止: ");
            if (batteryInfoReceiver != null) {
                unregisterReceiver(batteryInfoReceiver);
            }
            super.onDestroy();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
