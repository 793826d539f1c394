/*
 * Forwards location-library events to one static logger. The app sets the logger with setLogger,
 * and log does nothing until one is set. The key/value arguments are turned into a map before the
 * logger's onLog is called.
 */
package weather.forecast.widget.weatherandclock.location_library;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the location library's events (lookups and searches started, succeeded, failed); the
 * app sets one logger that forwards them to its statistics.
 */
public abstract class LocationCallback {

    /**
     * Static, so one logger serves the whole process, and a new setLogger call replaces the old
     * one.
     */
    private static LocationCallback sLogger;

    public static void setLogger(LocationCallback logger) {
        sLogger = logger;
    }

    /** Logs an event with key/value pairs given in turn (key1, value1, key2, value2, ...). */
    public static void log(Context context, String name, String... keyValues) {
        // Reads the field once, so the null check and the call use the same logger even if
        // setLogger runs in between.
        LocationCallback logger = sLogger;
        if (logger == null) {
            return;
        }
        // With no pairs, the two-argument onLog is called instead of passing an empty map.
        if (keyValues.length == 0) {
            logger.onLog(context, name);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Pairs are read two at a time. A trailing key without a value is dropped, and a repeated
        // key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        logger.onLog(context, name, params);
    }

    public abstract void onLog(Context context, String name);

    public abstract void onLog(Context context, String name, Map<String, String> params);
}
