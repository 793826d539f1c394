/*
 * Per-permission outcome callbacks that SetPermissionActivity reports: granted, denied, or left
 * needing rationale.
 */
package weather.forecast.widget.weatherandclock.common.permission.callback;

public interface PermissionGuideListener {

    void onRationale(String permission);

    void onGrantResult(String permission);

    void onDeniedResult(String permission);
}
