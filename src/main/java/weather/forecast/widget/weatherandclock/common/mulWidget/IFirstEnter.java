/*
 * Declares one callback, showDialog, which takes no arguments and returns nothing, for
 * implementers to supply.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

public interface IFirstEnter {
    void showDialog();
}
