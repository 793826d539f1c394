/*
 * Shared constants: package names for a weather locker app and its prefix, three activity result
 * codes, a referrer tag and a settings activity class name.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

public class Constants {
    public static final String WEATHER_LOCKER_PACKAGE_NAME = "mobi.rennovik.ezweather.locker.weather.weatherlocker";
    public static final String WEATHER_LOCKER_PACKAGE_NAME_PREFIX = "mobi.rennovik.ezweather.locker.weather";
    /**
     * The result codes 11, 12 and 13 must stay distinct so the receiving activity can tell them
     * apart.
     */
    public static final int RESULT_CODE_REFRESH_CURRENT = 11;
    public static final int RESULT_CODE_CHANGE_CURRENT_ID_ONLY = 12;//当前城市的id改变了
    public static final int RESULT_CODE_ADD_NEW_CITY = 13;

    public static final String USE_IN_REFEREER_WEATHER_LWP = "weather_lwp_ad";
    public static final String LOCKER_SETTING_CLASS_NAME = "com.renrafen.leftdrawerlib.ScreenlocksettingsActivity";

}
