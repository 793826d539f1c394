/*
 * Keeps window pop flags as booleans in the private SharedPreferences file signal_config.
 * signalShow and signalHide write KEY_STATUS, which isOnShowSignal reads back. isSignal reads
 * KEY_SETTLE, and both reads default to false when the key was never written.
 */
package weather.forecast.widget.weatherandclock.fwindow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * store flag of use window pop
 */
public class PopSignal {
    private static final String SIGNAL_STORE = "signal_config";
    private static final String KEY_SETTLE = "key_settle";
    private static final String KEY_STATUS = "key_status";

    public static void signalShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SIGNAL_STORE, Context.MODE_PRIVATE);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following isOnShowSignal already sees true.
        sp.edit().putBoolean(KEY_STATUS, true).apply();
    }

    public static void signalHide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SIGNAL_STORE, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_STATUS, false).apply();
    }

    public static boolean isSignal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SIGNAL_STORE, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SETTLE, false);
    }

    public static boolean isOnShowSignal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SIGNAL_STORE, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_STATUS, false);
    }
}
