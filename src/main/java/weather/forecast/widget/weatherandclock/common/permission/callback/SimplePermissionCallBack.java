/*
 * No-op implementation of IPermissionCallBack, so callers override only the callbacks they need,
 * as RuntimePermissionActivity does with onCompleted.
 */
package weather.forecast.widget.weatherandclock.common.permission.callback;

import java.util.List;

public class SimplePermissionCallBack implements IPermissionCallBack {

    @Override
    public void onGrantResult(List<String> grantPermissions) {

    }

    @Override
    public void onDeniedResult(List<String> deniedPermissions) {

    }

    @Override
    public void onCompleted() {

    }
}
