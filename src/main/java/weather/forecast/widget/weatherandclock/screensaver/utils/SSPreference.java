/*
 * Counts screen saver showings in a private SharedPreferences file, keeping separate long counters
 * for the charge and tab cases. Each save reads the current value, which defaults to 0 when
 * absent, and writes it back plus one.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SSPreference {
    private final static String SP_NAME = "screen_saver_sp";
    public final static String SCREEN_SAVER_SHOW_COUNT_CHARGE = "screen_saver_show_count_charge";
    public final static String SCREEN_SAVER_SHOW_COUNT_TAB = "screen_saver_show_count_tab";

    private static SharedPreferences getPreference(Context context){
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(SP_NAME, 0);
    }

    public static void saveScreenSaverChargeShowCount(Context context){
        // apply updates the in-memory value at once and writes to disk in the background, so an
        // immediate read already returns the new count; e.g. three saves on a fresh file make the
        // read return 3.
        getPreference(context).edit().putLong(SCREEN_SAVER_SHOW_COUNT_CHARGE, readScreenSaverChargeShowCount(context) + 1).apply();
    }

    public static long readScreenSaverChargeShowCount(Context context){
        return getPreference(context).getLong(SCREEN_SAVER_SHOW_COUNT_CHARGE, 0L);
    }

    public static void saveScreenSaverTabShowCount(Context context){
        getPreference(context).edit().putLong(SCREEN_SAVER_SHOW_COUNT_TAB, readScreenSaverTabShowCount(context) + 1).apply();
    }

    public static long readScreenSaverTabShowCount(Context context){
        return getPreference(context).getLong(SCREEN_SAVER_SHOW_COUNT_TAB, 0L);
    }
}
