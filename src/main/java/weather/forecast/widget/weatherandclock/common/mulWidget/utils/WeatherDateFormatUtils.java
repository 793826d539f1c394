/*
 * Converts between clock-time strings and epoch milliseconds using English-locale SimpleDateFormat
 * patterns, such as the three constants declared here.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherDateFormatUtils {

    public static final String FORMAT_HH_mm = "HH:mm";
    public static final String FORMAT_hh_mm_a = "hh:mm a";
    public static final String FORMAT_hh_a = "hh a";

    /**
     * 返回选择城市的日出的毫秒
     */
    public static long getMillsSecondsFromSunTimeString(String sunTime, String format) {
        // Only the hour and minute are copied from the parsed time onto today's Calendar, which
        // keeps the current seconds and milliseconds. For example, "06:30 PM" with FORMAT_hh_mm_a
        // gives today at 18:30, and a parse failure returns 0.
        long mills = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(sunTime);
            c.set(Calendar.HOUR_OF_DAY,date.getHours());
            c.set(Calendar.MINUTE,date.getMinutes());
            mills = c.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    public static String getTimeFromMills(long mills,String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format,Locale.ENGLISH);
        // The long is boxed and accepted by DateFormat.format(Object), then formatted in the
        // default time zone.
        String result = dateFormat.format(mills);
        return result;
    }
}
