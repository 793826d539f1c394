package arch.talent.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the arch.talent permissions library's PermissionsDog: checks permissions through
 * the platform. SYSTEM_ALERT_WINDOW is not a runtime permission, so it is read from
 * Settings.canDrawOverlays (always held before Android 6).
 */
public final class PermissionsDog {
    private PermissionsDog() {
    }

    /** True when every given permission is held. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            boolean held;
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                held = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            } else {
                held = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!held) {
                return false;
            }
        }
        return true;
    }
}
