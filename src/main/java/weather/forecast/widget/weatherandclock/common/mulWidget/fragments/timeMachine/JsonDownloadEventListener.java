/*
 * Download callbacks: onError takes an error code; onLoaded receives the result text.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine;

public interface JsonDownloadEventListener {
    int onError(int error);

    void onLoaded(String result);
}
