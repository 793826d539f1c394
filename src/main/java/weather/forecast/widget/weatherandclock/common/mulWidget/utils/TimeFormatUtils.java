/*
 * Formats times as text in 12- or 24-hour style, depending on the flag that
 * MulPreference.get24FormatStat returns for index 0. getCurrentTimeText formats the current moment
 * as hour and minute only. getTimeFormatFullName formats a given epoch-millisecond value with
 * month and day added in front.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

public class TimeFormatUtils {

    private static final String TIME_FORMAT_HH_MM = "HH:mm";
    private static final String TIME_FORMAT_HH_MM_A = "hh:mm a";
    private static final String TIME_FORMAT_MM_DD_HH_MM = "MM/dd HH:mm";
    private static final String TIME_FORMAT_MM_DD_HH_MM_A = "MM/dd hh:mm a";

    public static String getCurrentTimeText(Context context){
        // A true value selects "HH:mm"; a false value selects "hh:mm a", which adds an AM/PM
        // marker.
        Boolean is24=MulPreference.get24FormatStat(context, 0);
        String sdf_string;
        if(is24){
            sdf_string=TIME_FORMAT_HH_MM;
        }else{
            sdf_string=TIME_FORMAT_HH_MM_A;
        }
        String constWeatherUpdateTime;
        SimpleDateFormat simpleDateFormat;
        // The default locale decides the language of the AM/PM marker.
        simpleDateFormat = new SimpleDateFormat(sdf_string, Locale.getDefault());
        constWeatherUpdateTime = simpleDateFormat.format(new Date());
        return constWeatherUpdateTime;
    }

    public static String getTimeFormatFullName(Context context, long time){
        Boolean is24=MulPreference.get24FormatStat(context, 0);
        String sdf_string;
        if(is24){
            sdf_string=TIME_FORMAT_MM_DD_HH_MM;
        }else{
            sdf_string=TIME_FORMAT_MM_DD_HH_MM_A;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(sdf_string);
        // DateFormat.format(Object) accepts the long as epoch milliseconds, and the result is
        // shown in the default time zone.
        return sdf.format(time);
    }

}
