/*
 * Defines millisecond durations, each built up from one minute (60 × 1000 = 60,000 ms), plus
 * degree-sign suffixes for Celsius and Fahrenheit.
 */
package weather.forecast.widget.weatherandclock.common.details;

public class ConstantsLibrary {

    /**
     * time constants
     */
    public static final long ONE_MINUTE = 60 * 1000;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long THREE_HOUR = 3 * ONE_HOUR;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final long ONE_WEEK = 7 * ONE_DAY;
    /**
     * A fixed 30 days (2,592,000,000 ms), not a calendar month.
     */
    public static final long ONE_MONTH = 30 * ONE_DAY;
    public static final long AQI_DELAYED = 2 * ONE_MINUTE;

    /**
     * weather unit
     */
    public static final String UNIT_CELSIUS = "\u00B0C";
    public static final String UNIT_Fahrenheit = "\u00B0F";
}
