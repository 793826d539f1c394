/*
 * Shows an hourly weather-change notice as a floating window built from PushWeatherData. setUpData
 * fills the texts and picks a background image from the weather type. It then asks the base class
 * to fill news under the key alert_pop_window, wires the body and close taps, and finally logs a
 * show event. Both taps clear the notification keyed by the city id and finish the window; the
 * body tap first opens HourlyDetailActivity. When the bundle holds no data, nothing is filled,
 * wired or logged.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.hourly.HourlyDetailActivity;
import weather.forecast.widget.weatherandclock.common.push.PushPreference;
import weather.forecast.widget.weatherandclock.common.push.PushWeatherData;
import weather.forecast.widget.weatherandclock.common.push.impl.AirConditionType;

public class WeatherChangeWindow extends BaseWindowComponent {

    /**
     * These are looked up in setUpView. setUpData dereferences them, so it needs setUpView to have
     * run first.
     */
    private TextView mAppName, mAlertTitle, mAlertDesc, mAlertTime;
    private ImageView mAppIcon, mAlertBg;

    public WeatherChangeWindow(Context context) {
        super(context);
    }

    @Override
    protected PopManager.PopType getPopType() {
        return PopManager.PopType.WEATHER_CONDITION;
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.pop_alert_layout);
    }

    @Override
    protected void setUpView() {
        mAppName = findViewById(R.id.pop_alert_content_app_name);
        mAppIcon = findViewById(R.id.pop_alert_content_icon);
        mAlertTitle = findViewById(R.id.pop_alert_content_title);
        mAlertDesc = findViewById(R.id.pop_alert_content_desc);
        mAlertTime = findViewById(R.id.pop_alert_content_time);
        mAlertBg = findViewById(R.id.pop_alert_content_layout_bg);
    }

    @Override
    protected void setUpData(Bundle bundle) {
        PushWeatherData data = bundle.getParcelable("popData");
        if(data != null) {
            mAppName.setText(R.string.pluginName);
            mAppIcon.setImageResource(R.drawable.icon);
            mAlertTitle.setText(data.getTitle());
            mAlertDesc.setText(data.getCityName() + " - " + data.getContent());
            mAlertTime.setText(ToolUtils.getCurrentClockOnFormatString(this));
            generateBackgroundByType(data.getWeatherType(), mAlertBg);

            // The result is kept so the show event can report whether news was filled; the value
            // comes from the base class.
            boolean hasNews = fillNews("alert_pop_window");

            findViewById(R.id.pop_alert_content_layout_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both handlers clear the city's condition notification before leaving.
                    dismissNotification(data.getCityId());
                    HourlyDetailActivity.invoke(WeatherChangeWindow.this, "weather_condition_push");

                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("change_type", String.valueOf(data.getWeatherType()));
                    StatisticalManager.getInstance().sendAllEvent(WeatherChangeWindow.this, "change_1h_float_click", eventMap);
                    finish();
                }
            });

            findViewById(R.id.pop_alert_content_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissNotification(data.getCityId());
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("change_type", String.valueOf(data.getWeatherType()));
                    // Unlike the body tap, the close event goes through sendDefaultEvent, with the
                    // same change_type map.
                    StatisticalManager.getInstance().sendDefaultEvent(WeatherChangeWindow.this, "change_1h_float_close", eventMap);
                    finish();
                }
            });

            // The show event is sent last, after both listeners are in place, and only for
            // non-null data.
            sendShowEvent(data, hasNews);
        }
    }

    /**
     * time_gap is System.currentTimeMillis minus the show time stored in PushPreference: a stored
     * 1000 and a current 61000 give 60000. hasNews and change_type are sent as strings.
     */
    private void sendShowEvent(PushWeatherData data, boolean hasNews) {
        long weatherConditionShowTime = PushPreference.getWeatherConditionShowTime(this);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("time_gap", String.valueOf(System.currentTimeMillis() - weatherConditionShowTime));
        eventMap.put("hasNews", String.valueOf(hasNews));
        eventMap.put("change_type", String.valueOf(data.getWeatherType()));
        StatisticalManager.getInstance().sendAllEvent(WeatherChangeWindow.this, "change_1h_float_show", eventMap);
    }

    @Override
    protected void onClickNews() {
        // The base handling runs before the news-click event is logged.
        super.onClickNews();
        StatisticalManager.getInstance().sendDefaultEvent(this, "change_1h_news_click");
    }

    /**
     * Maps types 0 to 4 onto the rain, cold, snow, thunder and warm backgrounds. Any other value
     * sets no image and leaves what the view already shows; this includes the -1 that
     * ConditionTypeUtils returns for unlisted ids.
     */
    private void generateBackgroundByType(@AirConditionType int type, ImageView view) {
        switch (type) {
            case 4:
                view.setImageResource(R.drawable.pop_bg_warm);
                break;
            case 1:
                view.setImageResource(R.drawable.pop_bg_cold);
                break;
            case 0:
                view.setImageResource(R.drawable.pop_bg_rain);
                break;
            case 2:
                view.setImageResource(R.drawable.pop_bg_snow);
                break;
            case 3:
                view.setImageResource(R.drawable.pop_bg_thunder);
                break;
        }
    }


}
