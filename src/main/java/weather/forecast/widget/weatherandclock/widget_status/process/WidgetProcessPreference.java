/*
 * Holds location-request state; isRequestedLocationOnce returns false for every context.
 */
package weather.forecast.widget.weatherandclock.widget_status.process;

import android.content.Context;

class WidgetProcessPreference {

    static boolean isRequestedLocationOnce(Context context) {
        return false;
    }

}
