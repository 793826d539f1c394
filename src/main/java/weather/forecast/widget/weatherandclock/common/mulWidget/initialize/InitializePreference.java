/*
 * Static getters and setters over one private SharedPreferences file holding first-run state:
 * whether the weather-report tips should show, whether the initialize animation was shown, and
 * when the tips step started. Each setter opens a fresh editor and applies the change
 * asynchronously, and getters fall back to false or 0 when a key was never written.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize;

import android.content.Context;
import android.content.SharedPreferences;

public class InitializePreference {
    private static final String SP_NAME = "initialize_preference";
    private static final String SHOW_WEATHER_REPORT_TIPS = "show_weather_report_tips";
    private static final String SHOW_INITIALIZED_ANIMATION = "show_initialized_animation";
    private static final String SHOW_WEATHER_REPORT_TIPS_TIME = "show_weather_report_tips_time";
    
    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context context) {
        return getSharePreferences(context).edit();
    }

    /**
     * 保存是否显示天气预报提示
     */
    public static void saveShowWeatherReportTips(Context context, boolean isShow) {
        getEdit(context).putBoolean(SHOW_WEATHER_REPORT_TIPS, isShow).apply();
    }

    /**
     * 是否显示天气预报提示
     */
    public static boolean isShowWeatherReportTips(Context context) {
        return getSharePreferences(context).getBoolean(SHOW_WEATHER_REPORT_TIPS, false);
    }

    /**
     * 保存是否已展示过初始化跳转动画
     */
    public static void saveShowInitializedAnimation(Context context, boolean isShow) {
        getEdit(context).putBoolean(SHOW_INITIALIZED_ANIMATION, isShow).apply();
    }

    /**
     * 获取是否已展示过初始化跳转动画
     */
    public static boolean isShowInitializedAnimation(Context context) {
        return getSharePreferences(context).getBoolean(SHOW_INITIALIZED_ANIMATION, false);
    }

    /**
     * 保存天气预报提示弹窗显示时间
     */
    public static void saveShowWeatherReportTipsTime(Context context, long time) {
        getEdit(context).putLong(SHOW_WEATHER_REPORT_TIPS_TIME, time).apply();
    }

    /**
     * 获取天气预报提示弹窗显示时间
     */
    public static long getShowWeatherReportTipsTime(Context context) {
        // 0 means no time was saved; PersonalizedFragment saves the time when its view is created
        // and subtracts it later to get the elapsed time.
        return getSharePreferences(context).getLong(SHOW_WEATHER_REPORT_TIPS_TIME, 0);
    }
}
