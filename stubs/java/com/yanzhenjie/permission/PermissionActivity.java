package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * Part of the AndPermission stand-in: an invisible activity that puts one request to the system
 * (the runtime permission dialog, the overlay settings page or the app's settings page), finishes
 * when the answer comes, and then tells the waiting listener.
 */
public class PermissionActivity extends Activity {
    static final int MODE_RUNTIME = 1;
    static final int MODE_OVERLAY = 2;
    static final int MODE_SETTING = 3;
    private static final String KEY_MODE = "mode";
    private static final String KEY_PERMISSIONS = "permissions";

    /** The request in progress; one at a time, as the system shows one dialog at a time. */
    private static Listener pending;

    /** Told when the system has answered; the caller then reads the permission state again. */
    interface Listener {
        void onResult();
    }

    static void request(Context context, int mode, String[] permissions, Listener listener) {
        pending = listener;
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(KEY_MODE, mode)
                .putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated: the request is already out
        }
        Uri pkg = Uri.parse("package:" + getPackageName());
        switch (getIntent().getIntExtra(KEY_MODE, MODE_RUNTIME)) {
            case MODE_OVERLAY:
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pkg), MODE_OVERLAY);
                break;
            case MODE_SETTING:
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg), MODE_SETTING);
                break;
            default:
                ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS), MODE_RUNTIME);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        deliver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver();
    }

    private void deliver() {
        finish();
        Listener listener = pending;
        pending = null;
        if (listener != null) {
            listener.onResult();
        }
    }
}
