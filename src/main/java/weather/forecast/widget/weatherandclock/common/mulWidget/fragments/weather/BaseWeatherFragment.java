/*
 * Base for weather fragments; subclasses react to weather data updates, and a listener reports a
 * rendered bitmap or an error.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

public abstract class BaseWeatherFragment extends Fragment {
    public abstract void onWeatherDateUpdate();

    interface BitmapRenderListener {

        void onSuccess(Bitmap bitmap);

        void onError();
    }
}
