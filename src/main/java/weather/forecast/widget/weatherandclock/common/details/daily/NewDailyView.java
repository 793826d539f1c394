/*
 * Rebuilds its rows from the shared WeatherData singleton on every fillData, clearing the old ones
 * first. addRow is a static helper, so the hourly card can make rows of the same layout. Each
 * row's texts are put together here, and WeatherConditionID turns the day's icon code into a
 * drawable.
 */
package weather.forecast.widget.weatherandclock.common.details.daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.WeatherConditionID;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;

/**
 * The daily detail list: one row per forecast day of the current city with its weekday and date,
 * icon, condition, high and low, chance of rain and sunrise/sunset. Without usable data it stays
 * empty.
 */
public class NewDailyView extends AmberCardView {
    private final LinearLayout rows;

    public NewDailyView(Context context, String tab) {
        super(context, tab);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    @Override
    public void fillData() {
        // Clearing comes before the usability check, so unusable data also wipes rows left by an
        // earlier fill.
        rows.removeAllViews();
        WeatherData weatherData = WeatherData.getInstance();
        if (!weatherData.isCanUse()) {
            return;
        }
        // Short day name and month/day in the device language, for example "Mon 03/04" in English.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE MM/dd", Locale.getDefault());
        List<WeatherData.Day> days = weatherData.getDayForecast().getDays();
        for (WeatherData.Day day : days) {
            WeatherData.Day.DayTime dayTime = day.getDayTime();
            // High and low joined as, for example, "25° / 14°"; no unit conversion happens here.
            String temps = dayTime.getHighTemperature() + "° / " + dayTime.getLowTemperature() + "°";
            // The rain chance goes through the detail_rain_chance string resource, then sunrise
            // and sunset follow on a second line, for example "06:12 / 18:40".
            String extra = getContext().getString(R.string.detail_rain_chance, day.getProbabilityOfPrecipitation())
                    + "\n" + day.getSunRise() + " / " + day.getSunSet();
            // Daily rows always pass isLight true, so they always get the day icon.
            addRow(rows, dayFormat.format(new Date(day.getNameMillis())), dayTime.getWeatherIcon(), true,
                    dayTime.getTxtShort(), temps, extra);
        }
    }

    /** Adds one item_detail_forecast row to the list; shared with the hourly list. */
    public static void addRow(LinearLayout rows, String time, int icon, boolean isLight, String condition,
                              String temps, String extra) {
        // Inflating with the list as parent but attachToRoot false gives the row LinearLayout
        // params; the row is added by hand below.
        View row = LayoutInflater.from(rows.getContext()).inflate(R.layout.item_detail_forecast, rows, false);
        ((TextView) row.findViewById(R.id.detail_item_time)).setText(time);
        ((ImageView) row.findViewById(R.id.detail_item_icon))
                .setImageResource(WeatherConditionID.getWeatherImageId(String.valueOf(icon), isLight));
        ((TextView) row.findViewById(R.id.detail_item_condition)).setText(condition);
        ((TextView) row.findViewById(R.id.detail_item_temp)).setText(temps);
        ((TextView) row.findViewById(R.id.detail_item_extra)).setText(extra);
        rows.addView(row);
    }
}
