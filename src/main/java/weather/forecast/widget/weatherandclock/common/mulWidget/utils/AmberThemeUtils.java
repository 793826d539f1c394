/*
 * Forwards a theme package to Utils.startActivityApplyWidget, with
 * CommonConstants.WEATHER_PACKAGE_NAME as the target app.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;

import weather.forecast.widget.weatherandclock.common.CommonConstants;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

/**
 * Hands a widget theme to the publisher's weather app, which then draws its own widget with it.
 */
public class AmberThemeUtils {

    /**
     * Asks the weather app to apply themePkg, the same way the stores ask a widget app: its apply
     * screen with action store.apply.widget, or the broadcast when that screen can't be started.
     */
    public static void applyThemeForDorroTo(Context context, String themePkg) {
        // All the work, including the fallback, happens inside Utils; the last argument is passed
        // as true.
        Utils.startActivityApplyWidget(context, CommonConstants.WEATHER_PACKAGE_NAME, themePkg, true);
    }
}
