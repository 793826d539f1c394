/*
 * Layout-less helper screen that requests one runtime permission and reports the outcome to a
 * PermissionGuideListener. start() stores the permission, prompt text, flags and listener in
 * static fields. It then either reports a grant at once or launches this activity. onStart issues
 * the system request on API 23 and above, and otherwise finishes. The result leads to one of three
 * paths: reporting a grant, showing a non-cancelable dialog that re-requests or opens the settings
 * page, or finishing. Because the configuration is static, a second start() before the first page
 * finishes overwrites the values the first page reads.
 */
package weather.forecast.widget.weatherandclock.common.permission.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import weather.forecast.widget.weatherandclock.base_library.AppManager;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.base.BaseActivity;
import weather.forecast.widget.weatherandclock.common.permission.PermissionHelper;
import weather.forecast.widget.weatherandclock.common.permission.callback.ISettingAction;
import weather.forecast.widget.weatherandclock.common.permission.callback.PermissionGuideListener;

public class SetPermissionActivity extends BaseActivity {

    /**
     * These static fields carry the configuration from start() into the launched activity, because
     * the Intent carries none of it.
     */
    private static PermissionGuideListener permissionGuideListener;
    private static String sPermission;
    private static String sText;
    private static boolean sIsShowPromptByRefused;
    private static boolean sIsExit;
    /**
     * Starts as true, but every start() call overwrites it.
     */
    private static boolean sIsNeedTip = true;
    /**
     * Created on the first denial that needs a dialog, then reused, with fresh content each time
     * it is shown.
     */
    private Dialog storagePermissionDialog;

    @Override
    protected void setContentView() {

    }

    @Override
    protected void initializedView() {

    }

    @Override
    protected void initializedData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runtime permissions exist only from API 23; below that the page closes with no listener
        // call. onStart runs again whenever the page becomes visible, for example on return from
        // the settings page, so the request is issued again then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            finish();
        }

    }

    /**
     * Back is ignored, so the page ends only through the result handling.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        String[] s = {sPermission};
        // The request code 272 comes back to onRequestPermissionsResult, which does not check it.
        requestPermissions(s, 272);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty result arrays leave the page open with no listener call.
        if ((permissions.length > 0) && (grantResults.length > 0)) {
            //允许
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGuideListener.onGrantResult(permissions[0]);
                pageFinish();
            } else {
                // Rationale is allowed here, so the user denied without blocking further prompts.
                // The dialog offers a retry when sIsShowPromptByRefused is set; otherwise the
                // denial is reported.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    if (sIsShowPromptByRefused) {
                        initStoragePermissionDialog(false);
                    } else {
                        permissionGuideListener.onDeniedResult(permissions[0]);
                        finish();
                    }
                } else {
                    // The system will not show the rationale here, so the dialog includes the
                    // settings hint and its button opens the settings page.
                    if (sIsNeedTip) {
                        initStoragePermissionDialog(true);
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    private void initStoragePermissionDialog(boolean isPrompt) {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new Dialog(this, R.style.permissionDialog);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_storage_permission_layout, null);
        // isPrompt true shows the settings hint; false hides it for the plain retry case.
        view.findViewById(R.id.text_permission_setting).setVisibility(isPrompt ? View.VISIBLE : View.GONE);
        storagePermissionDialog.setContentView(view);
        storagePermissionDialog.setCancelable(false);
        storagePermissionDialog.show();
        // sText replaces the description only when non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(sText)) {
            TextView app_desc = (TextView) view.findViewById(R.id.tv_update_app_desc);
            app_desc.setText(sText);
        }
        view.findViewById(R.id.permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close rechecks the permission; if sIsExit is set and the permission is still
                // missing, the whole app exits.
                setPermissionWithIsExit(true);
            }
        });
        view.findViewById(R.id.mRequestOverlayTv).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // A retry re-issues the system request, while the prompt case goes to settings and
                // rechecks in the ISettingAction callback.
                if (!isPrompt) {
                    requestPermission();
                } else {
                    PermissionHelper.goToSettingPage(SetPermissionActivity.this, new ISettingAction() {
                        @Override
                        public void onAction() {
                            setPermissionWithIsExit(false);
                        }
                    });

                }
            }
        });
    }

    /**
     * flag is true for the close button and false after returning from settings; it matters only
     * when sIsExit is set and the permission is still missing.
     */
    private void setPermissionWithIsExit(boolean flag) {
        if (PermissionHelper.checkHasPermission(this, sPermission)) {
            if (storagePermissionDialog != null) {
                storagePermissionDialog.dismiss();
            }
            permissionGuideListener.onGrantResult(sPermission);
            finish();
        } else {
            // With sIsExit set, the dialog is shown again before the app exits or the denial is
            // reported. Without it, onRationale tells the listener the user left without granting.
            if (sIsExit) {
                if (storagePermissionDialog != null) {
                    storagePermissionDialog.show();
                    if (flag) {
                        AppManager.getAppManager().AppExit();
                    } else {
                        permissionGuideListener.onDeniedResult(sPermission);
                        finish();
                    }
                }
            } else {
                permissionGuideListener.onRationale(sPermission);
                finish();
            }
        }
    }

    public static void start(Context context, String permission, String permissionText, boolean isExit,
                             boolean isShowPromptByRefused, boolean isNeedTip, PermissionGuideListener listener) {
        permissionGuideListener = listener;
        sPermission = permission;
        sText = permissionText;
        sIsShowPromptByRefused = isShowPromptByRefused;
        sIsExit = isExit;
        sIsNeedTip = isNeedTip;
        Intent starter = new Intent(context, SetPermissionActivity.class);
        // NEW_TASK lets a non-activity Context, such as a service, start this page.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the permission is already granted, the listener is called synchronously and no
        // activity starts, though the static fields have already been overwritten.
        if (PermissionHelper.checkHasPermission(context, sPermission)) {
            listener.onGrantResult(sPermission);
        } else {
            context.startActivity(starter);
        }
    }


    /**
     * Used only on the grant path; the other paths call finish() directly, with the same effect.
     */
    private void pageFinish() {
        finish();
    }
}
