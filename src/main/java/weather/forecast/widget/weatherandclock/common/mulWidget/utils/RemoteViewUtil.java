/*
 * Fills a home-screen widget's RemoteViews with the clock, the date and the current weather, using
 * the theme package that is in use, and pushes the result to the app widget manager. setAllData
 * always sets the clock, weekday, date and tap action. It then either starts parsing when the
 * shared WeatherData singleton is not usable yet, or runs one setter per weather field. Every view
 * id, and most colours, sizes and flags, is looked up by name in the theme package through
 * ReflectUtil. The theme's WIDGET_API_LEVEL meta-data picks between two sets of view names. Icons
 * and backgrounds come from methods called by reflection on the theme's MainActivity, with the
 * app's own icon table as a fallback, and clock and temperature text is drawn into bitmaps so the
 * theme's typeface can be used.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.WeatherConditionID;
import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.CommonMainActivity;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.WidgetTaskUtils;
import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.WidgetProvider;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextConfig;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.ThemeUtils;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class RemoteViewUtil {

    /**
     * Action of the broadcast that setForecast attaches to the forest_layout view when the theme
     * offers a day/hour forecast switch.
     */
    public static final String SWITCH_FOREST_TYPE = "SWITCH_FOREST_TYPE";

    /**
     * Mutates the given RemoteViews and returns that same object. setTime, setWeek and setDate
     * have no catch around their view lookups, so an exception they raise leaves this method
     * before any later step runs. Every setter from setAddress onward catches its own exceptions.
     * A view the theme lacks, or a missing data field, therefore leaves only that one view
     * unchanged.
     */
    public RemoteViews setAllData(Context context, RemoteViews remoteViews) {

        setTime(context, remoteViews);

        setWeek(context,remoteViews);

        setDate(context,remoteViews);

        setLayoutClickAction(context, remoteViews);


        // While WeatherData is not usable, the singleton only gets the context and
        // DataHandler.parseData is called. No weather field is written on this pass, so the layout
        // keeps whatever it showed before.
        if (!WeatherData.getInstance().isCanUse()) {
            WeatherData.getInstance().setContext(context);
            DataHandler.parseData(context);
        } else {
            // The try covers only the forecast. If the isContain4_2 lookup or getBoolean throws,
            // the forecast is skipped and every later setter still runs.
            try {
                // themes flagged isContain4_2 render no forecast
                Context themeContext = ReflectUtil.getUsingThemeContext(context);
                Boolean skipForecast = themeContext.getResources().getBoolean(ReflectUtil.getResourceId(context,
                        "isContain4_2",
                        "bool",
                        WidgetStatusManager.getInstance().getUsingTheme()));
                if (!skipForecast) {
                    setForecast(context, remoteViews);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }


            setAddress(context, remoteViews);

            setTemp(context, remoteViews);

            setHighLowTemp(context, remoteViews);

            setSunriseSunset(context, remoteViews);

            setCondition(context, remoteViews);

            setHumidity(context, remoteViews);

            setWindSpeed(context, remoteViews);

            setRealFeel(context, remoteViews);

            setUV(context, remoteViews);

            setPressure(context, remoteViews);

            setWeatherIcon(context, remoteViews);

            setWidgetBg(context, remoteViews);

            setPrecipitation(context, remoteViews);

            setDewPoint(context, remoteViews);

            setVisibility(context, remoteViews);

            setAqi(context, remoteViews);

        }

        return remoteViews;
    }


    /**
     * Assumes the formatted clock puts the hour digits at indexes 0 and 1 and the minute digits at
     * 3 and 4. The character at index 2 is not read; a literal ":" bitmap is drawn in its place. A
     * string shorter than 5 characters throws StringIndexOutOfBoundsException, which is not caught
     * here.
     */
    private RemoteViews setTime(Context context, RemoteViews remoteViews) {

        // Example: "09:45 PM" gives hour1 "0", hour2 "9", min1 "4" and min2 "5". Its length of 8
        // is over 7, so the msign view gets substring(6), "PM". "21:45" has length 5, so msign is
        // hidden.
        String clock = ToolUtils.getCurrentClockOnFormatString(context);

        String hour1 = clock.substring(0, 1);
        String hour2 = clock.substring(1, 2);
        String min1 = clock.substring(3, 4);
        String min2 = clock.substring(4, 5);

        // Themes at API level 6 or higher name the digit views clockN_image, and older themes name
        // them clockN. Both sets take five bitmaps.
        int apiLv = getUsingThemeApiLv(context);
        String usingTheme = WidgetStatusManager.getInstance().getUsingTheme();
        TextConfig textConfig = new TextConfig();
        // Falls back to white when the theme has no widget_clock_color. If building the theme
        // context itself throws, the same call inside the catch throws again and leaves the
        // method.
        try {
            textConfig.setTextColor(ReflectUtil.getUsingThemeContext(context).getResources().getColor(ReflectUtil.getResourceId(context, "widget_clock_color", "color", usingTheme)));
        }catch (Exception e) {
            textConfig.setTextColor(ReflectUtil.getUsingThemeContext(context).getResources().getColor(R.color.white));
        }
        // The theme gives the size in dp and it is converted to pixels. The fallback of 50 is set
        // directly as a pixel size, without dp conversion.
        try {
            textConfig.setTextSize(RemoteViewUtil.dp2Px(context, ReflectUtil.getUsingThemeContext(context).getResources().getInteger(ReflectUtil.getResourceId(context, "widget_clock_size_dp", "integer", usingTheme))));
        }catch (Exception e) {
            textConfig.setTextSize(50);
        }
        textConfig.setTypeface(TextRenderUtil.getWidgetClockTypeface(context));
        if (apiLv >= 6) {
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock1_image"), getTextBitmap(context, hour1,textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock2_image"), getTextBitmap(context, hour2,textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock3_image"), getTextBitmap(context, ":",textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock4_image"), getTextBitmap(context, min1,textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock5_image"), getTextBitmap(context, min2,textConfig));
        } else {
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock1"), getTextBitmap(context, hour1,textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock2"), getTextBitmap(context, hour2,textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock3"), getTextBitmap(context, ":",textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock4"), getTextBitmap(context, min1,textConfig));
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"clock5"), getTextBitmap(context, min2,textConfig));
        }
        // A zero id means the theme has no msign view, and then the AM/PM label is left alone.
        if (ReflectUtil.getIdInUsingTheme(context,"msign") != 0) {
            if (clock.length() > 7) {
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"msign"), clock.substring(6));
                remoteViews.setViewVisibility(ReflectUtil.getIdInUsingTheme(context,"msign"), View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(ReflectUtil.getIdInUsingTheme(context,"msign"), View.GONE);
            }
        }
        return remoteViews;
    }

    /**
     * Reads the integer meta-data WIDGET_API_LEVEL from the theme package's application info. A
     * separate package context is created only when the theme is a different package from this
     * app. Any failure, such as a package with no meta-data bundle, is caught and returns 0, which
     * selects the older view names everywhere. getUsingTheme must not return null here, because
     * equals is called outside the try.
     */
    private int getUsingThemeApiLv(Context context) {
        int apiLv = 0;
        String themePkg = WidgetStatusManager.getInstance().getUsingTheme();
        Context themeContext = context;
        if (!themePkg.equals(context.getPackageName())) {
            themeContext = ReflectUtil.createContextByPkgName(context, themePkg);
        }

        try {
            // Bundle.getInt returns 0 for an absent key. A null metaData raises a
            // NullPointerException, which the catch turns into level 0.
            apiLv = themeContext.getPackageManager().getApplicationInfo(themeContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("WIDGET_API_LEVEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiLv;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 50 dp at density 2.75
     * gives 137.5 + 0.5 = 138 px.
     */
    public static int dp2Px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Subtracts 0.5 and then divides, truncating toward zero. Example: 138 px at density 2.75
     * gives 137.5 / 2.75 = 50 dp.
     */
    public static int px2dp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((px - 0.5)/scale);
    }

    /**
     * Draws each character of the temperature into its own image view, right-aligned, by walking
     * the reversed string. Index 0 of the id arrays gets the last character. The value comes from
     * the hourly forecast entry at the city's hour offset, not from current conditions. Any
     * failure, including a missing theme colour or size, is caught after the slots drawn so far.
     */
    private RemoteViews setTemp(Context context, RemoteViews remoteViews) {
        final String[] TEMP_IDS_V6 = {"temp4_image", "temp3_image", "temp2_image", "temp1_image"};
        final String[] TEMP_IDS = {"temp4", "temp3", "temp2", "temp1"};
        try {
            String tempString = WeatherData.getInstance().getHourForecast().getHour(ToolUtils.getHourOffSet(context)).getTemperature() + "°";
            int length = tempString.length();
            String tempStringReverse = new StringBuffer(tempString).reverse().toString();
            int apiLv = getUsingThemeApiLv(context);
            TextConfig textConfig = new TextConfig();
            Context themeContext = null;
            themeContext = ReflectUtil.getUsingThemeContext(context);
            textConfig.setTextColor(themeContext.getResources().getColor(ReflectUtil.getResourceId(context, "widget_temp_color", "color", WidgetStatusManager.getInstance().getUsingTheme())));
            textConfig.setTextSize(dp2Px(context, themeContext.getResources().getInteger(ReflectUtil.getResourceId(context, "widget_temp_size_dp", "integer", WidgetStatusManager.getInstance().getUsingTheme()))));
            textConfig.setTypeface(TextRenderUtil.getWidgetTempTypeface(context));
            // Example: 23 gives "23°", reversed to "°32". '°' goes to temp4, '3' to temp3 and '2'
            // to temp2, and temp1 stays blank.
            String[] temp_view_ids = apiLv >= 6 ? TEMP_IDS_V6 : TEMP_IDS;
            // All four slots are first cleared with a blank bitmap (1 px wide, as getTextBitmap
            // sizes it for " "), so a shorter value does not leave digits from a longer one.
            for(String temp_view_id : temp_view_ids) {
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,temp_view_id), getTextBitmap(context, " ", textConfig));
            }

            for (int i = 0; i < length; i++) {
                String c = tempStringReverse.substring(i, i + 1);
                String temp_view_name = "";
                // A minus sign always goes to the last slot, temp1, whatever its position.
                // Example: "-5°" reversed is "°5-", so '-' at index 2 lands in temp1 instead of
                // temp2. A fifth non-minus character would index past the array and throw
                // ArrayIndexOutOfBoundsException, which the catch handles.
                if (c.equals("-")) {
                    temp_view_name = temp_view_ids[3];
                } else {
                    temp_view_name = temp_view_ids[i];
                }
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,temp_view_name), getTextBitmap(context, c, textConfig));
            }
        }catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
        return remoteViews;
    }

    /**
     * Shows the raw pressure value followed by the unit string that ToolUtils reports for the
     * saved pressure setting.
     */
    private void setPressure(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"pressure"),
                    WeatherData.getInstance().getCurrentConditions().getPressure() + " " + ToolUtils.getSavedPresUnit(context, 0));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setDewPoint(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"dew_point"),
                    WeatherData.getInstance().getCurrentConditions().getDewPoint() + "°") ;
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * The " Km" suffix is fixed text and does not depend on any unit setting.
     */
    private void setVisibility(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"visibility"),
                    WeatherData.getInstance().getCurrentConditions().getVisibility() + " Km") ;
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * AQI is read from DetailsPreferences, keyed by the current city id, and not from WeatherData.
     * A fresh CityDataManager is built on each call.
     */
    private void setAqi(Context context, RemoteViews remoteViews) {
        try {
            CityDataManager cityDataManager = new CityDataManager(context);
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"aqi"),
                    "" + DetailsPreferences.getAqiValue(context, cityDataManager.getCurrentCityId())) ;
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * The city name comes from CityDataManager's current city rather than from the weather data.
     */
    private void setAddress(Context context, RemoteViews remoteViews) {
        try {
            CityDataManager cityDataManager = new CityDataManager(context);
            String address = cityDataManager.getCurrentCityDate().getCityName();
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"address"), address);
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }


    /**
     * A tap anywhere on widgetlayout opens CommonMainActivity with an extra marking the launch as
     * coming from the widget. With the same request code and intent and flags 0, repeated calls
     * resolve to the same PendingIntent instead of creating new ones.
     */
    private void setLayoutClickAction(Context context, RemoteViews remoteViews) {
        try {
            Intent intent = new Intent(context, CommonMainActivity.class);
            intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_WIDGET);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 13123, intent, 0);
            remoteViews.setOnClickPendingIntent(ReflectUtil.getIdInUsingTheme(context,"widgetlayout"), pendingIntent);
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills views day1 through day7 from forecast days 1 to 7; day 0 is used for today's values
     * elsewhere. Each day has its own try, so a missing view or a short forecast list stops only
     * the remaining fields of that day. Icons always use the day variant.
     */
    private RemoteViews setForecastByDayIndex(Context context, RemoteViews remoteViews) {
        WeatherData weatherData = WeatherData.getInstance();
        for (int i = 1; i <= 7; i++) {
            try {
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_name"), weatherData.getDayForecast().getDay(i).getDayCode());
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_temp_high"), weatherData.getDayForecast().getDay(i).getDayTime().getHighTemperature()+"°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_temp_low"), weatherData.getDayForecast().getDay(i).getDayTime().getLowTemperature()+"°");
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_icon"), getWidgetWeatherIconBitmap(context, ""+weatherData.getDayForecast().getDay(i).getDayTime().getWeatherIcon(), true));
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_condition"), weatherData.getDayForecast().getDay(i).getDayTime().getTxtShort());
                String observationTime = weatherData.getDayForecast().getDay(i).getObservationTime();
                // A "-" observation time is a placeholder and shows "--". Otherwise the
                // "yyyy-MM-dd" date is parsed and reformatted with the country-specific pattern.
                // Locale.US keeps the parse independent of the device language.
                if(!"-".equals(observationTime)){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = sdf.parse(observationTime);
                    String dateFormatByCountry = ToolUtils.getDateFormatByCountry(context);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatByCountry, Locale.US);
                    String day_of_date = dateFormat.format(date);
                    if (day_of_date != null) {
                        remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_date"), day_of_date);
                    }
                }else {
                    remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"day" + i + "_date"), "--");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return remoteViews;
    }

    /**
     * Fills views hour1 through hour(size-1) from hourly entries 1 onward, then writes "--"
     * placeholders up to hour12. Example: with 10 entries, hour1 to hour9 get data and hour10 to
     * hour12 get dashes. With 13 or more entries, no placeholders are written.
     */
    private RemoteViews setForecastByHourIndex(Context context, RemoteViews remoteViews) {
        WeatherData weatherData = WeatherData.getInstance();
        int size = weatherData.getHourForecast().getHours().size();
        SimpleDateFormat format;
        // The pattern must match the stored hour strings, for example "09 PM" in 12-hour mode or
        // "21:00" in 24-hour mode. It is used only to parse the time for the day/night icon
        // choice, and the parsed value carries a time of day with the date fields at their epoch
        // defaults.
        if (!MulPreference.get24FormatStat(context, 0)) {
            format = new SimpleDateFormat("hh a", Locale.US);
        } else {
            format = new SimpleDateFormat("HH:mm", Locale.US);
        }
        for (int i = 1; i < size; i++) {
            try {
                // If the stored time does not match the chosen pattern, the ParseException is
                // caught and that whole hour is skipped before any of its views change.
                boolean isLight = ToolUtils.isLight(context, format.parse(((WeatherData.Hour) weatherData.getHourForecast().getHours().get(i)).getTime()).getTime());
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"hour" + i + "_name"), weatherData.getHourForecast().getHour(i).getTime());
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"hour" + i + "_temp"), weatherData.getHourForecast().getHour(i).getTemperature() + "°");
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"hour" + i + "_icon"), getWidgetWeatherIconBitmap(context, ""+weatherData.getHourForecast().getHour(i).getWeatherIcon(), isLight));
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        if (size < 13) {
            for (int i = size; i < 13; i++) {
                try {
                    remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"hour" + i + "_name"), "--");
                    remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"hour" + i + "_temp"), "--");
                    // "-1" goes through the theme's icon method and then, when that gives 0,
                    // through the built-in table to get the placeholder icon.
                    remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"hour" + i + "_icon"), getWidgetWeatherIconBitmap(context, "-1", true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return remoteViews;
    }
    /**
     * Themes at API level 6 or higher have three modes. forest_contain_day_and_hour shows both the
     * hourly and daily lists. forecast_day_and_hour_switch shows one list chosen by a saved
     * preference, with a tap on forest_layout to switch. Otherwise only the daily list is shown.
     * Older themes get four fixed days through individually named views.
     */
    private void setForecast(Context context, RemoteViews remoteViews) {
        int apiLv = getUsingThemeApiLv(context);
        WeatherData weatherData = WeatherData.getInstance();
        boolean isLight = true;
        int hourforest_main_layout_id = ReflectUtil.getIdInUsingTheme(context,"hourforest_main_layout");
        int dayforest_main_layout_id = ReflectUtil.getIdInUsingTheme(context,"dayforest_main_layout");
        // The hourly layout is hidden first, so only a mode that calls for it makes it visible
        // again.
        if (hourforest_main_layout_id != 0) {
            remoteViews.setViewVisibility(hourforest_main_layout_id, View.GONE);
        }
        if (apiLv >= 6) {
            // Both lookups return 0 when the theme does not define the flag, and the checks below
            // test for that before calling getBoolean.
            int forest_contain_day_and_hour_id = ReflectUtil.getResourceId(context, "forest_contain_day_and_hour", "bool", WidgetStatusManager.getInstance().getUsingTheme());
            int forecast_day_and_hour_switch = ReflectUtil.getResourceId(context, "forecast_day_and_hour_switch", "bool", WidgetStatusManager.getInstance().getUsingTheme());
            if (forest_contain_day_and_hour_id != 0 && ReflectUtil.getUsingThemeContext(context).getResources().getBoolean(forest_contain_day_and_hour_id)) {
                setForecastByHourIndex(context, remoteViews);
                setForecastByDayIndex(context, remoteViews);
                if (hourforest_main_layout_id != 0) {
                    remoteViews.setViewVisibility(hourforest_main_layout_id, View.VISIBLE);
                }
            } else if (forecast_day_and_hour_switch != 0 && ReflectUtil.getUsingThemeContext(context).getResources().getBoolean(forecast_day_and_hour_switch)) {
                // A true preference selects the daily list and a false one the hourly list. The
                // views of the other list are hidden.
                if (WidgetPreference.getWidgetForecastType(context)) {
                    setForecastByDayIndex(context, remoteViews) ;
                    remoteViews.setViewVisibility(hourforest_main_layout_id, View.GONE);
                    remoteViews.setViewVisibility(dayforest_main_layout_id, View.VISIBLE);

                } else {
                    setForecastByHourIndex(context, remoteViews);
                    remoteViews.setViewVisibility(hourforest_main_layout_id, View.VISIBLE);
                    remoteViews.setViewVisibility(dayforest_main_layout_id, View.GONE);
                }
                // An explicit broadcast to WidgetProvider in this package. Request code 794824
                // keeps it separate from the other PendingIntents built in this file.
                Intent forestSwitchIntent = new Intent(context, WidgetProvider.class);
                forestSwitchIntent.setAction(SWITCH_FOREST_TYPE);
                forestSwitchIntent.setPackage(context.getPackageName());
                PendingIntent forestSwitchPendingIntent = PendingIntent.getBroadcast(context,794824,forestSwitchIntent,0);
                remoteViews.setOnClickPendingIntent(ReflectUtil.getIdInUsingTheme(context,"forest_layout"),forestSwitchPendingIntent);

            } else {
                setForecastByDayIndex(context, remoteViews);
            }
        } else {
            // Each of the four days has its own try, so a missing day or view leaves the other
            // days filled.
            try {
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"dayone_name"), weatherData.getDayForecast().getDay(1).getDayCode());
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"dayone_icon"), getWidgetWeatherIconBitmap(context, ""+weatherData.getDayForecast().getDay(1).getDayTime().getWeatherIcon(), isLight));
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"first_day_temp_high"), weatherData.getDayForecast().getDay(1).getDayTime().getHighTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"first_day_temp_low"), weatherData.getDayForecast().getDay(1).getDayTime().getLowTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"dayone_condition"), weatherData.getDayForecast().getDay(1).getDayTime().getTxtShort());
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
            try {
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"daytwo_name"), weatherData.getDayForecast().getDay(2).getDayCode());
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"daytwo_icon"), getWidgetWeatherIconBitmap(context, ""+weatherData.getDayForecast().getDay(2).getDayTime().getWeatherIcon(), isLight));
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"second_day_temp_high"), weatherData.getDayForecast().getDay(2).getDayTime().getHighTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"second_day_temp_low"), weatherData.getDayForecast().getDay(2).getDayTime().getLowTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"daytwo_condition"), weatherData.getDayForecast().getDay(2).getDayTime().getTxtShort());
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
            try {
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"daythree_name"), weatherData.getDayForecast().getDay(3).getDayCode());
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"daythree_icon"), getWidgetWeatherIconBitmap(context, ""+weatherData.getDayForecast().getDay(3).getDayTime().getWeatherIcon(), isLight));
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"third_day_temp_high"), weatherData.getDayForecast().getDay(3).getDayTime().getHighTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"third_day_temp_low"), weatherData.getDayForecast().getDay(3).getDayTime().getLowTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"daythree_condition"), weatherData.getDayForecast().getDay(3).getDayTime().getTxtShort());
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
            try {
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"dayfour_name"), weatherData.getDayForecast().getDay(4).getDayCode());
                remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"dayfour_icon"), getWidgetWeatherIconBitmap(context, ""+weatherData.getDayForecast().getDay(4).getDayTime().getWeatherIcon(), isLight));
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"four_day_temp_high"), weatherData.getDayForecast().getDay(4).getDayTime().getHighTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"four_day_temp_low"), weatherData.getDayForecast().getDay(4).getDayTime().getLowTemperature() + "°");
                remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"dayfour_condition"), weatherData.getDayForecast().getDay(4).getDayTime().getTxtShort());
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Day 0 is today; the high and low are taken from its daytime part.
     */
    private void setHighLowTemp(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"high"), WeatherData.getInstance().getDayForecast().getDay(0).getDayTime().getHighTemperature()+"°");
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"low"), WeatherData.getInstance().getDayForecast().getDay(0).getDayTime().getLowTemperature()+"°");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }
    private void setSunriseSunset(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"sunrise"), WeatherData.getInstance().getDayForecast().getDay(0).getSunRise());
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"sunset"), WeatherData.getInstance().getDayForecast().getDay(0).getSunSet());
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setCondition(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"condition"), WeatherData.getInstance().getCurrentConditions().getWeatherText()+"");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Wind direction is converted to text by ToolUtils. The speed is shown as stored, and the unit
     * comes from the saved speed setting.
     */
    private void setWindSpeed(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"wind_direction"), ToolUtils.getDirection(context, WeatherData.getInstance().getCurrentConditions().getWindDirection()));
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"wind_speed"), WeatherData.getInstance().getCurrentConditions().getWindSpeed()+"");
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"wind_unit"), ToolUtils.getSavedSpeedUnit(context, 0));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setHumidity(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"humidity"), WeatherData.getInstance().getCurrentConditions().getHumidity());
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setRealFeel(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"feel_like"), WeatherData.getInstance().getCurrentConditions().getRealFeel()+"°");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setUV(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"uv"), WeatherData.getInstance().getCurrentConditions().getUvIndex()+"");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }


    /**
     * The day/night choice is made for the city's local time: the current time plus the hour
     * offset converted to milliseconds. Example: an offset of 3 adds 3 × 3,600,000 = 10,800,000
     * ms.
     */
    private void setWeatherIcon(Context context, RemoteViews remoteViews) {
        try {
            boolean isLight = ToolUtils.isLight(context,System.currentTimeMillis() + ToolUtils.getHourOffSet(context) * 1000 * 60 * 60);
            remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"todayimage"), getWidgetWeatherIconBitmap(context, WeatherData.getInstance().getCurrentConditions().getWeatherIcon(), isLight));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setPrecipitation(Context context, RemoteViews remoteViews) {
        try {
            remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"precipitation"), WeatherData.getInstance().getDayForecast().getDay(0).getProbabilityOfPrecipitation() + "%");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the theme's isBackgroundChange flag is true. It then fills views widget_bg_1
     * through widget_bg_N, where N is the theme's bg_id_count, all with the same bitmap for the
     * current icon and day/night state. A count of 0 writes nothing, and a missing flag or count
     * is caught.
     */
    private void setWidgetBg(Context context, RemoteViews remoteViews) {
        try {
            boolean isBgChange = false;
            Context themeContext = ReflectUtil.getUsingThemeContext(context);
            isBgChange = themeContext.getResources().getBoolean(ReflectUtil.getResourceId(context,
                    "isBackgroundChange",
                    "bool",
                    WidgetStatusManager.getInstance().getUsingTheme()));
            if (isBgChange) {
                boolean isLight = ToolUtils.isLight(context, System.currentTimeMillis() + ToolUtils.getHourOffSet(context) * 1000 * 60 * 60);
                int bgIdCount = ReflectUtil.getUsingThemeContext(context).getResources().getInteger(ReflectUtil.getResourceId(context, "bg_id_count", "integer", WidgetStatusManager.getInstance().getUsingTheme()));
                for (int i = 1; i <= bgIdCount; i++) {
                    remoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context,"widget_bg_" + i), getWidgetWeatherBgBitmap(context, String.valueOf(WeatherData.getInstance().getCurrentConditions().getWeatherIcon()), isLight));
                }

            }
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Pattern "E" with Locale.US gives a short English weekday such as "Mon", whatever the device
     * language.
     */
    private void setWeek(Context context, RemoteViews remoteViews) {
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
        Date date = new Date();
        remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "weekday"), sdf.format(date));
    }

    /**
     * The pattern comes from the country setting. Locale.US means any month or day names in it are
     * printed in English.
     */
    private void setDate(Context context,RemoteViews remoteViews){
        String format = ToolUtils.getDateFormatByCountry(context);
        SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
        Date date = new Date();
        remoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context,"date"), sdf.format(date));
    }

    /**
     * Resolves the icon through the theme package, except for theme packages with the checked name
     * prefix, where this app's own context and resources are used. An id that cannot be found
     * makes getDrawable throw, and every caller catches that.
     */
    private Bitmap getWidgetWeatherIconBitmap(Context context, String iconString, boolean isLight) {
        Context themeContext = ReflectUtil.getUsingThemeContext(context);
        if (themeContext.getPackageName().startsWith("mobi.rennovik.ezweather.locker")) {
            themeContext = context;
        }

        int iconIdInTheme = getWidgetWeatherDrawableId(themeContext,iconString,isLight,"getIconIdByWeatherString");
        Drawable iconDrawable = themeContext.getResources().getDrawable(iconIdInTheme);
        return drawable2Bitmap(iconDrawable);

    }

    /**
     * The three method names are tried in order, and the drawable is then loaded from the theme's
     * resources.
     */
    private Bitmap getWidgetWeatherBgBitmap(Context context, String iconString, boolean isLight) {
        Context themeContext = ReflectUtil.getUsingThemeContext(context);
        int iconIdInTheme = getWidgetWeatherDrawableId(themeContext, iconString, isLight, "get42BgIdByWeatherString");
        // The helper returns 0 for the 4x2 methods the theme lacks, so the next method name is
        // tried, and only the last one falls back to the built-in table.
        if (iconIdInTheme == 0) {
            iconIdInTheme = getWidgetWeatherDrawableId(themeContext, iconString, isLight, "get42ForecastBgIdByWeatherString");
        }
        if (iconIdInTheme == 0) {
            iconIdInTheme = getWidgetWeatherDrawableId(themeContext, iconString, isLight, "get41BgIdByWeatherString");
        }
        Drawable iconDrawable = themeContext.getResources().getDrawable(iconIdInTheme);
        return drawable2Bitmap(iconDrawable);

    }

    /**
     * Converts the numeric icon code to a string and delegates to the String overload.
     */
    private Bitmap getWidgetWeatherIconBitmap(Context context, int iconString, boolean isLight) {
        return getWidgetWeatherIconBitmap(context, "" + iconString, isLight);

    }

    /**
     * Public variant that resolves the icon through the theme's getIconIdByWeatherString, without
     * the package-prefix exception of getWidgetWeatherIconBitmap. The cast throws
     * ClassCastException when the drawable is not a BitmapDrawable.
     */
    public Bitmap getBitmapFromUsingTheme(Context context, int weatherIconId, boolean isLight) {
        Drawable drawable = ReflectUtil.getUsingThemeContext(context).getResources().getDrawable(getWidgetWeatherDrawableId(ReflectUtil.getUsingThemeContext(context), "" + weatherIconId, isLight, "getIconIdByWeatherString"));
        return drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Renders one piece of text into a bitmap sized from the bounds of "0", not of the content, so
     * every digit gets the same cell and the digits stay aligned. The bitmap is 1 dp wider and 4
     * dp taller than that cell, with the text centred at width/2 and its baseline at height + 3
     * dp. Example at density 3 with "0" measuring 60×80 px: the bitmap is 63×92 px and the
     * baseline is at y 89.
     */
    private Bitmap getTextBitmap(Context context, String content, TextConfig textConfig) {

        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setColor(textConfig.getTextColor());
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textConfig.getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(textConfig.getTypeface());
        paint.getTextBounds("0", 0, 1, rect);
        int width = rect.width();
        int height = rect.height();

        // A blank string, or a zero-sized measurement, gives a 1×20 px cell, so the bitmap is
        // effectively empty but still valid.
        if (width == 0 || content.equals(" ")) {
            width = 1;
            height = 20;
        }
        if (height == 0 || content.equals(" ")) {
            width = 1;
            height = 20;
        }
        // The onedot bitmap is loaded first so it is returned if createBitmap or drawing throws.
        Bitmap myBitmap = drawable2Bitmap(context.getResources().getDrawable(R.drawable.onedot));

        try {
            myBitmap = Bitmap.createBitmap(width + dp2Px(context, 1), height + dp2Px(context, 4), Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap);
            myCanvas.drawText(content, width /2 , height + dp2Px(context, 3), paint);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Does nothing unless at least one widget instance of WidgetProvider exists and a theme is in
     * use. The theme's own RemoteViews are used when the theme is free or when any of the three
     * listed packages passes the package-and-signature check. Otherwise the fallback layout is
     * used. The chosen views go to every instance at once.
     */
    public static void updateWidget(Context context) {
        try {
            ComponentName componentName = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgets = appWidgetManager.getAppWidgetIds(componentName);
            if (widgets.length > 0) {
                String themePkg = WidgetStatusManager.getInstance().getUsingTheme();
                if (null != themePkg){
                    // Defaults to true, so a theme without an isFree flag, or a failed lookup,
                    // counts as free.
                    boolean isFree = true;
                    try {
                        isFree = ReflectUtil.createContextByPkgName(context, themePkg).getResources().getBoolean(ReflectUtil.getResourceId(context, "isFree", "bool", themePkg));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    RemoteViews remoteViews;
                    if (isFree || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip") || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget") || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.widget")) {
                        remoteViews = ThemeUtils.getRemoteViewsFromTheme(context, themePkg);
                    } else {
                        remoteViews = getOnlyAmberCanUseRemoteViews(context,themePkg);
                    }
                    // A null result from ThemeUtils pushes nothing, and the widgets keep their
                    // current content.
                    if (remoteViews != null) {
                        appWidgetManager.updateAppWidget(widgets, remoteViews);
                        Log.d("wzw", "RemoteView Utilsupdate widget : " + widgets.length);
                    }
                    return;
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a layout from this app's own package, not from the theme. When WidgetTaskUtils
     * reports the weather app installed, the text and button label are set and the button
     * broadcasts the apply action with the theme package as an extra. Otherwise it broadcasts the
     * download action and the layout's own texts stay.
     */
    private static RemoteViews getOnlyAmberCanUseRemoteViews(Context context, String themePkg) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_only_amber_weather_can_use);
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        boolean amberInstalled = WidgetTaskUtils.isWeatherInstalled(context);
        if (amberInstalled) {
            remoteViews.setTextViewText(R.id.widget_only_amber_text, context.getString(R.string.widget_apply_by_amber));
            remoteViews.setTextViewText(R.id.widget_only_amber_button, context.getResources().getString(R.string.apply));
            intent.setAction("widget.action.apply_for_amber");
            intent.putExtra("theme_pkg", themePkg);
        }else {
            intent.setAction("widget.action.download_amber");
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so theme_pkg
        // follows the theme in use. Request codes 257 and 258 keep the two button intents apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 257, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_only_amber_button, pendingIntent);

        //amber widget更多
        Intent moreIntent = new Intent();
        moreIntent.setPackage(context.getPackageName());
        moreIntent.setAction("widget.action.more_skin");
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 258, moreIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_only_amber_button_more, pendingIntent1);
        return remoteViews;
    }

    /**
     * Replaces the views of every widget instance of WidgetProvider with the given RemoteViews,
     * whatever their ids.
     */
    public void updateWidget(Context context, RemoteViews remoteViews){
        ComponentName componentName = new ComponentName(context,WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName,remoteViews);
    }

    /**
     * Works only for BitmapDrawable. Any other drawable type throws ClassCastException, and null
     * throws NullPointerException.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Loads the class "<package>.MainActivity" through the given context's class loader, creates a
     * new instance with its no-argument constructor, and calls the named (String, boolean) method,
     * which must return an Integer. The listed reflection exceptions are caught and leave the id
     * at 0. An exception outside that list, such as a null or non-Integer return, propagates to
     * the caller.
     */
    private int getWidgetWeatherDrawableId(Context context, String iconString, boolean isLight, String functionName) {
        int iconId = 0;
        ClassLoader loader = context.getClassLoader();

        try {
            Class<?> clazz = loader.loadClass(context.getPackageName() + ".MainActivity");
            Object obj = clazz.newInstance();
            Method method = clazz.getMethod(functionName, String.class, boolean.class);
            iconId = (Integer) method.invoke(obj, iconString, isLight);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // A 0 from the theme, or any reflection failure, falls back to the app's own icon table,
        // except for the 4x2 background methods, whose caller tries further methods first.
        if (iconId == 0 && !functionName.startsWith("get42")) {
            iconId = WeatherConditionID.getWeatherImageId(iconString, isLight);
        }
        return iconId;
    }

}
