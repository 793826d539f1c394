/*
 * Single callback, onSwitchCity, for reacting to a city switch.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

public interface ISwitchCity {
    void onSwitchCity();
}
