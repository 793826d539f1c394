/*
 * Keeps the store screen's persisted state as static get/set pairs over one private
 * SharedPreferences file named by SP_NAME. The state covers counters, timestamps, flags, cached
 * home data and per-host event names. Every write uses apply(), which updates the in-memory values
 * at once and saves to disk in the background, so a read right after a write in the same process
 * sees the new value. Counters are updated by reading the current value and storing it plus one.
 * The open-time accessors depend on call order: setStoreLastOpenTime copies the stored this-open
 * time, so it must run before setStoreThisOpenTime overwrites it.
 */
package weather.forecast.widget.weatherandclock.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class StorePreference {

    /**
     * Prefix joined with a launch host to give one key per host, e.g. host "abc" is stored under
     * "play_en_abc".
     */
    private static final String DOWNLOAD_FROM_PLAY_EVENT_DATA = "play_en_";

    private static final String STORE_HOME_DATA = "store_home_data";
    private static final String UPDATE_VERSION_TIME = "update_version_time";
    private static final String NOTIFICATION_CLICK_COUNT = "notification_click_count";
    private static final String STORE_OPEN_COUNT = "store_open_count";
    private static final String STORE_VERSION_CODE = "store_version_code";
    private static final String SP_NAME = "widget_mul_store";
    private static final String STORE_FIRST_OPEN_TIME = "store_first_open_time";
    private static final String STORE_VERSION_STATE = "store_version_state";
    private static final String STORE_NEW_ITEM_NUM = "store_new_item_num";
    private static final String STORE_IS_NEW = "store_is_new";
    public static String HAS_CHANGED_SKIN = "has_changed_skin";
    public static final String SHOW_NEW_VERSION_STORE_COUNT = "SHOW_NEW_VEERSION_STORE";
    private static final String STORE_THIS_OPEN_TIME = "store_this_open_time";
    private static final String STORE_LAST_OPEN_TIME = "store_last_open_time";
    private static final String TODAY_STORE_OPEN_COUNT = "today_store_open_count";
    private static final String THIS_VERSION_SHOW_FEATURE_FRAGMENT_COUNT = "this_version_show_feature_fragment_count";

    /**
     * Every accessor reads and writes this same file in MODE_PRIVATE, whichever way it opens it.
     */
    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * When isClean is true the counter is reset to 0 and the stored value is never read; otherwise
     * a stored 2 becomes 3.
     */
    public static void addThisVersionShowFeatureFragmentCount(Context context, boolean isClean) {
        int count = 0;
        if (!isClean) {
            count = getThisVersionShowFeatureFragmentCount(context) + 1;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(THIS_VERSION_SHOW_FEATURE_FRAGMENT_COUNT, count).apply();
    }

    public static int getThisVersionShowFeatureFragmentCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(THIS_VERSION_SHOW_FEATURE_FRAGMENT_COUNT, 0);
    }

    public static void setStoreVersionCode(Context context, int versionCode) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(STORE_VERSION_CODE, versionCode).apply();
    }

    public static int getStoreVersionCode(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(STORE_VERSION_CODE, 0);
    }

    public static void setStoreIsNew(Context context, boolean isNew) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(STORE_IS_NEW, isNew).apply();
    }

    public static boolean getStoreIsNew(Context context) {
        // Reads true until setStoreIsNew(context, false) has been called.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(STORE_IS_NEW, true);
    }

    public static void setStoreNewItemNum(Context context) {
        // nextInt(10) returns 0..9, so the stored number is always between 1 and 10.
        int num = new Random().nextInt(10) + 1;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(STORE_NEW_ITEM_NUM, num).apply();
    }

    public static int getStoreNewItemNum(Context context) {
        // Returns 5 until setStoreNewItemNum has stored a random value.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(STORE_NEW_ITEM_NUM, 5);
    }

    public static void setStoreNeedUpdate(Context context, boolean update) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(STORE_VERSION_STATE, update).apply();
    }

    public static boolean getStoreNeedUpdate(Context context) {
        // Reads true until a false value is stored.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(STORE_VERSION_STATE, true);
    }

    public static void setStoreHomeData(Context context, String data) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(STORE_HOME_DATA, data).apply();
    }

    public static String getStoreHomeData(Context context) {
        // Returns null when no home data has been saved yet.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(STORE_HOME_DATA, null);
    }

    public static void setUpdateVersionTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(UPDATE_VERSION_TIME, time).apply();
    }

    /**
     * Seeds the time on first read so that later reads return the same value. For example, with
     * now = 100,000,000 ms and a random offset of 30,000,000, the value 70,000,000 is stored and
     * returned.
     */
    public static long getUpdateVersionTime(Context context) {
        long lastTime = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(UPDATE_VERSION_TIME, 0);
        // A stored 0 counts as unset, so after setUpdateVersionTime(context, 0) the next read
        // picks and stores a new random time.
        if (lastTime == 0) {
            // The bound 1000*60*60*24 = 86,400,000 ms, one day, fits in an int, so the seed lies
            // between one day ago (exclusive) and now.
            lastTime = System.currentTimeMillis() - new Random().nextInt(1000 * 60 * 60 * 24);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(UPDATE_VERSION_TIME, lastTime).apply();
        }
        return lastTime;
    }

    public static void setDownloadFromPlayEventData(Context context, String launchUrlHost, String eName) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(DOWNLOAD_FROM_PLAY_EVENT_DATA + launchUrlHost, eName).apply();
    }

    /**
     * Returns null for a host that has no stored name.
     */
    public static String getDownloadFromPlayEventData(Context context, String launchUrlHost) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(DOWNLOAD_FROM_PLAY_EVENT_DATA + launchUrlHost, null);
    }

    public static void setHasChangedSkinStatus(Context context, boolean status) {
        getPreference(context).edit().putBoolean(HAS_CHANGED_SKIN, status).apply();
    }

    /**
     * Reports a change when the stored flag is set or when the theme from WidgetStatusManager is
     * not this app's own package, so it can be true even though the flag was never written.
     */
    public static boolean getHasChangeSkinStatus(Context context) {
        String packageName = WidgetStatusManager.getInstance().getUsingTheme();
        String localPackageName = context.getPackageName();
        boolean hasChanged = getPreference(context).getBoolean(HAS_CHANGED_SKIN, false);
        return hasChanged || !packageName.equals(localPackageName);
    }

    public static void addStoreOpenCount(Context context) {
        long count = getStoreOpenCount(context) + 1;
        getPreference(context).edit().putLong(STORE_OPEN_COUNT, count).apply();
    }

    public static long getStoreOpenCount(Context context) {
        return getPreference(context).getLong(STORE_OPEN_COUNT, 0);
    }

    /**
     * Same reset-or-increment rule as addThisVersionShowFeatureFragmentCount, but the value is
     * stored as a long.
     */
    public static void addStoreTodayOpenCount(Context context, boolean isClean) {
        long count;
        if (isClean) {
            count = 0;
        } else {
            count = getStoreTodayOpenCount(context) + 1;
        }
        getPreference(context).edit().putLong(TODAY_STORE_OPEN_COUNT, count).apply();
    }

    public static long getStoreTodayOpenCount(Context context) {
        return getPreference(context).getLong(TODAY_STORE_OPEN_COUNT, 0);
    }

    public static void setStoreFirstOpenTime(Context context) {
        getPreference(context).edit().putLong(STORE_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
    }

    public static long getStoreFirstOpenTime(Context context) {
        return getPreference(context).getLong(STORE_FIRST_OPEN_TIME, 0);
    }

    /**
     * Stores the saved this-open time, not the current clock. If setStoreThisOpenTime has never
     * run, the value stored is 0.
     */
    public static void setStoreLastOpenTime(Context context) {
        getPreference(context).edit().putLong(STORE_LAST_OPEN_TIME, getStoreThisOpenTime(context)).apply();
    }

    public static long getStoreLastOpenTime(Context context) {
        return getPreference(context).getLong(STORE_LAST_OPEN_TIME, 0);
    }

    /**
     * Calling this before setStoreLastOpenTime would make both values equal and lose the previous
     * open time.
     */
    public static void setStoreThisOpenTime(Context context) {
        getPreference(context).edit().putLong(STORE_THIS_OPEN_TIME, System.currentTimeMillis()).apply();
    }

    public static long getStoreThisOpenTime(Context context) {
        return getPreference(context).getLong(STORE_THIS_OPEN_TIME, 0);
    }

    public static void addNotificationClickCount(Context context) {
        long count = getNotificationClickCount(context) + 1;
        getPreference(context).edit().putLong(NOTIFICATION_CLICK_COUNT, count).apply();
    }

    public static long getNotificationClickCount(Context context) {
        return getPreference(context).getLong(NOTIFICATION_CLICK_COUNT, 0);
    }

    public static int getShowNewVersionStoreCount(Context context){
        // Reads 1 until a count has been stored.
        return getPreference(context).getInt(SHOW_NEW_VERSION_STORE_COUNT, 1);
    }

    public static void setShowNewVersionStoreCount(Context context, int openCount){
        getPreference(context).edit().putInt(SHOW_NEW_VERSION_STORE_COUNT, openCount).apply();
    }

}
