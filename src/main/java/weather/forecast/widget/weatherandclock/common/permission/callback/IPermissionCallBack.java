/*
 * Callback contract for a multi-permission request: it receives lists of granted and denied
 * permissions, plus a completion signal.
 */
package weather.forecast.widget.weatherandclock.common.permission.callback;

import java.util.List;

public interface IPermissionCallBack {

    void onGrantResult(List<String> grantPermissions);

    void onDeniedResult(List<String> deniedPermissions);

    void onCompleted();

}
