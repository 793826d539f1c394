/*
 * Carries one weather condition code, fixed by the constructor, in a public field.
 */
package weather.forecast.widget.weatherandclock.common.lwp.weather;

public class WeatherChangedEvent {
    public int weatherCondition;

    public WeatherChangedEvent(int weatherCondition) {
        this.weatherCondition = weatherCondition;
    }
}
