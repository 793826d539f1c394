package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Stand-in for AndPermission's Setting: opens this app's page in the system settings and calls
 * back when the user comes back from it.
 */
public class Setting {
    private final Context context;
    private Action comeback;

    Setting(Context context) {
        this.context = context;
    }

    public Setting onComeback(Action comeback) {
        this.comeback = comeback;
        return this;
    }

    public void start() {
        PermissionActivity.request(context, PermissionActivity.MODE_SETTING, null, new PermissionActivity.Listener() {
            @Override
            public void onResult() {
                if (comeback != null) {
                    comeback.onAction();
                }
            }
        });
    }

    /** Called when the user has come back from the settings page. */
    public interface Action {
        void onAction();
    }
}
