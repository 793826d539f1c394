/*
 * Guide dialog for battery optimization. Each creation counts a showing of the guide. Allow hides
 * the window and asks the system to exempt this package from battery optimization with request
 * code 564; the close button just finishes. The outcome comes back through the base class's
 * onActivityResult, which notifies the manager and then calls onSystemViewResult to store the
 * choice and finish. If no activity handles the request, ERROR is sent and the choice is stored as
 * allowed.
 */
package weather.forecast.widget.weatherandclock.guide_alive.plan.battery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;
import weather.forecast.widget.weatherandclock.guide_alive.R;
import weather.forecast.widget.weatherandclock.guide_alive.WidgetAliveGuideManager;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;

public class WidgetAliveGuideBatteryDialog extends BaseWidgetAliveGuideDialog {

    private static final String TAG = WidgetAliveGuideBatteryDialog.class.getName();

    public static void startBatteryOptimizationDialog(Context context) {
        Intent intent = new Intent(context, WidgetAliveGuideBatteryDialog.class);
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_alive_battery);
        findViewById(R.id.dialog_guide_alive_btn_allow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is hidden first, so this activity stays under the system screen,
                // unseen, to receive its result.
                setDialogGone();
                if (startSystemView(activityRequestCode())) {
                    // Counted only when the request was actually launched.
                    WidgetAliveGuideBatteryPreference.addSystemBatteryOptimizationDialogCount(WidgetAliveGuideBatteryDialog.this);
                } else {
                    Log.e(TAG, "startSystemView(): 未满足电池优化条件,引导打开失败");
                    WidgetAliveGuideManager.getInstance().sendCloseCallback(WidgetAliveGuideBatteryDialog.this, OpenDialogCallback.Result.ERROR);
                    // No result will come back on this path, so the choice is recorded and the
                    // activity closes at once.
                    WidgetAliveGuideBatteryPreference.saveAllowIgnoreBatteryOptimization(WidgetAliveGuideBatteryDialog.this, true);
                    WidgetAliveGuideBatteryDialog.this.finish();
                }
            }
        });
        // Closing here sends no callback and stores nothing.
        findViewById(R.id.dialog_guide_alive_img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetAliveGuideBatteryDialog.this.finish();
            }
        });
        // Runs on every onCreate, so each creation of this activity adds one.
        WidgetAliveGuideBatteryPreference.addYindaoBatteryOptimizationDialogCount(WidgetAliveGuideBatteryDialog.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int activityRequestCode() {
        // Must be nonzero, since the base class ignores results when this returns 0.
        return 564;
    }

    @Override
    protected boolean startSystemView(int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Only ActivityNotFoundException is caught, meaning no activity resolves the request;
            // it becomes a false return.
            startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onSystemViewResult(boolean isCurrent) {
        // isCurrent is true only for RESULT_OK.
        WidgetAliveGuideBatteryPreference.saveAllowIgnoreBatteryOptimization(WidgetAliveGuideBatteryDialog.this, isCurrent);
        this.finish();
    }
}
