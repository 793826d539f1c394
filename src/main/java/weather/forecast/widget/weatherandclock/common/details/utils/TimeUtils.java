/*
 * Uses a Calendar in the device's default time zone and zeroes every field below the day, so the
 * result moves with that zone.
 */
package weather.forecast.widget.weatherandclock.common.details.utils;

import java.util.Calendar;

/**
 * Day boundaries in local time.
 */
public class TimeUtils {

    /** Today's local midnight, in epoch milliseconds. */
    public static long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY rather than HOUR, so the 24-hour field is reset whatever the AM/PM state.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
