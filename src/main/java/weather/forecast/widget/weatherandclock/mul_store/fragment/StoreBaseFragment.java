/*
 * Base type for store pages, requiring each to accept weather data updates as a DataParse.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.support.v4.app.Fragment;

import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;

public abstract class StoreBaseFragment extends Fragment{
    public abstract void onWeatherDateUpdate(DataParse dataParse);
}
