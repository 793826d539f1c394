/*
 * Static helpers over one private preferences file that keep the state for featuring packages: the
 * featured package names, a per-day count, a day's feature data string, a flag and two time
 * values. Each method opens the file through getSP, and every write goes through apply(), which
 * commits asynchronously. Featured names live in one string joined by DATA_SPLIT, grown by
 * addFeaturedPkgName and emptied by resetFeaturedPkgName. The daily count is stored under a key
 * built from today's date, so each new day reads as zero without any cleanup.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockerFeatureSPUtil {

    /**
     * Separator between package names in the stored featured list; callers that split the value
     * returned by getFeaturedPkgName need the same string.
     */
    public static final String DATA_SPLIT = "@";
    private static final String SP_NAME = "locker_feature_sp";
    private static final String KEY_HAS_NEXT_TIME = "key_has_next_time";
    private static final String KEY_NEXT_FEATURE_TIME = "key_next_feature_time";
    private static final String KEY_LAST_FEATURE_TIME = "key_last_feature_time";
    private static final String KEY_FEATURE_PKG_NAME = "key_featured_pkg_name";
    private static final String KEY_TODAY_FEATURE_DATA = "key_today_feature_data";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Appends by reading the whole stored string and writing it back longer, so "a" plus "b"
     * becomes "a@b"; adding a name already present stores it twice.
     */
    public static void addFeaturedPkgName(Context context, String pkgName) {
        String oldPkgNames = getFeaturedPkgName(context);
        SharedPreferences.Editor editor = getSP(context).edit();
        // With nothing stored yet the name is written alone, so the value never starts with a
        // separator.
        if (TextUtils.isEmpty(oldPkgNames)) {
            editor.putString(KEY_FEATURE_PKG_NAME, pkgName);
        } else {
            editor.putString(KEY_FEATURE_PKG_NAME, oldPkgNames + DATA_SPLIT + pkgName);
        }
        editor.apply();
    }

    public static void resetFeaturedPkgName(Context context) {
        getSP(context).edit().putString(KEY_FEATURE_PKG_NAME, "").apply();
    }

    public static String getFeaturedPkgName(Context context) {
        return getSP(context).getString(KEY_FEATURE_PKG_NAME, "");
    }

    public static int getTodayFeaturedCount(Context context) {
        return getSP(context).getInt(getTodayFeaturedCountKey(), 0);
    }

    /**
     * Read-increment-write on today's key; a count kept under an earlier day's key is left
     * untouched and no longer read.
     */
    public static void addTodayFeaturedCount(Context context) {
        getSP(context).edit().putInt(getTodayFeaturedCountKey(), getTodayFeaturedCount(context) + 1).apply();
    }

    public static void setTodayFeaturePkgData(Context context, String pkgData) {
        getSP(context).edit().putString(KEY_TODAY_FEATURE_DATA, pkgData).apply();
    }

    public static String getTodayFeaturePkgData(Context context) {
        return getSP(context).getString(KEY_TODAY_FEATURE_DATA, "");
    }

    public static void setHasNextTime(Context context, boolean hasNextTime) {
        getSP(context).edit().putBoolean(KEY_HAS_NEXT_TIME, hasNextTime).apply();
    }

    public static boolean hasNextTime(Context context) {
        return getSP(context).getBoolean(KEY_HAS_NEXT_TIME, false);
    }

    /**
     * Stores a duration in milliseconds, not a clock time: the time left until the end of today
     * plus two full days.
     */
    public static void setNextFeatureTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        // SECOND ranges 0 to 59, so this is 1 to 60 and the sum reaches the end of the day, not
        // one second short of it.
        int sD = 60 - calendar.get(Calendar.SECOND);
        int mD = 59 - calendar.get(Calendar.MINUTE);
        int hD = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        // At 22:30:15 this gives 45 s + 29 min + 1 h = 1:29:45, plus 48 h. All terms are int
        // arithmetic; the largest sum is about 259 million, which fits in an int before widening
        // to long.
        long d = sD * 1000 + mD * 60 * 1000 + hD * 60 * 60 * 1000 + 24 * 60 * 60 * 1000 * 2;
        getSP(context).edit().putLong(KEY_NEXT_FEATURE_TIME, d).apply();
    }

    public static long getNextFeatureTime(Context context) {
        return getSP(context).getLong(KEY_NEXT_FEATURE_TIME, 0);
    }

    /**
     * Records the current wall-clock time in epoch milliseconds; getLastFeatureTime returns 0 if
     * this was never called.
     */
    public static void setLastFeatureTime(Context context) {
        getSP(context).edit().putLong(KEY_LAST_FEATURE_TIME, System.currentTimeMillis()).apply();
    }

    public static long getLastFeatureTime(Context context) {
        return getSP(context).getLong(KEY_LAST_FEATURE_TIME, 0);
    }

    /**
     * The key is today's date in yy-MM-dd form followed by "_featured_count", so one key is used
     * per calendar day in the device's time zone.
     */
    private static String getTodayFeaturedCountKey() {
        return getTodayDate() + "_featured_count";
    }

    private static String getTodayDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        return sdf.format(new Date());
    }

}
