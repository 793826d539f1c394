/*
 * Stores small app-wide values in one SharedPreferences file and exposes them through static
 * getters and setters, several of which create a value on first read. getFirstOpenTime falls back
 * to an older preference file and then to the current time. getABTestIsB draws a random group, and
 * getReferrer copies a value from another file. Each writes what it chose back, so later calls
 * return the same value. Writes use apply(), which updates the in-memory values at once and saves
 * to disk in the background.
 */
package weather.forecast.widget.weatherandclock.base_library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * 用于存储一些简单的公共数据
 */

public class BaseCommonSharePreference {
    /**
     * Every call passes mode 0 with this name, which equals Context.MODE_PRIVATE.
     */
    public final static String SP_NAME = "base_share_preference";  // 用于存储插件或主工程的一些常用属性 sp

    public final static String WIDGET_BASE_FIRST_OPEN_TIME = "widget_base_first_open_time"; // 记录第一次启动的时间
    public final static String AB_TEST_IS_B = "AB_TEST_IS_B";    // 记录当前 AB 测试的分组
    public final static String INSTALL_REFERRER = "install_referrer";    // 安装来源记录
    public final static String HAS_SHOW_BG_SET_GUID = "has_show_bg_set_guid";    // 是否已显示过背景设置引导
    public final static String FIRST_INIT_FACEBOOK_STATISTICAL = "first_init_facebook_statistical";
    public final static String USER_TEST_TYPE = "user_test_type";    // ABC 测试用户类型， 默认 -1
    public final static String ABCD_TEST_TYPE = "abcd_test_type";    // ABCD 测试用户类型， 默认 -1

    /**
     * 设置第一次启动 天气插件 的时间
     */
    public static void setFirstOpenTime(Context mContext, Long firstOpenTime) {
        // Zero means nothing is stored yet, so only the first call writes; e.g. stored 0, a call
        // with 1000 stores 1000, and a later call with 2000 leaves 1000.
        if (mContext.getSharedPreferences(SP_NAME, 0).getLong(WIDGET_BASE_FIRST_OPEN_TIME, 0) == 0) {
            mContext.getSharedPreferences(SP_NAME, 0).edit().putLong(WIDGET_BASE_FIRST_OPEN_TIME, firstOpenTime).apply();
        }
    }

    /**
     * 获取第一次启动 天气插件 的时间
     */
    public static long getFirstOpenTime(Context mContext) {
        long firstOpenTime = mContext.getSharedPreferences(SP_NAME, 0).getLong(WIDGET_BASE_FIRST_OPEN_TIME, 0);
        // When nothing is stored, it takes "first_open_time" from the "mul_world" file, or else
        // the current time.
        if (firstOpenTime == 0) {
            firstOpenTime = mContext.getSharedPreferences("mul_world", 0).getLong("first_open_time", 0);
            if (firstOpenTime == 0) {
                firstOpenTime = System.currentTimeMillis();
            }
            // Saving here fixes the value from the first read on, and a later setFirstOpenTime
            // then finds it nonzero and does nothing.
            mContext.getSharedPreferences(SP_NAME, 0).edit().putLong(WIDGET_BASE_FIRST_OPEN_TIME, firstOpenTime).apply();
        }
        return firstOpenTime;
    }

    /**
     * 获取 A/B 测试分组，未初始化时随机分配 0 或 1
     */
    public static int getABTestIsB(Context mContext) {
        int ABTest = mContext.getSharedPreferences(SP_NAME, 0).getInt(AB_TEST_IS_B, -1);
        // -1 marks an unassigned group; nextInt(2) yields 0 or 1 with equal chance, and the saved
        // draw is reused on every later call.
        if (ABTest == -1) {
            ABTest = new Random().nextInt(2);
            mContext.getSharedPreferences(SP_NAME, 0).edit().putInt(AB_TEST_IS_B, ABTest).apply();
        }
        return ABTest;
    }

    /**
     * amberWidget 天气打开次数统计
     */
    public static int getWeatherActivityOpenCount(Context context) {
        // The count is read from the separate "mul_widget" file and is 0 when never written.
        return context.getSharedPreferences("mul_widget",
                Context.MODE_PRIVATE).getInt("weather_activity_open_count", 0);
    }

    /**
     * 设置安装登录 referrer
     * @param referrer 重复设置会覆盖原值
     */
    public static void setReferrer(Context mContext, String referrer) {
        mContext.getSharedPreferences(SP_NAME, 0).edit().putString(INSTALL_REFERRER, referrer).apply();
    }

    /**
     * 获取安装登录 referrer
     * 如果没有则用低优先级的IST 参数, low level
     */
    public static String getReferrer(Context context) {
        String referrer = context.getSharedPreferences(SP_NAME, 0).getString(INSTALL_REFERRER, null);
        // Null means no referrer was saved; the IST file's "ist_referrer" value, or "none" when
        // that is absent too, is saved and returned, so later changes in the IST file are not
        // picked up.
        if( referrer == null){
            SharedPreferences IST = context.getSharedPreferences("IST", 0);
            String ISTReferrer = IST.getString("ist_referrer", "none");
            setReferrer(context, ISTReferrer);
            referrer = ISTReferrer;
        }
        return referrer;
    }

    /**
     * 设置已显示过背景设置引导
     */
    public static void setHasShowBgSetGuid(Context context) {
        context.getSharedPreferences(SP_NAME, 0).edit().putBoolean(HAS_SHOW_BG_SET_GUID, true).apply();
    }

    public static boolean hasShowBgSetGuid(Context context) {
        return context.getSharedPreferences(SP_NAME, 0).getBoolean(HAS_SHOW_BG_SET_GUID, false);
    }

    /**
     * 设置/判断 是否第一次初始化 facebook statistical event
     */
    public static void setFirstInitFacebook(Context context) {
        // Writing false marks the first init as done; the flag reads true until this has been
        // called.
        context.getSharedPreferences(SP_NAME, 0).edit().putBoolean(FIRST_INIT_FACEBOOK_STATISTICAL, false).apply();
    }

    public static boolean isFirstInitFacebook(Context context) {
        return context.getSharedPreferences(SP_NAME, 0).getBoolean(FIRST_INIT_FACEBOOK_STATISTICAL, true);
    }

    public static void setUserTestType(Context context, int type) {
        context.getSharedPreferences(SP_NAME, 0).edit().putInt(USER_TEST_TYPE, type).apply();
    }

    /**
     * -1 means no ABC group has been assigned yet; BaseCommonUtils.amberABCTest fills it in.
     */
    public static int getUserTestType(Context context) {
        return context.getSharedPreferences(SP_NAME,0).getInt(USER_TEST_TYPE, -1);
    }

    public static void setABCDTestType(Context context, int type) {
        context.getSharedPreferences(SP_NAME,0).edit().putInt(ABCD_TEST_TYPE, type).apply();
    }

    /**
     * -1 likewise means no ABCD group yet; BaseCommonUtils.amberABCDTest fills it in.
     */
    public static int getABCDTestType(Context context) {
        return context.getSharedPreferences(SP_NAME,0).getInt(ABCD_TEST_TYPE, -1);
    }
}
