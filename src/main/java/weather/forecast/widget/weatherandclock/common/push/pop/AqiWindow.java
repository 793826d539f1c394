/*
 * Shows an air-quality pop window built from an AqiEntity passed in the "popData" extra. The base
 * class runs setUpContentView, setUpView and setUpData in that order, so the view fields are bound
 * before data fills them. Title, description, background colour and level icon all come from the
 * entity's aqi value, and a cached news item is appended when one exists. Close and body taps
 * cancel the AQI notification, send a statistics event tagged with the AQI level, and finish the
 * window.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.current.CurrentDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils.AqiResourceUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.TimeFormatUtils;
import weather.forecast.widget.weatherandclock.common.push.PushConstant;

public class AqiWindow extends BaseWindowComponent {
    private TextView mAppName;
    private ImageView mAppIcon;
    private TextView mAlertTime;
    private TextView mAlertTitle;
    private TextView mAlertDesc;
    private ImageView mAlertBg;
    private ImageView mAlertLevelIcon;
    /**
     * Set when the show event is sent; the body-click handler measures click_gap in seconds from
     * this value.
     */
    private long mShowPopTime;

    public AqiWindow(Context base) {
        super(base);
    }

    @Override
    protected PopManager.PopType getPopType() {
        return PopManager.PopType.AQI;
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.pop_aqi_layout);
    }

    @Override
    protected void setUpView() {
        mAppName = findViewById(R.id.pop_alert_content_app_name);
        mAppIcon = findViewById(R.id.pop_alert_content_icon);
        mAlertTitle = findViewById(R.id.pop_alert_content_title);
        mAlertDesc = findViewById(R.id.pop_alert_content_desc);
        mAlertTime = findViewById(R.id.pop_alert_content_time);
        mAlertBg = findViewById(R.id.pop_alert_content_layout_bg);
        mAlertLevelIcon = findViewById(R.id.pop_alert_content_layout_ic_alert);
    }

    @Override
    protected void setUpData(Bundle bundle) {
        // The entity arrives under the key PopManager writes. When it is missing, nothing is
        // filled, no tap listeners are set and no show event is sent.
        final AqiEntity entity = (AqiEntity) bundle.getParcelable("popData");
        if (entity != null) {

            mAppName.setText(R.string.pluginName);
            mAppIcon.setImageResource(R.drawable.icon);

            CityDataManager manager = new CityDataManager(this);
            CityData cityData = manager.getCurrentCityDate();
            // The title is the current city's name, then " - ", then the AQI alert title string.
            mAlertTitle.setText(cityData.getCityName() + " - " +
                    getResources().getString(R.string.aqi_alert_title));
            mAlertDesc.setText(getResources().getString(AqiResourceUtils.getTitleByAqi(entity.aqi)));
            mAlertBg.setBackgroundColor(AqiResourceUtils.getPopBackgroundColorByAqi(entity.aqi));
            mAlertLevelIcon.setImageResource(AqiResourceUtils.getPopIconByAqi(entity.aqi));
            mAlertTime.setText(TimeFormatUtils.getTimeFormatFullName(this,
                    System.currentTimeMillis()));
            // fillNews also removes the news from the cache, so the AQI item is shown at most
            // once; the result goes into the show event.
            boolean hasNews = fillNews(PopNewsManager.KEY_AQI_POP_WINDOW);

            // The level is computed once and shared by the show, close and click events.
            final String aqiLevel = String.valueOf(AqiResourceUtils.getAqiLevel(entity.aqi));

            findViewById(R.id.pop_alert_content_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNotification(PushConstant.AQI_PUSH_ID);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("change_level", aqiLevel);
                    StatisticalManager.getInstance().sendDefaultEvent(AqiWindow.this, "change_aqi_float_close", map);

                    AqiWindow.this.finish();
                }
            });

            findViewById(R.id.pop_alert_content_layout_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 空气跳转具体页面
                    CurrentDetailActivity.invoke(AqiWindow.this, "aqi_push");
                    dismissNotification(PushConstant.AQI_PUSH_ID);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("change_level", aqiLevel);
                    // Whole seconds since the show: a tap 12,500 ms after the show event gives 12,
                    // because long division truncates.
                    long stay = (System.currentTimeMillis() - mShowPopTime) / 1000;
                    map.put("click_gap", String.valueOf(stay));
                    StatisticalManager.getInstance().sendDefaultEvent(AqiWindow.this, "change_aqi_float_click", map);
                    AqiWindow.this.finish();
                }
            });


            // Sent last, so mShowPopTime marks the moment the window is fully filled.
            sendShowEvent(aqiLevel, hasNews);
        }
    }

    private void sendShowEvent(String aqiLevel, boolean hasNews) {
        HashMap<String, String> map = new HashMap<>();
        map.put("change_level", aqiLevel);
        map.put("has_news", String.valueOf(hasNews));

        StatisticalManager.getInstance().sendDefaultEvent(this, "change_aqi_float_show", map);
        mShowPopTime = System.currentTimeMillis();
    }

    @Override
    protected void onClickNews() {
        // The base implementation is empty, so this override only adds the AQI news-click event.
        // It runs after the news activity has started and the window has finished.
        super.onClickNews();
        StatisticalManager statisticalManager =
                StatisticalManager.getInstance();
        statisticalManager.sendDefaultEvent(this, "change_aqi_news_click");
    }
}
