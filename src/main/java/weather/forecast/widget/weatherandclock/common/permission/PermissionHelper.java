/*
 * Static front for runtime permissions built on AndPermission: it checks grants, requests
 * permissions, opens the app's settings page and builds a grant-status list for location and
 * phone. The two requestPermissions overloads differ only in whether a Context or a Fragment hosts
 * the request. Both report either the granted list or the denied list, then call onCompleted after
 * either one, so shared cleanup can go in onCompleted. The requestPermission overloads instead
 * hand the request to SetPermissionActivity with guidance options.
 */
package weather.forecast.widget.weatherandclock.common.permission;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.FloatingWindowManager;
import weather.forecast.widget.weatherandclock.common.permission.callback.IPermissionCallBack;
import weather.forecast.widget.weatherandclock.common.permission.callback.ISettingAction;
import weather.forecast.widget.weatherandclock.common.permission.callback.PermissionGuideListener;
import weather.forecast.widget.weatherandclock.common.permission.entity.PermissionInfo;
import weather.forecast.widget.weatherandclock.common.permission.ui.SetPermissionActivity;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /**
     * Holds the same two permissions that getAllPermissionInfo reports on.
     */
    public static final String[] WIDGET_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String[] STORAGE_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] STORAGE_LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Fine location only.
     */
    public static final String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 是否有悬浮窗权限
     */
    public static boolean canDrawOverlays(Context context) {
        return FloatingWindowManager.canDrawOverlayViews(context);
    }


    /**
     * 跳转到 app 的设置页面
     */
    public static void goToSettingPage(Context context, final ISettingAction settingAction) {
        // The settings page does not report what the user changed; settingAction only signals the
        // return, so callers re-check grants with checkHasPermission afterward.
        AndPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                // 用户从设置页面返回时执行此处代码
                settingAction.onAction();
            }
        }).start();
    }

    /**
     * 是否有不再允许的权限
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        // True when a permission was denied with "don't ask again", meaning a runtime request
        // shows no dialog and only the settings page can grant it.
        return AndPermission.hasAlwaysDeniedPermission(context, permissions);
    }

    /**
     * 获取所有权限信息
     */
    public static ArrayList<PermissionInfo> getAllPermissionInfo(Context context) {
        // 创建权限
        final PermissionInfo locationP = new PermissionInfo(R.drawable.ic_permission_location,
                R.string.location,
                R.string.more_accurate_weather,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Each entry holds an icon, a title, a reason string and the permission it covers, for
        // display alongside its grant state.
        final PermissionInfo phoneP = new PermissionInfo(R.drawable.ic_permission_phone,
                R.string.phone,
                R.string.avoid_reprot_conver,
                Manifest.permission.READ_PHONE_STATE);
        // 把权限包装成集合
        final ArrayList<PermissionInfo> widgetPermissionList = new ArrayList<>();
        // List order is location then phone, which sets the order in which the entries are
        // displayed.
        widgetPermissionList.add(locationP);
        widgetPermissionList.add(phoneP);

        // 记录每个权限是否已授予
        for (PermissionInfo permissionInfo : widgetPermissionList) {
            // Each entry's grant state is read fresh at call time, so the returned list is a
            // snapshot and goes stale if permissions change later.
            boolean hasPermission = AndPermission.hasPermissions(context, permissionInfo.getPermissions());
            permissionInfo.setHasGrant(hasPermission);
        }
        // A new list is built on every call, so callers may modify it freely.
        return widgetPermissionList;
    }

    /**
     * 权限请求
     */
    public static void requestPermissions(Context context, final IPermissionCallBack callback, String... permissions) {
        // The request runs asynchronously; the method returns before the user answers, and results
        // arrive only through callback.
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Receives only the granted permissions; onCompleted follows so callers
                        // have one place that runs after either outcome.
                        callback.onGrantResult(permissions);
                        callback.onCompleted();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Receives the denied permissions; check hasAlwaysDeniedPermission with
                        // them to decide whether to send the user to the settings page.
                        callback.onDeniedResult(permissions);
                        callback.onCompleted();
                    }
                }).start();
    }

    /**
     * 权限请求
     */
    public static void requestPermissions(Fragment fragment, final IPermissionCallBack callback, String... permissions) {
        // Same flow as the Context overload, but the request is tied to the fragment.
        AndPermission.with(fragment)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callback.onGrantResult(permissions);
                        callback.onCompleted();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callback.onDeniedResult(permissions);
                        callback.onCompleted();
                    }
                }).start();
    }


    /**
     * 检查是否有某权限
     */
    public static boolean checkHasPermission(Context context, String... permissions) {
        // True only if every permission passed is granted.
        return AndPermission.hasPermissions(context, permissions);
    }


    /**
     * 检查是否有存储权限
     *
     * @return true:已开启存储权限，false:没有存储权限
     */
    public static boolean checkHasStoragePermission(Context context) {
        // Only WRITE_EXTERNAL_STORAGE is checked.
        return AndPermission.hasPermissions(context, STORAGE_PERMISSION);
    }

    /**
     * 通过 SetPermissionActivity 请求权限，默认显示提示
     */
    public static void requestPermission(Context context, String permission, String permissionText, PermissionGuideListener listener) {
        // Defaults: isExit false, no refusal prompt, tip shown.
        requestPermission(context, permission, permissionText, false, false, true, listener);
    }

    /**
     * 通过 SetPermissionActivity 请求权限(重载)
     *
     * @param isNeedTip true: 需要显示提示
     *                  false: 不需要显示提示
     */
    public static void requestPermission(Context context, String permission, String permissionText, boolean isNeedTip, PermissionGuideListener listener) {
        // Same defaults as the shorter overload, except the caller chooses whether the tip is
        // shown.
        requestPermission(context, permission, permissionText, false, false, isNeedTip, listener);
    }

     /**
     * 通过 SetPermissionActivity 请求权限(重载)
     *
     * @param isExit               是否退出
     * @param isShowPromptByRefuse true: 显示拒绝提示
     *                             false : 不显示拒绝提示
     */
    public static void requestPermission(Context context, String permission, String permissionText, boolean isExit, boolean isShowPromptByRefuse, boolean isNeedTip, PermissionGuideListener listener) {
        // Every requestPermission overload ends here; the activity performs the request and
        // reports back through listener, so the result arrives after this method returns.
        SetPermissionActivity.start(context, permission, permissionText, isExit, isShowPromptByRefuse, isNeedTip, listener);
    }


}
