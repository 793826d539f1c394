/*
 * Contract for deciding whether a Context may show floating windows.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.content.Context;

public interface FloatWindowPermissionChecker {
    boolean hasFloatWindowPermission(Context context);
}
