/*
 * Support-library fragment base that calls the subclass's setSystemBarTransparent on every resume,
 * after the framework's own onResume.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void setSystemBarTransparent();

    @Override
    public void onResume() {
        super.onResume();
        setSystemBarTransparent();
    }
}
