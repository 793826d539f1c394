/*
 * Rebuilds its rows from the WeatherData singleton on every fillData and reuses
 * NewDailyView.addRow, so both lists share a row layout. Each hour's time string is parsed with
 * the pattern of the user's clock setting only to choose the day or night icon. The string itself
 * is shown as it came.
 */
package weather.forecast.widget.weatherandclock.common.details.hourly;

import android.content.Context;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;
import weather.forecast.widget.weatherandclock.common.details.daily.NewDailyView;

/**
 * The hourly detail list: one row per forecast hour of the current city (at most 24) with its
 * time in the chosen clock format, icon (day or night by the hour's time, as HourFragment draws it),
 * condition, temperature and chance of thunder. Without usable data it stays empty.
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
        // The 24-hour pattern parses, for example, "14:00" and the 12-hour one "02 PM"; Locale.US
        // keeps the AM/PM letters English whatever the device language.
        SimpleDateFormat sdf = MulPreference.get24FormatStat(getContext(), 0)
                ? new SimpleDateFormat("HH:mm", Locale.US) : new SimpleDateFormat("hh a", Locale.US);
        List<WeatherData.Hour> hours = weatherData.getHourForecast().getHours();
        // Stops at the shorter of the forecast and MAX_HOURS: 48 hours of data give 24 rows, 10
        // give 10.
        for (int i = 0; i < hours.size() && i < MAX_HOURS; i++) {
            WeatherData.Hour hour = hours.get(i);
            boolean isLight = true;
            try {
                // The parsed Date carries only a time of day and no date of its own;
                // ToolUtils.isLight gets its millis as they are.
                isLight = ToolUtils.isLight(getContext(), sdf.parse(hour.getTime()).getTime());
            } catch (ParseException e) {
                // a time that does not match the clock pattern keeps the day icon
            }
            // The int cast cuts the thunder chance to a whole number before it is formatted, so
            // 37.8 becomes 37.
            NewDailyView.addRow(rows, hour.getTime(), hour.getWeatherIcon(), isLight, hour.getTxtShort(),
                    hour.getTemperature() + "°",
                    getContext().getString(R.string.detail_thunder_chance, (int) hour.getProbabilityOfThunder()));
        }
    }
}
