/*
 * Stores the battery guide's state in a private preferences file: how many times the guide dialog
 * and the system screen were shown, and the last saved choice. Counters start at 0. Each add call
 * reads the stored value and writes it back plus one, so a counter at 2 becomes 3. Writes go
 * through apply, which updates memory at once and writes to disk in the background.
 */
package weather.forecast.widget.weatherandclock.guide_alive.plan.battery;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetAliveGuideBatteryPreference {

    private static final String SP_NAME = "battery_optimization_preference";
    private static final String YINDAO_BATTERY_OPTIMIZATION_DIALOG_COUNT = "yindao_battery_optimization_dialog_count";
    private static final String SYSTEM_BATTERY_OPTIMIZATION_DIALOG_COUNT = "system_battery_optimization_dialog_count";
    /**
     * Key for the saved choice.
     */
    private static final String ALLOW_IGNORE_BATTERY_OPTIMIZATION = "show_ignore_battery_optimization";


    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context context) {
        return getSharePreferences(context).edit();
    }

    /**
     * 引导页面展示的次数
     */
    public static void addYindaoBatteryOptimizationDialogCount(Context context) {
        // Reads the current count and stores it plus one; a missing value reads as 0, so the first
        // call stores 1.
        getEdit(context).putInt(YINDAO_BATTERY_OPTIMIZATION_DIALOG_COUNT, getYindaoBatteryOptimizationDialogCount(context) + 1).apply();
    }

    /**
     * 引导页面展示的次数
     */
    public static int getYindaoBatteryOptimizationDialogCount(Context context) {
        return getSharePreferences(context).getInt(YINDAO_BATTERY_OPTIMIZATION_DIALOG_COUNT, 0);
    }

    /**
     * 系统页面展示的次数
     */
    public static void addSystemBatteryOptimizationDialogCount(Context context) {
        getEdit(context).putInt(SYSTEM_BATTERY_OPTIMIZATION_DIALOG_COUNT, getSystemBatteryOptimizationDialogCount(context) + 1).apply();
    }

    /**
     * 系统页面展示的次数
     */
    public static int getSystemBatteryOptimizationDialogCount(Context context) {
        return getSharePreferences(context).getInt(SYSTEM_BATTERY_OPTIMIZATION_DIALOG_COUNT, 0);
    }

    /**
     * 保存用户选择
     */
    public static void saveAllowIgnoreBatteryOptimization(Context context, boolean isShow) {
        // The dialog writes true both when the request is granted and when it could not be
        // launched, and false for any other result.
        getEdit(context).putBoolean(ALLOW_IGNORE_BATTERY_OPTIMIZATION, isShow).apply();
    }

    /**
     * 获取用户选择
     */
    public static boolean isAllowIgnoreBatteryOptimization(Context context) {
        // Returns false until a choice has been saved.
        return getSharePreferences(context).getBoolean(ALLOW_IGNORE_BATTERY_OPTIMIZATION, false);
    }

}
