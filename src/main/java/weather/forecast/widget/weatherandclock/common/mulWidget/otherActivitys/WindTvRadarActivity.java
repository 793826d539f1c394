/*
 * Shows a full-screen radar view positioned at the current city's latitude and longitude, with
 * this activity as its callback. Each load result is sent as a statistics event named for a first
 * load (type 0) or a reload (any other type). The event carries the outcome and the current
 * network type name.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.radar.AmberRadarView;
import com.renrafen.radar.RadarCallBack;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.R;

public class WindTvRadarActivity extends AppCompatActivity implements RadarCallBack{

    private AmberRadarView mAmberRadarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_layout);

        mAmberRadarView = (AmberRadarView) findViewById(R.id.amber_radar_view);
        mAmberRadarView.setRadarCallBack(this);

        CityDataManager cityDataManager = new CityDataManager(this);
        // When no current city is stored, no coordinates are passed and the radar keeps whatever
        // position it starts with.
        final CityData citydata = cityDataManager.getCurrentCityDate();
        if (citydata != null)
            mAmberRadarView.updateLatLng(citydata.getLat(), citydata.getLon());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onLoadStart(int type) {
    }

    @Override
    public void onLoadSuccess(int type) {
        HashMap<String, String> params = new HashMap<>();
        // The value joins the outcome and the network name, for example success_ followed by the
        // type name NetUtil returns.
        params.put("result_network", "success" + "_" + NetUtil.getNetTypeName(this));
        // Only a successful first load goes through sendAllEvent; reloads and every failure use
        // sendDefaultEvent.
        if (type == 0) {
            StatisticalManager.getInstance().sendAllEvent(this, "radar_detail_first_load", params);
        }else {
            StatisticalManager.getInstance().sendDefaultEvent(this, "radar_detail_reload", params);
        }

    }

    @Override
    public void onLoadError(int type) {

        HashMap<String, String> params = new HashMap<>();
        params.put("result_network", "fail" + "_" + NetUtil.getNetTypeName(this));
        StatisticalManager.getInstance().sendDefaultEvent(this, type == 0 ? "radar_detail_first_load" : "radar_detail_reload", params);
    }

    @Override
    public void onOpenDetail() {

    }

    @Override
    public boolean openDetail() {
        // Always answers true when the radar view asks.
        return true;
    }
}
