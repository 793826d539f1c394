package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for AndPermission (com.yanzhenjie.permission): permission checks and requests through
 * the platform. {@code with(x).runtime()} asks for runtime permissions, {@code overlay()} for
 * drawing over other apps, {@code runtime().setting()} opens the app's settings page; see
 * {@link Request} and {@link Setting}.
 */
public final class AndPermission {
    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    public static Options with(Fragment fragment) {
        return new Options(fragment.getContext());
    }

    /** True when every given permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the permissions is denied and the system will no longer show its dialog
     * (it offers no rationale any more). Only an activity can tell; for other contexts false.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermissions(context, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The kinds of request that can be made for one context. */
    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public Request<java.util.List<String>> runtime() {
            return new Request<>(context, false);
        }

        public Request<Void> overlay() {
            return new Request<>(context, true);
        }
    }
}
