/*
 * Contract for receiving separate top and bottom background color values.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

public interface BgColor {

    void setTopColor(int color);

    void setBottomColor(int color);

}
