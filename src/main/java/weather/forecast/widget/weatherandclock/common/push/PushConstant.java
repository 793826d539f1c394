/*
 * Bundle keys for pop data, plus paired request and notification ids for the temperature-change,
 * weather-warning and AQI pushes; NotificationEventReceiver cancels notifications by
 * TEMP_CHANGE_PUSH_ID and AQI_PUSH_ID.
 */
package weather.forecast.widget.weatherandclock.common.push;

/**
 * Push相关的常量
 */
public class PushConstant {
    public static final String BUNDLE_KEY_POP_DATA = "popData";
    public static final String BUNDLE_KEY_POP_FLAG = "popFlag";
    public static final int TEMP_CHANGE_REQUEST_ID = 0x2354;        // 温度变化推送系统通知的RequestID
    public static final int TEMP_CHANGE_PUSH_ID = 0x8333;           // 温度变化推送系统通知的ID
    public static final int WEATHER_WARNING_REQUEST_ID = 0x6321;    // 气象推送系统通知的RequestID
    public static final int WEATHER_WARNING_ID = 0x6322;            // 气象推送系统通知的ID

    public static final int AQI_PUSH_REQUEST_ID = 0x7321;    // aqi推送系统通知的RequestID
    public static final int AQI_PUSH_ID = 0x7322;            // aqi推送系统通知的ID
}
