package weather.forecast.widget.weatherandclock.common.details.hourly;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;
import weather.forecast.widget.weatherandclock.common.details.daily.NewDailyView;

/**
 * The hourly detail list: one row per forecast hour of the current city (at most 24) with its
 * time in the chosen clock format, icon, condition, temperature and chance of thunder. Without
 * usable data it stays empty.
 */
public class NewHourlyView extends AmberCardView {
    private static final int MAX_HOURS = 24;
    private final LinearLayout rows;

    public NewHourlyView(Context context, String tab) {
        super(context, tab);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    @Override
    public void fillData() {
        rows.removeAllViews();
        WeatherData weatherData = WeatherData.getInstance();
        if (!weatherData.isCanUse()) {
            return;
        }
        List<WeatherData.Hour> hours = weatherData.getHourForecast().getHours();
        for (int i = 0; i < hours.size() && i < MAX_HOURS; i++) {
            WeatherData.Hour hour = hours.get(i);
            NewDailyView.addRow(rows, hour.getTime(), hour.getWeatherIcon(), true, hour.getTxtShort(),
                    hour.getTemperature() + "°",
                    getContext().getString(R.string.detail_thunder_chance, (int) hour.getProbabilityOfThunder()));
        }
    }
}
