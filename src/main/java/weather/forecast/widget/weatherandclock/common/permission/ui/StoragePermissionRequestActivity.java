/*
 * Shows the main layout, asks for location permission through PermissionHelper, and sends the user
 * on to CommonMainActivity once storage access is held. If the request is denied, it shows a
 * non-cancelable dialog. That dialog either asks for storage permission again or opens the system
 * settings page, and it re-checks storage when the user comes back. Closing the dialog exits the
 * whole app, and the back key does nothing, so granting access is the only way forward. Each
 * denial or grant is logged as a "guide_storage" statistics event.
 */
package weather.forecast.widget.weatherandclock.common.permission.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.List;

import weather.forecast.widget.weatherandclock.base_library.AppManager;
import weather.forecast.widget.weatherandclock.common.CommonMainActivity;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.base.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.InitializePreference;
import weather.forecast.widget.weatherandclock.common.permission.PermissionHelper;
import weather.forecast.widget.weatherandclock.common.permission.callback.IPermissionCallBack;
import weather.forecast.widget.weatherandclock.common.permission.callback.ISettingAction;
import weather.forecast.widget.weatherandclock.common.skin.initialize.pres.SkinInitializePreference;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class StoragePermissionRequestActivity extends BaseActivity {
    /**
     * Intent extra key, set to true on the intent that opens CommonMainActivity from this page.
     */
    public static final String BUNDLE_KEY_SKIP_PERMISSION_CHECK = "skip_permission_check";
    /**
     * Created once and reused for every later denial; each call to initStoragePermissionDialog
     * replaces its content view.
     */
    private Dialog storagePermissionDialog;

    /**
     * Activity设置布局
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initializedView() {
        // This first request asks for LOCATION_PERMISSION, not for storage. Later retries from
        // the dialog ask only for STORAGE_PERMISSION.
        String[] permission = PermissionHelper.LOCATION_PERMISSION;
        requestStoragePermission(permission);
    }

    /**
     * 初始化Data
     */
    @Override
    protected void initializedData() {
    }

    /**
     * 重写返回键回调
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 在页面销毁时回调该方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查并申请存储权限
     */
    private void requestStoragePermission(String[] permission) {
        // Exactly one of the grant or denial branches decides where the user goes next;
        // onCompleted does nothing.
        PermissionHelper.requestPermissions(this, new IPermissionCallBack() {
            @Override
            public void onGrantResult(List<String> permissions) {
                // storage_action codes: "2" means granted, "1" means denied while the system can
                // still prompt, and "0" means denied with no prompt left and storage still
                // missing.
                sendStoragePermissionEvent(String.valueOf(2));
                goCommonMainActivity();
            }

            @Override
            public void onDeniedResult(List<String> permissions) {
                // Checks the rationale flag for the first STORAGE_PERMISSION entry, whichever
                // permission was requested. When it is true, the dialog's button retries the
                // request (isPrompt true). Otherwise it falls through to the settings route.
                if (ActivityCompat.shouldShowRequestPermissionRationale(StoragePermissionRequestActivity.this, PermissionHelper.STORAGE_PERMISSION[0])) {
                    sendStoragePermissionEvent(String.valueOf(1));
                    initStoragePermissionDialog(true);
                } else {
                    // A denial can be of LOCATION_PERMISSION from the first request while storage is
                    // already granted. In that case the user still goes on to the main page.
                    if (!PermissionHelper.checkHasStoragePermission(StoragePermissionRequestActivity.this)) {
                        sendStoragePermissionEvent(String.valueOf(0));
                        initStoragePermissionDialog(false);
                    } else {
                        goCommonMainActivity();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, permission);
    }

    /**
     * Sends one "guide_storage" event whose map holds only storage_action.
     */
    private void sendStoragePermissionEvent(String storageAction) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("storage_action", storageAction);
        StatisticalManager.getInstance().sendDefaultEvent(this, "guide_storage", hashMap);

    }

    /**
     * When isPrompt is true, the settings hint is hidden and the button asks for
     * STORAGE_PERMISSION again. When it is false, the hint is shown and the button opens the
     * settings page.
     */
    private void initStoragePermissionDialog(boolean isPrompt) {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new Dialog(this, R.style.permissionDialog);
        }
        // A fresh view is inflated on every call, so the listeners set below always capture the
        // current isPrompt value.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_storage_permission_layout, null);
        TextView settingPermissionTv = view.findViewById(R.id.text_permission_setting);
        settingPermissionTv.setVisibility(isPrompt ? View.GONE : View.VISIBLE);
        storagePermissionDialog.setContentView(view);
        // Together with the empty onBackPressed, this leaves the dialog's two buttons as the only
        // way out.
        storagePermissionDialog.setCancelable(false);
        storagePermissionDialog.show();
        view.findViewById(R.id.permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storagePermissionDialog != null) {
                    storagePermissionDialog.dismiss();
                    // Closing the dialog ends the whole app, not just this page.
                    AppManager.getAppManager().AppExit();
                }
            }
        });
        view.findViewById(R.id.mRequestOverlayTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrompt) {
                    requestStoragePermission(PermissionHelper.STORAGE_PERMISSION);
                } else {
                    PermissionHelper.goToSettingPage(StoragePermissionRequestActivity.this, new ISettingAction() {
                        @Override
                        public void onAction() {
                            // Runs after the user returns from settings. If storage is still
                            // missing, the same dialog is shown again, so the user stays here
                            // until access is granted or the app is closed.
                            if (PermissionHelper.checkHasStoragePermission(StoragePermissionRequestActivity.this)) {
                                if (storagePermissionDialog != null) {
                                    storagePermissionDialog.dismiss();
                                }
                                goCommonMainActivity();
                            } else {
                                if (storagePermissionDialog != null) {
                                    storagePermissionDialog.show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 启动StoragePermissionRequestActivity
     */
    public static void start(Activity activity) {
        // Starts with no extras; the first permission request happens in initializedView.
        Intent starter = new Intent(activity, StoragePermissionRequestActivity.class);
        activity.startActivity(starter);
    }

    /**
     * 跳转首页，本页面finish
     */
    private void goCommonMainActivity() {
        //更新初始化动画
        if (WidgetStatusManager.getInstance().isMainWidget()) {//主widget设置引导页标记
            //使用存储权限之后，跳转CommonMainActivity走首页动画逻辑
            InitializePreference.saveShowWeatherReportTips(this, true);
            // The guide flags are saved before the next activity starts, so they are already in
            // place when it opens.
            InitializePreference.saveShowInitializedAnimation(this,true);
        } else {//副widget设置引导页标记
            SkinInitializePreference.setShowSkinInitialize(this, true);
        }
        // CommonMainActivity is started first and this page is finished afterwards, so pressing
        // back there does not return to this page.
        Intent intent = new Intent(this, CommonMainActivity.class);
        intent.putExtra(BUNDLE_KEY_SKIP_PERMISSION_CHECK, true);
        startActivity(intent);
        pageFinish();
    }

    private void pageFinish() {
        finish();
    }
}
