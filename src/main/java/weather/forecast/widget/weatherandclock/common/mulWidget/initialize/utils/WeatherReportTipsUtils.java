/*
 * Builds the fixed content of the tips grid and filters it for selected tips. getAllTips returns a
 * new flat list on each call: three category headers, each followed by three tips, for nine tips
 * with ids 1 to 9, all unselected. Each tip copies its header's label as its category, so the two
 * always match. getAllSelectTips scans such a list and keeps only the selected tips, in list
 * order.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportCategory;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportTips;

/**
 * WeatherReportTipsPageItem 工具类
 **/
public class WeatherReportTipsUtils {
    @NonNull
    public static List<Object> getAllTips(@NonNull Context context) {
        Resources res = context.getResources();
        List<Object> weatherReportTipsList = new ArrayList<>();
        // The header label is read from resources once, and the tips below reuse it through
        // getCategory.
        WeatherReportCategory category1 = new WeatherReportCategory(res
                .getString(R.string.weather_report_transtportation));
        weatherReportTipsList.add(category1);
        // Arguments are: id, category label, localized name, the normal and press drawables, then
        // a fixed English mask string that does not vary with locale.
        weatherReportTipsList.add(new WeatherReportTips(1,category1.getCategory()
                ,res.getString(R.string.weather_report_driving)
                ,R.drawable.ic_driving_add
                ,R.drawable.ic_driving_choice
                ,"Driving"));
        weatherReportTipsList.add(new WeatherReportTips(2,category1.getCategory()
                ,res.getString(R.string.weather_report_flights)
                ,R.drawable.ic_flights_add
                ,R.drawable.ic_flights_choice
                ,"Flights"));
        weatherReportTipsList.add(new WeatherReportTips(3,category1.getCategory()
                ,res.getString(R.string.weather_report_cycling)
                ,R.drawable.ic_cycling_add
                ,R.drawable.ic_cycling_choice
                ,"Cycling"));
        // Ids continue across groups (4 to 6 here, 7 to 9 in the next group), so each id appears
        // once in the list.
        WeatherReportCategory category2 = new WeatherReportCategory(res
                .getString(R.string.weather_report_sports));
        weatherReportTipsList.add(category2);
        weatherReportTipsList.add(new WeatherReportTips(4,category2.getCategory()
                ,res.getString(R.string.weather_report_running)
                ,R.drawable.ic_running_add
                ,R.drawable.ic_running_choice
                ,"Running"));
        weatherReportTipsList.add(new WeatherReportTips(5,category2.getCategory()
                ,res.getString(R.string.weather_report_hiking)
                ,R.drawable.ic_hiking_add
                ,R.drawable.ic_hiking_choice
                ,"Hiking"));
        weatherReportTipsList.add(new WeatherReportTips(6,category2.getCategory()
                ,res.getString(R.string.weather_report_skiing)
                ,R.drawable.ic_skiing_add
                ,R.drawable.ic_skiing_choice
                ,"Skiing"));
        WeatherReportCategory category3 = new WeatherReportCategory(res
                .getString(R.string.weather_report_daily_life_with));
        weatherReportTipsList.add(category3);
        weatherReportTipsList.add(new WeatherReportTips(7,category3.getCategory()
                ,res.getString(R.string.weather_report_children)
                ,R.drawable.ic_children_add
                ,R.drawable.ic_children_choice
                ,"Children"));
        weatherReportTipsList.add(new WeatherReportTips(8,category3.getCategory()
                ,res.getString(R.string.weather_report_the_old)
                ,R.drawable.ic_the_old_add
                ,R.drawable.ic_the_old_choice
                ,"The old"));
        weatherReportTipsList.add(new WeatherReportTips(9,category3.getCategory()
                ,res.getString(R.string.weather_report_pet)
                ,R.drawable.ic_pet_add
                ,R.drawable.ic_pet_choice
                ,"Pet"));
        // Twelve elements: headers sit at positions 0, 4 and 8, and tips fill the remaining
        // positions.
        return weatherReportTipsList;
    }

    /**
     * Skips headers and returns a new list of the same tip objects in input order, empty when
     * nothing is selected. Example: with tips 2 and 7 selected, the result is [tip 2, tip 7].
     */
    public static List<WeatherReportTips> getAllSelectTips(Context context, @NonNull List<Object> tipList) {
        List<WeatherReportTips> selectedWeatherReportTipsList = new ArrayList<>();
        for(Object temp : tipList) {
            if(temp instanceof WeatherReportTips) {
                WeatherReportTips tips = (WeatherReportTips) temp;
                if(tips.isSelect()) {
                    selectedWeatherReportTipsList.add(tips);
                }
            }
        }
        return selectedWeatherReportTipsList;
    }
}
