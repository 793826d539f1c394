/*
 * Pair of hooks, updateData and refresh, with no arguments or results.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

public interface IUpdateData {

    public void updateData();

    public void refresh();

}
