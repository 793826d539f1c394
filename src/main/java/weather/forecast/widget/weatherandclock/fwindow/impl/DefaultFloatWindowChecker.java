/*
 * Permission check that reports whether the app holds SYSTEM_ALERT_WINDOW, the permission for
 * drawing overlay windows, by asking PermissionsDog.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.Manifest;
import android.content.Context;

import arch.talent.permissions.PermissionsDog;

public class DefaultFloatWindowChecker implements FloatWindowPermissionChecker {
    @Override
    public boolean hasFloatWindowPermission(Context context) {
        return PermissionsDog.hasPermissions(context, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
    }
}
