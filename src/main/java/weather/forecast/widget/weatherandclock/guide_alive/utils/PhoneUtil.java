/*
 * Compares a given name with the device's manufacturer and brand, ignoring case. A null name gives
 * false.
 */
package weather.forecast.widget.weatherandclock.guide_alive.utils;

import android.os.Build;

/**
 * Device facts the keep-alive guides choose their plan by.
 */
public class PhoneUtil {

    /** True when the device's manufacturer or brand is the given one, ignoring case. */
    public static boolean getMobileTypeIsCompareSame(String type) {
        return type != null && (type.equalsIgnoreCase(Build.MANUFACTURER) || type.equalsIgnoreCase(Build.BRAND));
    }
}
