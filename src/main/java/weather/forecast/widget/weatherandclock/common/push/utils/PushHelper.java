/*
 * Reports whether a push may ring, using the device's local hour: true from 7:00 up to 19:59 and
 * false otherwise, because the end hour 20 is excluded.
 */
package weather.forecast.widget.weatherandclock.common.push.utils;

import java.util.Calendar;

public class PushHelper {
    public static final int PUSH_RINGTONE_START_TIME = 7;
    public static final int PUSH_RINGTONE_END_TIE = 20;

    public static boolean isRingtone() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if(hour >= PUSH_RINGTONE_START_TIME && hour < PUSH_RINGTONE_END_TIE) {
            return true;
        }
        return false;
    }

}
