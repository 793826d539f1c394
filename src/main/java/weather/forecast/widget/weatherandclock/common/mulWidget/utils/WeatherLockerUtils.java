/*
 * Checks for the locker package through WidgetTaskUtils. When asked, it shows a dialog whose
 * download button opens the store listing of Constants.WEATHER_LOCKER_PACKAGE_NAME, while
 * cancelling only closes the dialog.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetTaskUtils;

/**
 * The weather locker companion app: whether it is installed, and a dialog offering it from the
 * store when it is not.
 */
public class WeatherLockerUtils {
    public static boolean isInstallWeatherLocker(Context context) {
        return WidgetTaskUtils.checkAppInstalled(context, Constants.WEATHER_LOCKER_PACKAGE_NAME);
    }

    /** Offers the locker; the download button opens its store page. */
    public static void showWeatherLockerDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.weather_locker_dialog_title)
                .setMessage(R.string.weather_locker_dialog_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.weather_locker_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: scheme is handled by the installed store app, which opens at
                        // the locker's details page.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + Constants.WEATHER_LOCKER_PACKAGE_NAME));
                        // NEW_TASK lets the store start even when context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
