/*
 * Shared constants for weather alerts: two display modes, a one-hour push expiry in milliseconds,
 * and the start and end hours for ringtone playback.
 */
package weather.forecast.widget.weatherandclock.common.push.core;

public class WeatherAlertConstant {
    public static final int SHOW_TYPE_NOTIFICATION = 0;
    public static final int SHOW_TYPE_POP_WINDOW = 1;

    /**
     * 推送超过1小时失效
     */
    public static final long PUSH_OVERDUE_TIME_MILS = 60 * 60 * 1000L;
    /**
     * 推送铃声开始时间（早上7点）
     */
    public static final int PUSH_RINGTONE_START_TIME = 7;
    /**
     * 推送铃声结束时间（晚上8点）
     */
    public static final int PUSH_RINGTONE_END_TIE = 20;
}
