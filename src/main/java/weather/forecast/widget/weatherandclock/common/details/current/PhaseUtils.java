/*
 * Turns epoch-millisecond times into display strings for the phase details. getFormatterHour picks
 * a 24-hour or 12-hour pattern from the stored preference. getFormatterDate uses the per-country
 * date pattern from ToolUtils.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

public class PhaseUtils {

    /**
     * Formats the time as 08:00 or 08:00AM, depending on the 24-hour setting.
     */
    public static String getFormatterHour(Context context, long time) {
        SimpleDateFormat sdf;
        boolean is24 = MulPreference.get24FormatStat(context, 0);
        if (is24) {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            sdf = new SimpleDateFormat("hh:mmaa", Locale.US);
        }
        return sdf.format(time);
    }

    public static String getFormatterDate(Context context,long time){
        String dateFormatStyle = ToolUtils.getDateFormatByCountry(context);
        // No locale is passed, so month and day names follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStyle);
        return sdf.format(time);
    }
}
