/*
 * Leader for the battery optimization guide. It checks system state before its own conditions.
 * Below Android M, or without a context, power service or package name, it reports NOT_FILL. If
 * the package is already exempt it reports ALREADY_SET; otherwise it falls back to the conditions
 * added to it. Starting it opens WidgetAliveGuideBatteryDialog.
 */
package weather.forecast.widget.weatherandclock.guide_alive.plan.battery;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideLeader;
import weather.forecast.widget.weatherandclock.guide_alive.callback.Condition;

public class WidgetAliveGuideBatteryLeader extends BaseWidgetAliveGuideLeader {
    @Override
    public void startGuideDialog(Context context) {
        WidgetAliveGuideBatteryDialog.startBatteryOptimizationDialog(context);
    }

    @Override
    public BaseWidgetAliveGuideLeader addCondition(Condition condition) {
        // Only delegates to the base class and keeps the chainable return type.
        return super.addCondition(condition);
    }

    @Override
    public Condition.Result getConditionResult(Context context) {
        // isIgnoringBatteryOptimizations exists from API 23 (M), so older versions always report
        // NOT_FILL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null || context.getPackageName() == null) {
                return Condition.Result.NOT_FILL;
            }
            if (powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                //已经是系统白名单中就不弹出了
                return Condition.Result.ALREADY_SET;
            } else {
                return super.getConditionResult(context);
            }
        }
        return Condition.Result.NOT_FILL;
    }
}
