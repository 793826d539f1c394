/*
 * Single-method callback contract: implementers supply onBackListener, which takes no arguments
 * and returns nothing.
 */
package weather.forecast.widget.weatherandclock.screensaver.callback;

public interface SSCallback {

    void onBackListener();
}
