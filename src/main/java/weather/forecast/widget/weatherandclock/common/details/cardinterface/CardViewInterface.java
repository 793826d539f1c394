/*
 * Contract for detail cards covering PM2.5, degree and pressure readings, lifecycle events, ad
 * loading, visibility, data filling, typeface and theme changes; TabCardManager implements it by
 * forwarding most calls.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

import android.graphics.Typeface;

public interface CardViewInterface {

    void onPM25Changed(int pm);

    void onDegreeChanged(float degree);

    void onPressureChanged(float pressure);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    public void onDestroy();

    void onAdLoaded();

    public void setVisibility(int visibility);

    public void fillData();

    void setTypeface(Typeface typeface);

    void onThemeChanged();
}
