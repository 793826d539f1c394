/*
 * Callback pair reporting whether a weather data update succeeded or failed.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

public interface WeatherDataUpdateListener {

    public void onUpdate();
    public void onFailed();
}
