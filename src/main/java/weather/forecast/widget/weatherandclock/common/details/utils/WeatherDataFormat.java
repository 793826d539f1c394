/*
 * Turns an "HH:mm" clock string into epoch milliseconds on today's date.
 */
package weather.forecast.widget.weatherandclock.common.details.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherDataFormat {


    /**
     * The parsed hour and minute are copied into a Date of now, so for "06:30" the seconds and
     * milliseconds still come from the current time. Text that fails to parse returns 0.
     */
    public static long getSunTimeMillisSeconds(String dateStr) {
        long l = 0;

        //在DateFormat中，y代表年，M代表月，d代表日，h代表时(12进制)，H代表时(24进制)，m代表分，s代表秒
        Date today = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale
                .getDefault());
        Date date = null;
        try {
            date = (Date) formatter.parse(dateStr);
            today.setHours(date.getHours());
            today.setMinutes(date.getMinutes());
            l = today.getTime();


        } catch (ParseException e) {

            e.printStackTrace();
        }
        return l;

    }
}
