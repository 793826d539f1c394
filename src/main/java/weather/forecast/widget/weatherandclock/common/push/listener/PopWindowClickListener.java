/*
 * Callbacks a pop window calls when its details area or its close button is tapped.
 */
package weather.forecast.widget.weatherandclock.common.push.listener;

import android.content.Context;

public interface PopWindowClickListener {
    void onWeatherDetailClick(Context context);
    void onCloseClick(Context context);
}
