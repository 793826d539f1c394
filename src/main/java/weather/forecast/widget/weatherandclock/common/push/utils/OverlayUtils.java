/*
 * Picks the window type for floating overlays: TYPE_APPLICATION_OVERLAY from Android O onward, and
 * TYPE_PHONE on earlier versions.
 */
package weather.forecast.widget.weatherandclock.common.push.utils;

import android.os.Build;
import android.view.WindowManager;

public class OverlayUtils {

    public static int getFloatWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
