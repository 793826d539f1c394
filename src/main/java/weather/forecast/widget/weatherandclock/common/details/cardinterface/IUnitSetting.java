/*
 * Single callback, unitChanged, signalling that a unit setting changed.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

public interface IUnitSetting {
    void unitChanged();
}
