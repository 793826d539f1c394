package weather.forecast.widget.weatherandclock.common.details.current;

/**
 * Millisecond spans. The int arithmetic fits because the largest, 24*60*60*1000 = 86,400,000, is
 * below Integer.MAX_VALUE.
 */
public class PhaseConstants {

    // One day in milliseconds
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;
    // Six hours in milliseconds
    public static final long SIX_HOUR = 6 * 60 * 60 * 1000;
    // Eighteen hours in milliseconds
    public static final long EIGHTEEN_HOUR = 18 * 60 * 60 * 1000;
    // Marker for an unexpected value
    public static final long UNEXPECTED_VALUE = -1;
    public static final long DATE_2016_07_06 = 1467734400000L;
    public static final long CLOSE_RAMADAN_TIME = DATE_2016_07_06;
}
