/*
 * Keeps the store's persistent state as static getters and setters over a private
 * SharedPreferences file: open times and counts, version and "new" flags, cached home data, an A/B
 * bucket, and per-package download strings. Setters write with apply, so later reads in the same
 * process see the value at once while the disk write happens in the background. The open-time
 * methods share state: setStoreLastOpenTime copies whatever setStoreThisOpenTime stored last, so
 * callers must run them in that order. The update time and the A/B bucket are picked at random on
 * first read and then persisted. The live-wallpaper package alone lives in a separate file and is
 * written with commit.
 */
package weather.forecast.widget.weatherandclock.mul_store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class StorePreference {

    /**
     * Name of the preference file behind every accessor except the live-wallpaper package pair,
     * which reads and writes the separate "mul_widget" file.
     */
    private static final String SP_NAME = "widget_mul_store";

    private final static String STORE_THIS_OPEN_TIME = "store_this_open_time";
    private final static String STORE_LAST_OPEN_TIME = "store_last_open_time";


    private final static String STORE_FIRST_OPEN_TIME = "store_first_open_time";

    private final static String TODAY_STORE_OPEN_COUNT = "today_store_open_count";

    private final static String STORE_OPEN_COUNT = "store_open_count";

    private final static String THIS_VERSION_SHOW_FEATURE_FRAGMENT_COUNT = "this_version_show_feature_fragment_count";

    private final static String STORE_VERSION_CODE = "store_version_code";
    private final static String STORE_IS_NEW = "store_is_new";

    private final static String UPDATE_VERSION_TIME = "update_version_time";



    private final static String STORE_VERSION_STATE = "store_version_state";

    private final static String STORE_HOME_DATA = "store_home_data";

    private final static String STORE_NEW_ITEM_NUM = "store_new_item_num";

    public static String HAS_CHANGED_SKIN = "has_changed_skin";

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String STORE_AB_TEST_ID = "store_ab_test_id";

    /**
     * getStoreAbTestId only ever yields 0 or 1, matching these two bucket values.
     */
    public static int STORE_AB_TEST_ID_A = 0;

    public static int STORE_AB_TEST_ID_B = 1;



    private static final String NOTIFICATION_CLICK_COUNT = "notification_click_count";
    /**
     * Increments by reading the stored count and writing it back plus one; with nothing stored the
     * read gives 0, so the first call stores 1.
     */
    public static void addNotificationClickCount(Context context) {
        getPreference(context).edit().putLong(NOTIFICATION_CLICK_COUNT, getNotificationClickCount(context) + 1).apply();
    }

    public static long getNotificationClickCount(Context context) {
        return getPreference(context).getLong(NOTIFICATION_CLICK_COUNT, 0);
    }


    public static void setStoreThisOpenTime(Context context) {
        getPreference(context).edit().putLong(STORE_THIS_OPEN_TIME, System.currentTimeMillis()).apply();
    }

    public static long getStoreThisOpenTime(Context context) {
        return getPreference(context).getLong(STORE_THIS_OPEN_TIME, 0L);
    }


    /**
     * Copies the currently stored "this open" time, so it must run before setStoreThisOpenTime on
     * a new open. Example: this=1000; setStoreLastOpenTime makes last=1000; setStoreThisOpenTime
     * then moves this to now. In the reverse order both would hold now.
     */
    public static void setStoreLastOpenTime(Context context) {
        getPreference(context).edit().putLong(STORE_LAST_OPEN_TIME, getStoreThisOpenTime(context)).apply();
    }

    public static long getStoreLastOpenTime(Context context) {
        return getPreference(context).getLong(STORE_LAST_OPEN_TIME, 0L);
    }



    public static void setStoreFirstOpenTime(Context context) {
        getPreference(context).edit().putLong(STORE_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
    }

    public static long getStoreFirstOpenTime(Context context) {
        return getPreference(context).getLong(STORE_FIRST_OPEN_TIME, 0L);
    }

    public static void addStoreTodayOpenCount(Context context, boolean isClean) {
        // With isClean the counter resets to 0 instead of incrementing; e.g. a stored 3 becomes 0
        // with isClean and 4 without.
        getPreference(context).edit().putLong(TODAY_STORE_OPEN_COUNT, isClean ? 0 : getStoreTodayOpenCount(context) + 1).apply();
    }

    public static long getStoreTodayOpenCount(Context context) {
        return getPreference(context).getLong(TODAY_STORE_OPEN_COUNT, 0);
    }

    public static void addStoreOpenCount(Context context) {
        getPreference(context).edit().putLong(STORE_OPEN_COUNT, getStoreOpenCount(context) + 1).apply();
    }

    public static long getStoreOpenCount(Context context) {
        return getPreference(context).getLong(STORE_OPEN_COUNT, 0);
    }

    public static void addThisVersionShowFeatureFragmentCount(Context context, boolean isClean) {
        // Same reset-or-increment rule as the daily open count, stored as an int rather than a
        // long.
        getPreference(context).edit().putInt(THIS_VERSION_SHOW_FEATURE_FRAGMENT_COUNT, isClean ? 0 : getThisVersionShowFeatureFragmentCount(context) + 1).apply();
    }

    public static int getThisVersionShowFeatureFragmentCount(Context context) {
        return getPreference(context).getInt(THIS_VERSION_SHOW_FEATURE_FRAGMENT_COUNT, 0);
    }



    public static void setStoreVersionCode(Context context, int versionCode) {
        getPreference(context).edit().putInt(STORE_VERSION_CODE, versionCode).apply();
    }

    public static int getStoreVersionCode(Context context) {
        return getPreference(context).getInt(STORE_VERSION_CODE, 0);
    }


    public static void setStoreIsNew(Context context, boolean b) {
        getPreference(context).edit().putBoolean(STORE_IS_NEW, b).apply();
    }

    public static boolean getStoreIsNew(Context context) {
        // Reads true until something stores false.
        return getPreference(context).getBoolean(STORE_IS_NEW, true);
    }


    public static void setStoreNewItemNum(Context context) {
        // nextInt(10) yields 0 to 9, so the stored count is 1 to 10; until this runs, the getter
        // returns 5.
        getPreference(context).edit().putInt(STORE_NEW_ITEM_NUM, new Random().nextInt(10) + 1).apply();
    }

    public static int getStoreNewItemNum(Context context) {
        return getPreference(context).getInt(STORE_NEW_ITEM_NUM, 5);
    }


    public static void setStoreNeedUpdate(Context context, boolean needUpdate) {
        getPreference(context).edit().putBoolean(STORE_VERSION_STATE, needUpdate).apply();
    }

    public static boolean getStoreNeedUpdate(Context context) {
        // Stored under the version-state key and reads true until set otherwise.
        return getPreference(context).getBoolean(STORE_VERSION_STATE, true);
    }

    public static void setStoreHomeData(Context context, String data) {
        getPreference(context).edit().putString(STORE_HOME_DATA, data).apply();
    }

    public static String getStoreHomeData(Context context) {
        // Returns null when no home data has been cached yet.
        return getPreference(context).getString(STORE_HOME_DATA, null);
    }


    public static void setUpdateVersionTime(Context context, long time) {
        getPreference(context).edit().putLong(UPDATE_VERSION_TIME, time).apply();
    }

    public static long getUpdateVersionTime(Context context) {
        // A stored 0 counts as unset, so even an explicit setUpdateVersionTime(0) triggers a new
        // random pick.
        long updateTime = getPreference(context).getLong(UPDATE_VERSION_TIME, 0L);
        if (updateTime == 0) {
            // Picks a moment within the last day: nextInt(86,400,000) gives 0 to 86,399,999 ms
            // subtracted from now. The value is stored, so later calls return the same time.
            updateTime = System.currentTimeMillis() - new Random().nextInt(24*60*60*1000);
            getPreference(context).edit().putLong(UPDATE_VERSION_TIME, updateTime).apply();
        }
        return updateTime;
    }


    public static void setHasChangedSkinStatus(Context context, boolean status) {
        getPreference(context).edit().putBoolean(HAS_CHANGED_SKIN, status).apply();
    }

    public static boolean getHasChangeSkinStatus(Context context) {
        String usingPkg = WidgetStatusManager.getInstance().getUsingTheme();
        String cPkg = context.getPackageName();
        // True when the flag was set or when the theme in use is not this app's package;
        // getUsingTheme must not return null here, since equals is called on its result.
        return getPreference(context).getBoolean(HAS_CHANGED_SKIN, false) || !usingPkg.equals(cPkg);
    }

    public static int getStoreAbTestId(Context context) {
        // -1 marks "not yet assigned"; the first call draws 0 or 1 with nextInt(2) and stores it,
        // so the bucket then stays fixed.
        int storeId = getPreference(context).getInt(STORE_AB_TEST_ID, -1);
        if (storeId == -1) {
            storeId = new Random().nextInt(2);
            getPreference(context).edit().putInt(STORE_AB_TEST_ID, storeId).apply();
        }
        return storeId;
    }

    public static final String USE_AS_MAIN_APP_STATUS = "use_as_main_app_status";
    /**
     * getUseAsMainAppStatus returns this unset value when nothing has been stored.
     */
    public static final int USE_AS_MAIN_APP_STATUS_UNSET = -1;
    public static final int USE_AS_MAIN_APP_STATUS_YES = 1;
    public static final int USE_AS_MAIN_APP_STATUS_NO = 0;

    public static void setUseAsMainAppStatus(Context context, int use) {
        getPreference(context).edit().putInt(USE_AS_MAIN_APP_STATUS, use).apply();
    }

    public static int getUseAsMainAppStatus(Context context) {
        return getPreference(context).getInt(USE_AS_MAIN_APP_STATUS, -1);
    }


    /**
     * Key prefix joined with a package name, giving one entry per package, e.g.
     * "play_en_com.example.app".
     */
    public static final String DOWNLOAD_FROM_PLAY_EVENT_NAME = "play_en_";

    public static void setDownloadFromPlayEventName(Context context, String pkg, String eventName) {
        getPreference(context).edit().putString(DOWNLOAD_FROM_PLAY_EVENT_NAME + pkg, eventName).apply();
    }

    public static String getDownloadFromPlayEventName(Context context, String pkg) {
        return getPreference(context).getString(DOWNLOAD_FROM_PLAY_EVENT_NAME + pkg, null);
    }

    public static void setUsingLwpPkg(Context context, String usingLwpPkg) {
        // commit writes synchronously and its boolean result is dropped; the getter below returns
        // an empty string rather than null when nothing is stored.
        context.getSharedPreferences("mul_widget", Context.MODE_PRIVATE).edit().putString("using_weatherlwp_pkg_name", usingLwpPkg).commit();
    }

    public static String getUsingLwpPkg(Context context) {
        return context.getSharedPreferences("mul_widget", Context.MODE_PRIVATE).getString("using_weatherlwp_pkg_name", "");
    }

    /**
     * The stored key string is used exactly as written; changing it would orphan counts already
     * saved under it.
     */
    public static final String SHOW_NEW_VERSION_STORE_COUNT = "SHOW_NEW_VEERSION_STORE";

    public static int getShowNewVersionStoreCount(Context context) {
        // Reads 1 until a count is stored.
        return getPreference(context).getInt(SHOW_NEW_VERSION_STORE_COUNT, 1);
    }

    public static void setShowNewVersionStoreCount(Context context, int count) {
        getPreference(context).edit().putInt(SHOW_NEW_VERSION_STORE_COUNT, count).apply();
    }

    /**
     * Per-package prefix, like DOWNLOAD_FROM_PLAY_EVENT_NAME; the getter returns null for a
     * package with nothing stored.
     */
    public static final String KEY_DOWNLOAD_UM= "key_download_um_";
    public static void setDownloadFromPlayUMData(Context mContext, String pkg, String weather_from) {
        getPreference(mContext).edit().putString(KEY_DOWNLOAD_UM+pkg, weather_from).apply();
    }

    public static String getDownloadFromPlayUMData(Context mContext, String pkg) {
        return getPreference(mContext).getString(KEY_DOWNLOAD_UM+pkg, null);
    }
}
