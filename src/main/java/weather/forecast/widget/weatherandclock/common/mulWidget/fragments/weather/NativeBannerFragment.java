/*
 * Holds a container view that is inflated once and kept hidden. It is reused across view
 * recreations because viewParent is cached, and a PayVipEvent delivered on the main thread hides
 * it; weather updates do nothing here.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;


public class NativeBannerFragment extends BaseWeatherFragment {
    private Context context;
    private ViewGroup viewParent;
    private boolean isOpenAd = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once, so later onCreateView calls return the same hidden
        // container.
        if (viewParent == null ) {
            viewParent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_fragment_mopub_layout, null);
            viewParent.setVisibility(View.GONE);
            initAd();
        }
        return viewParent;
    }

    @Override
    public void onResume() {
        if (isOpenAd && viewParent != null && viewParent.getVisibility() == View.VISIBLE) {
            viewParent.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void initAd() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        viewParent.setVisibility(View.GONE);
    }

    @Override
    public void onWeatherDateUpdate() {
    }
}
