/*
 * Shows a dismissible promotional card in one of two states: root_1 offers a trial, and root_2
 * offers an app download. The starting state comes from a saved flag read in onCreateView. Closing
 * the trial card switches to the download card and saves that flag, so later views open on it.
 * Closing the download card saves a second flag and hides the whole view. Each show, tap and close
 * sends a named statistics event, and a host can register a tryClickListener to hear about trial
 * taps.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather.BaseWeatherFragment;

public class PluginFragment extends BaseWeatherFragment {
    private View view;
    private Context context;
    /**
     * True while the download card (root_2) is shown; it starts from the saved flag and only ever
     * changes from false to true.
     */
    boolean isType2;
    private tryClickListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.weather_fragment_plugin_layout, null, false);
        isType2 = WidgetPreference.hasShowedVipFunction(context);
        view.findViewById(R.id.tv_jump_bnt_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the target package and a source tag to the download manager, then logs
                // the tap.
                DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.ad.widget.vip", "vip_try_fragment");
                StatisticalManager.getInstance().sendDefaultEvent(context, "plug_vip_card_click");
            }
        });

        view.findViewById(R.id.tv_jump_bnt_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the view is hidden whether or not one is set.
                if(listener != null){
                    listener.onClick();
                }
                view.setVisibility(View.GONE);
                StatisticalManager.getInstance().sendDefaultEvent(context, "plug_trial_click");
            }
        });

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first close on the trial card flips to the download card instead of hiding
                // anything; a close on the download card records it through
                // setHasPluginFragmentClose and hides the view.
                if (isType2) {
                    WidgetPreference.setHasPluginFragmentClose(context);
                    view.setVisibility(View.GONE);
                    StatisticalManager.getInstance().sendDefaultEvent(context, "plug_vip_card_close");
                } else {
                    isType2 = true;
                    view.findViewById(R.id.root_2).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.root_1).setVisibility(View.GONE);
                    WidgetPreference.setHasShowedVipFunction(context);
                    StatisticalManager.getInstance().sendDefaultEvent(context, "plug_trial_close");
                }
            }
        });

        // Exactly one of the two cards is visible, and exactly one show event is sent each time
        // the view is created.
        if (isType2) {
            view.findViewById(R.id.root_2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.root_1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.root_2).setVisibility(View.GONE);
            view.findViewById(R.id.root_1).setVisibility(View.VISIBLE);
        }
        if(isType2){
            StatisticalManager.getInstance().sendDefaultEvent(context, "plug_vip_card_show");
        }else {
            StatisticalManager.getInstance().sendDefaultEvent(context, "plug_trial_show");
        }
        return view;
    }

    @Override
    public void onWeatherDateUpdate() {

    }

    public void setListener(tryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the trial button; it runs in the click handler before the view is hidden.
     */
    public interface tryClickListener{
        void onClick();
    }
}
