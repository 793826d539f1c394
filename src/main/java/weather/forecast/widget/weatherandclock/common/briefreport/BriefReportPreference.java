/*
 * Static getters and setters over the private SharedPreferences file "brief_report", holding the
 * per-period report switches, the daily unlock counters with the date they belong to, the lifetime
 * show and click counters, and a user ad-value platform with its update time. Each call opens the
 * preferences again and writes with synchronous commit(), so a value is on disk before the setter
 * returns.
 */
package weather.forecast.widget.weatherandclock.common.briefreport;

import android.content.Context;

/**
 * SP存储的一些数据保存
 *
 */

public class BriefReportPreference {

    /**
     * Every key below lives in this one file, so renaming it would lose all stored counters and
     * switches.
     */
    public static final String SP_NAME = "brief_report";

    /**
     * Daily counters, reset by BriefReportManager whenever REPORT_CURRENT_DATE changes.
     */
    public static final String UNLOCK_TIMES_IN_MORNING = "unlock_times_in_morning";
    public static final String UNLOCK_TIMES_IN_NIGHT = "unlock_times_in_night";
    public static final String CLICK_TIMES_IN_MORING = "click_times_in_moring";
    public static final String CLICK_TIMES_IN_NIGHT = "click_times_in_night";

    public static final String MORNING_SWITCH_ON = "morning_switch_on";
    public static final String NIGHT_SWITCH_ON = "night_switch_on";

    /**
     * Holds BriefReportManager's "year-month-day" key that decides when the unlock counters reset.
     */
    public static final String REPORT_CURRENT_DATE = "report_current_date";

    /**
     * 报告在早晨出现的次数
     */
    public static final String SHOW_MORING_REPORT_TIME = "show_moring_report_time";

    /**
     * 报告在晚上出现的次数
     */
    public static final String SHOW_NIGHT_REPORT_TIME = "show_night_report_time";

    /**
     * 报告的总出现次数
     */
    public static final String SHOW_REPORT_TIME = "show_brief_report_time";

    /**
     * 用户的广告价值平台
     */
    public static final String USER_AD_VALUE_FIRST_PLATFORM = "user_ad_value_first_platform";

    /**
     * 用户的广告价值最后更新时间
     */
    public static final String USER_AD_VALUE_LAST_UPDATE_TIME = "user_ad_value_last_update_time";

    /**
     * @return 是否打开早晨报告开关
     */
    public static boolean isMorningSwitchOn(Context context) {
        // Defaults to true, so the morning report is on until the user saves false.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(MORNING_SWITCH_ON, true);
    }

    /**
     * 保存(是否打开)早晨的报告开关
     *
     */
    public static void saveMorningSwitchOn(Context context, boolean on) {
        // commit() writes synchronously, so the new value is on disk before this returns.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(MORNING_SWITCH_ON, on).commit();
    }

    /**
     * @return 是否打开晚上报告开关
     */
    public static boolean isNightSwitchOn(Context context) {
        // Defaults to true, like the morning switch.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(NIGHT_SWITCH_ON, true);
    }

    /**
     * 保存(是否打开)晚上的报告开关
     *
     */
    public static void saveNightSwitchOn(Context context, boolean on) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(NIGHT_SWITCH_ON, on).commit();
    }

    /**
     * 读取早晨解锁的次数
     *
     */
    public static int readUnlockTimesInMorning(Context context) {
        // Defaults to 0, which puts a new install at the start of the morning count.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(UNLOCK_TIMES_IN_MORNING, 0);
    }

    /**
     * 读取晚上解锁的次数
     *
     */
    public static int readUnlockTimesInNight(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(UNLOCK_TIMES_IN_NIGHT, 0);
    }

    /**
     * 保存早晨解锁的次数
     *
     */
    public static void saveUnlockTimesInMorning(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(UNLOCK_TIMES_IN_MORNING, count).commit();
    }

    /**
     * 保存晚上解锁的次数
     *
     */
    public static void saveUnlockTimesInNight(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(UNLOCK_TIMES_IN_NIGHT, count).commit();
    }

    /**
     * Lifetime show counters, never reset by the daily date change; statisticsShowEvent reads,
     * increments and saves them.
     */
    public static void saveMoringReportTime(Context context, int time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(SHOW_MORING_REPORT_TIME, time).commit();
    }

    public static int getMoringReportTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SHOW_MORING_REPORT_TIME, 0);
    }

    public static void saveNightReportTime(Context context, int time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(SHOW_NIGHT_REPORT_TIME, time).commit();
    }

    public static int getNightReportTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SHOW_NIGHT_REPORT_TIME, 0);
    }

    public static int getClickTimesInNight(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CLICK_TIMES_IN_NIGHT, 0);
    }

    public static void saveClickTimesInMorning(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(CLICK_TIMES_IN_MORING, count).commit();
    }

    public static int getClickTimesInMoring(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CLICK_TIMES_IN_MORING, 0);
    }

    public static void saveClickTimesInNight(Context context, int time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(CLICK_TIMES_IN_NIGHT, time).commit();
    }

    public static String getCurrentDate(Context context) {
        // Returns "" when unset, which BriefReportManager treats as first use.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(REPORT_CURRENT_DATE, "");
    }

    public static void saveCurrentDate(Context context, String date) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(REPORT_CURRENT_DATE, date).commit();
    }

    /**
     *
     * 获取用户的广告价值平台
     */
    public static int getUserAdValueFirstPlatform(Context context){
        // -1 means no platform has been stored yet.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt(USER_AD_VALUE_FIRST_PLATFORM,-1);
    }

    /**
     * 设置用户的广告价值平台
     */
    public static void setUserAdValueFirstPlatform(Context context,int value){
        // The update time is stamped first and committed on its own, so it changes even if the
        // later write of the value does not.
        BriefReportPreference.setUserAdValueLastUpdateTime(context);
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putInt(USER_AD_VALUE_FIRST_PLATFORM, value).commit();
    }

    /**
     *
     * 获取用户的价值更新时间
     */
    public static long getUserAdValueLastUpdateTime(Context context){
        // 0 means never updated.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getLong(USER_AD_VALUE_LAST_UPDATE_TIME,0);
    }

    /**
     *
     * 设置用户的价值更新时间
     */
    public static void setUserAdValueLastUpdateTime(Context context){
        // Always stores the current wall-clock time in milliseconds; callers cannot pass their own
        // time.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putLong(USER_AD_VALUE_LAST_UPDATE_TIME, System.currentTimeMillis()).commit();
    }


}
