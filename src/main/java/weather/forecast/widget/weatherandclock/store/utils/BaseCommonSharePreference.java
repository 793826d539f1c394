/*
 * Static accessors over the "base_share_preference" SharedPreferences file for app-wide flags and
 * values. Several getters create their value on first read and persist it, so later reads return
 * the same value: the first-open time, the A/B bucket and the install referrer. Before falling
 * back to a default, these getters check the "mul_world" or "IST" files. All writes use apply(),
 * which commits asynchronously.
 */
package weather.forecast.widget.weatherandclock.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class BaseCommonSharePreference {

    public final static String SP_NAME = "base_share_preference";

    public final static String FIRST_INIT_FACEBOOK_STATISTICAL = "first_init_facebook_statistical";

    public final static String INSTALL_REFERRER = "install_referrer";

    public final static String WIDGET_BASE_FIRST_OPEN_TIME = "widget_base_first_open_time";

    public final static String AB_TEST_IS_B = "AB_TEST_IS_B";

    public final static String HAS_SHOW_BG_SET_GUID = "has_show_bg_set_guid";

    public final static String USER_TEST_TYPE = "user_test_type";

    /**
     * 首次打开应用的时间
     *
     * @param mContext - context
     */
    public static long getFirstOpenTime(Context mContext) {
        // A value of 0 means nothing is stored. The lookup goes from this file, to
        // "first_open_time" in "mul_world", to the current time, and the result is written back.
        // For example, a first call with nothing stored returns the current millis and keeps it.
        long time = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(WIDGET_BASE_FIRST_OPEN_TIME, 0);
        if (time == 0) {
            time = mContext.getSharedPreferences("mul_world", Context.MODE_PRIVATE).getLong("first_open_time", 0);
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(WIDGET_BASE_FIRST_OPEN_TIME, time).apply();
        }
        return time;
    }

    /**
     * Writes only while no time is stored, so an existing first-open time, including one created
     * by getFirstOpenTime, is never replaced.
     */
    public static void setFirstOpenTime(Context mContext, Long firstOpenTime) {
        long firstTime = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(WIDGET_BASE_FIRST_OPEN_TIME, 0);
        if (firstTime == 0) {
            mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(WIDGET_BASE_FIRST_OPEN_TIME, firstOpenTime).apply();
        }
    }

    /**
     * -1 marks an unassigned bucket. The first read draws 0 or 1 at random and stores it, and
     * every later read returns that value. BaseCommonUtils.amberAbTestIsB treats 0 as B.
     */
    public static int getABTestIsB(Context mContext) {
        int result = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(AB_TEST_IS_B, -1);
        if (result == -1) {
            result = (new Random()).nextInt(2);
            mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(AB_TEST_IS_B, result).apply();
        }
        return result;
    }

    /**
     * Reads the separate "mul_widget" file, which nothing in this class writes. Returns 0 when the
     * count is absent.
     */
    public static int getWeatherActivityOpenCount(Context context) {
        return context.getSharedPreferences("mul_widget", Context.MODE_PRIVATE).getInt("weather_activity_open_count", 0);
    }

    /**
     * 保存用户首次安装的渠道
     */
    public static void setReferrer(Context mContext, String referrer) {
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(INSTALL_REFERRER, referrer).apply();
    }

    /**
     * 获取用户安装的渠道
     */
    public static String getReferrer(Context context) {
        // null means no referrer is stored yet. The value then comes from "ist_referrer" in "IST",
        // or "none" if that is absent, and it is saved here, so later changes in "IST" are no
        // longer seen.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String referrer = sharedPreferences.getString(INSTALL_REFERRER, null);
        if (referrer == null) {
            sharedPreferences = context.getSharedPreferences("IST",Context.MODE_PRIVATE);
            referrer = sharedPreferences.getString("ist_referrer","none");
            setReferrer(context, referrer);
        }
        return referrer;
    }


    /**
     * 标记是否显示过 guid 页面
     */
    public static void setHasShowBgSetGuid(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(HAS_SHOW_BG_SET_GUID, true).apply();
    }

    /**
     * 判断用户是否已经显示过 guid 页面
     */
    public static boolean hasShowBgSetGuid(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(HAS_SHOW_BG_SET_GUID, false);
    }

    /**
     * Stores false. isFirstInitFacebook defaults to true, so it reports true until this has been
     * called once.
     */
    public static void setFirstInitFacebook(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(FIRST_INIT_FACEBOOK_STATISTICAL, false).apply();
    }

    public static boolean isFirstInitFacebook(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_INIT_FACEBOOK_STATISTICAL, true);
    }

    public static void setUserTestType(Context context, int type) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(USER_TEST_TYPE, type).apply();
    }

    /**
     * -1 means no A/B/C type has been assigned yet. BaseCommonUtils.amberABCTest does the
     * assigning.
     */
    public static int getUserTestType(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(USER_TEST_TYPE, -1);
    }
}
