/*
 * Shows a radar thumbnail for the current city and opens the full radar screen from either of two
 * text views or from the thumbnail's own detail request. Load results and detail opens are
 * reported as statistics events through the radar view's callback. onWeatherDateUpdate pushes the
 * current city's latitude and longitude into the thumbnail, and onRadarPause and onRadarResume
 * forward lifecycle calls to it; this class never calls them itself, so the host must. If building
 * the view throws, a bare ImageView is returned, and the radar methods do nothing while the
 * thumbnail view is null.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.radar.AmberRadarThumbView;
import com.renrafen.radar.RadarCallBack;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.WindTvRadarActivity;

public class RadarPreFragment extends BaseWeatherFragment {

    private Context mContext;
    private AmberRadarThumbView mAmberRadarThumbView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken in onCreate, so the click handlers and statistics events below use
        // the hosting activity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Any exception while inflating or wiring listeners is caught below and replaced by an
        // empty ImageView, so a view is returned even on failure.
        try {
            view = inflater.inflate(R.layout.weather_fragment_radar_layout, null);
            view.findViewById(R.id.tv_radar_forecast_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WindTvRadarActivity.class);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.tv_radar_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WindTvRadarActivity.class);
                    startActivity(intent);
                }
            });
            mAmberRadarThumbView = (AmberRadarThumbView) view.findViewById(R.id.amber_radar_view);
            mAmberRadarThumbView.setRadarCallBack(new RadarCallBack() {
                @Override
                public void onLoadStart(int loadTag) {

                }

                @SuppressLint("MissingPermission")
                @Override
                public void onLoadSuccess(int loadTag) {
                    // The event is tagged with the network type name appended to success_; loadTag
                    // 0 selects the first-load event and any other value the reload event.
                    HashMap<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("result_network", "success_" + NetUtil.getNetTypeName(mContext));
                    if (loadTag == 0) {
                        //首次加载缩略图
                        StatisticalManager.getInstance().sendDefaultEvent(mContext, "radar_thumb_first_load", eventMap);
                    } else {
                        //刷新缩略图
                        StatisticalManager.getInstance().sendDefaultEvent(mContext, "radar_thumb_reload", eventMap);
                    }
                }

                @Override
                public void onLoadError(int loadTag) {

                }

                @Override
                public void onOpenDetail() {
                    StatisticalManager.getInstance().sendDefaultEvent(mContext, "frag_main_radar_open_2");
                }

                @Override
                public boolean openDetail() {
                    Intent intent = new Intent(mContext, WindTvRadarActivity.class);
                    startActivity(intent);
                    return true;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            view = new ImageView(mContext);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onWeatherDateUpdate() {
        if (mAmberRadarThumbView != null) {
            // A new manager is built on each update so that the latest current city is read; a
            // null city leaves the thumbnail at its previous position.
            CityDataManager cityDataManager = new CityDataManager(mContext);
            CityData currentCity = cityDataManager.getCurrentCityDate();
            if (currentCity != null) {
                mAmberRadarThumbView.updateLatLng(currentCity.getLat(), currentCity.getLon());
            }
        }
    }

    /**
     * Not called from this fragment's own lifecycle methods; the host forwards pause and resume.
     */
    public void onRadarPause() {
        if (mAmberRadarThumbView != null) {
            mAmberRadarThumbView.onPause();
        }
    }

    public void onRadarResume() {
        if (mAmberRadarThumbView != null) {
            mAmberRadarThumbView.onResume();
        }
    }
}
