package com.yanzhenjie.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the AndPermission stand-in: one runtime-permission request ({@code List<String>}
 * results) or overlay request ({@code Void} results), built by chained calls and put to the
 * system by {@link #start()}. What is already granted is answered at once, without asking.
 */
public class Request<T> {
    private final Context context;
    private final boolean overlay;
    private String[] permissions = new String[0];
    private Rationale<T> rationale;
    private Action<T> granted;
    private Action<T> denied;

    Request(Context context, boolean overlay) {
        this.context = context;
        this.overlay = overlay;
    }

    public Request<T> permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request<T> rationale(Rationale<T> rationale) {
        this.rationale = rationale;
        return this;
    }

    public Request<T> onGranted(Action<T> granted) {
        this.granted = granted;
        return this;
    }

    public Request<T> onDenied(Action<T> denied) {
        this.denied = denied;
        return this;
    }

    /** The app's page in the system settings. */
    public Setting setting() {
        return new Setting(context);
    }

    public void start() {
        if (isGranted()) {
            report(true);
            return;
        }
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                PermissionActivity.request(context, overlay ? PermissionActivity.MODE_OVERLAY
                        : PermissionActivity.MODE_RUNTIME, permissions, new PermissionActivity.Listener() {
                    @Override
                    public void onResult() {
                        report(isGranted());
                    }
                });
            }

            @Override
            public void cancel() {
                report(false);
            }
        };
        // This stub shows the rationale whenever one is set and hands it every requested
        // permission. AndPermission, unlike this, shows it only when some denied permission is one
        // the system would explain (shouldShowRequestPermissionRationale), and hands it just those
        // permissions.
        if (rationale != null) {
            rationale.showRationale(context, result(), executor);
        } else {
            executor.execute();
        }
    }

    private boolean isGranted() {
        if (overlay) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        return deniedPermissions().isEmpty();
    }

    private List<String> deniedPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermissions(context, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /** The value handed to the actions: the requested permissions, or for overlay nothing. */
    @SuppressWarnings("unchecked")
    private T result() {
        return overlay ? null : (T) new ArrayList<>(Arrays.asList(permissions));
    }

    @SuppressWarnings("unchecked")
    private void report(boolean allGranted) {
        if (allGranted && granted != null) {
            granted.onAction(result());
        } else if (!allGranted && denied != null) {
            denied.onAction(overlay ? null : (T) deniedPermissions());
        }
    }
}
