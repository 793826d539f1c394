/*
 * Shows a guide card with two controls. The update button asks DownloadAppManager to download an
 * app package, tagging the request with a source label. The close button adds to a stored close
 * count and hides WeatherFragment's static guide frame. Weather updates are ignored.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;

public class GuideFragment extends BaseWeatherFragment implements View.OnClickListener{

    private Context context;
    private View view;
    private TextView bt_update;
    private ImageView guide_delete;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context is set here rather than in onCreate, and onClick relies on it.
        context = getActivity();
        view = inflater.inflate(R.layout.weather_fragment_guide_layout, null);
        bt_update = (TextView) view.findViewById(R.id.bt_guide_update);
        guide_delete = (ImageView) view.findViewById(R.id.guide_delete);
        bt_update.setOnClickListener(this);
        guide_delete.setOnClickListener(this);
        return view;
    }

    @Override
    public void onWeatherDateUpdate(){

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.bt_guide_update){
            DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.weather", "WidgetMainGuide");
        }
        if(i == R.id.guide_delete){
            // The close count is stored before the frame is hidden. The static guide_frame must
            // already be set when this runs.
            MulPreference.addGuideFragmentCloseCount(context);
            WeatherFragment.guide_frame.setVisibility(View.GONE);
        }
    }

}
