/*
 * Checks the overlay permission through a static method. Through a shared instance, it also shows
 * a dialog whose OK button opens the system's per-app overlay screen for a result. The caller's
 * activity receives that result under REQUEST_CODE_OVERLAY and can call canDrawOverlayViews again
 * to learn the outcome.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import weather.forecast.widget.weatherandclock.common.R;

/**
 * The "display over other apps" permission that the locker and the pop-up alerts need: whether it
 * is granted, and a dialog that leads the user to the system switch.
 */
public class FloatingWindowManager {
    /** Request code of the system overlay screen; SettingActivity checks the result under it. */
    public static final int REQUEST_CODE_OVERLAY = 1001;

    /**
     * The instance has no fields, so every caller shares it without affecting the others.
     */
    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    /** Always granted before Android 6, where the permission is given at install. */
    public static boolean canDrawOverlayViews(Context context) {
        // The version test short-circuits, so Settings.canDrawOverlays, added in Android 6, is
        // never called on older systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Explains the permission, then opens this app's overlay switch for a result. */
    public void showSettingFloatingDialog(final Activity activity) {
        // Cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.floating_permission_title)
                .setMessage(R.string.floating_permission_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: uri points the screen at this app's own switch rather than
                        // the full list of apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        try {
                            // The result comes back to the activity's onActivityResult under
                            // REQUEST_CODE_OVERLAY.
                            activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                        } catch (ActivityNotFoundException e) {
                            // Where no overlay screen exists, the tap only logs the exception and
                            // the dialog closes.
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
