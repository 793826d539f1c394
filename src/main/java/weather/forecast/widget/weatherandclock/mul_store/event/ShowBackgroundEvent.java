/*
 * Fieldless class, so an instance conveys nothing beyond its own type.
 */
package weather.forecast.widget.weatherandclock.mul_store.event;

public class ShowBackgroundEvent {
}
