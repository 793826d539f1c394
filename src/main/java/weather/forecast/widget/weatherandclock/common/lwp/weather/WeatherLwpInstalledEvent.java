/*
 * Declares an empty type with no fields or methods, usable only as a marker.
 */
package weather.forecast.widget.weatherandclock.common.lwp.weather;

public class WeatherLwpInstalledEvent {
}
