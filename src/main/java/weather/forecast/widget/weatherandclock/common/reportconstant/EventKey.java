/*
 * Shared parameter key names for analytics events: result, network result and duration.
 */
package weather.forecast.widget.weatherandclock.common.reportconstant;

public class EventKey {
    public static final String RESULT = "result";

    public static final String RESULT_NETWORK = "result_network";
    public static final String DURATION = "duration";
}
