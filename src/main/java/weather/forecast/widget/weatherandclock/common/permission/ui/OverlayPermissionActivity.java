/*
 * Guide screen that asks the user to grant the draw-over-other-apps (overlay) permission through
 * AndPermission. A tap on the grant button, or on the back dialog's grant button, runs
 * openSettingPage. On either result, the page finishes with one result code for the activity that
 * launched it via start(). Back press does not leave directly; it shows a non-cancelable dialog
 * that offers grant or decline. Each appearance, click and dialog choice is reported as a
 * statistics event.
 */
package weather.forecast.widget.weatherandclock.common.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.base.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.DialogService;
import weather.forecast.widget.weatherandclock.common.permission.PermissionConstant;

public class OverlayPermissionActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The only view this page listens to; its click starts the overlay request.
     */
    private TextView mRequestOverlayBtn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_request_overlay);
    }

    @Override
    protected void initializedView() {
        mRequestOverlayBtn = (TextView) findViewById(R.id.mRequestOverlayTv);
        mRequestOverlayBtn.setOnClickListener(this);
        StatisticalManager.getInstance().sendDefaultEvent(this, "guide_float_show");
    }

    @Override
    protected void initializedData() {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mRequestOverlayTv) {
            StatisticalManager.getInstance().sendDefaultEvent(this, "guide_float_grant_click");
            openSettingPage();
        }
    }

    private void openSettingPage() {
        // AndPermission overlay request: the rationale step continues at once instead of asking
        // the user, and both grant and deny route to pageFinish.
        AndPermission.with(this)
                .overlay()
                .rationale(new Rationale<Void>() {
                    @Override
                    public void showRationale(Context context, Void data, RequestExecutor executor) {
                        // Continues the overlay request without showing a rationale prompt, then
                        // starts DialogService from the same context.
                        executor.execute();


                        Intent intent = new Intent(context, DialogService.class);
                        context.startService(intent);

                    }
                })
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        pageFinish();
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        pageFinish();
                    }
                })
                .start();
    }

    private void pageFinish() {
        // Both grant and deny end here with PERMISSION_GUIDE_GRANT_OVERLAY_FINISH, so a caller
        // cannot tell them apart by the result code.
        setResult(PermissionConstant.PERMISSION_GUIDE_GRANT_OVERLAY_FINISH);
        finish();
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, OverlayPermissionActivity.class);
        // Launched for a result so the caller receives PERMISSION_GUIDE_GRANT_OVERLAY_FINISH when
        // this page closes.
        activity.startActivityForResult(starter, PermissionConstant.PERMISSION_GUIDE_GRANT_OVERLAY_REQUEST);
    }


    @Override
    public void onBackPressed() {
        // Back never calls super, so the page stays open until a dialog option is picked;
        // setCancelable(false) stops back or an outside touch from dismissing the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this,
                R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(R.string.without_notification_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.go_to_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticalManager.getInstance().sendDefaultEvent(OverlayPermissionActivity.this, "guide_float_backdialog_grant");
                        // Re-runs the overlay request; the page closes only when that request
                        // reports grant or deny.
                        openSettingPage();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticalManager.getInstance().sendDefaultEvent(OverlayPermissionActivity.this, "guide_float_backdialog_decline");
                        dialog.dismiss();
                        // Decline finishes with the same result code a grant would give.
                        pageFinish();
                    }
                }).create();
        alertDialog.show();
        StatisticalManager.getInstance().sendDefaultEvent(this, "guide_float_backdialog_show");
    }
}
