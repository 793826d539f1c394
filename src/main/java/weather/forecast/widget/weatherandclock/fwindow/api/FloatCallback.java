package weather.forecast.widget.weatherandclock.fwindow.api;

import android.os.Bundle;

/**
 * used for control native window dynamic.
 */
public interface FloatCallback {
    /**
     * fired when window instance maybe create, No view found here,
     * you can do other job here, like filter data
     *
     * @param bundle argument passed by user
     */
    void onCreate(Bundle bundle);

    /**
     * fired when window attached to window manager
     */
    void onAttach();

    /**
     * fired when window detached from window manager
     */
    void onDetach();

    /**
     * when attached view remove from window
     */
    void onDestroy();
}
