/*
 * Keeps the news-push state in the "news_push_sp" shared preferences. The state is a flag that
 * enables counting, a random target count, the running count compared against it, and a separate
 * show counter. Writes use apply, so the new values are visible in memory at once and reach disk
 * in the background.
 */
package weather.forecast.widget.weatherandclock.common.newsPush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class NewsSPUtil {

    private static final String TAG = "NewsSPUtil";
    private static final String SP_NAME = "news_push_sp";

    private static final String KEY_UNLOCK_COUNT = "unlock_count";

    private static final String KEY_BRIEF_IS_SHOW = "brief_is_show";

    private static final String KEY_UNLOCK_TOTAL_COUNT = "unlock_total_count";

    /**
     * Exclusive bound for the random target, so stored targets are 0 to 3.
     */
    private static final int UNLOCK_RANDOM_TOTAL_COUNT = 4;

    private static final String THIS_VERSION_SHOW_NEWS_COUNT = "this_version_show_news_count";

    //推送新闻所需解锁次数的默认值
    private static final int UNLOCK_TOTAL_COUNT_DEFAULT = 2;

    public static void putBriefIsShow(Context context, boolean isShow) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_BRIEF_IS_SHOW, isShow).apply();
    }

    public static boolean getBriefIsShow(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_BRIEF_IS_SHOW, false);
    }

    public static void putUnlockTotalCount(Context context) {
        // nextInt(4) yields 0 to 3; a target of 0 makes the first check after init fire the push.
        int totalCount = new Random().nextInt(UNLOCK_RANDOM_TOTAL_COUNT);
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_UNLOCK_TOTAL_COUNT, totalCount).apply();
    }

    public static int getUnlockTotalCount(Context context) {
        // If no target was ever stored, the read falls back to 2.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_UNLOCK_TOTAL_COUNT, UNLOCK_TOTAL_COUNT_DEFAULT);
    }

    public static void addUnlockCountInShowBriefAfter(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Reads the current count and writes it plus one; on a fresh store the count starts from
        // 0, so the first call stores 1.
        int count = getUnlockCountInShowBriefAfter(context);
        sp.edit().putInt(KEY_UNLOCK_COUNT, count + 1).apply();
    }

    public static void resetUnlockCountInShowBriefAfter(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_UNLOCK_COUNT, 0).apply();
    }

    public static int getUnlockCountInShowBriefAfter(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_UNLOCK_COUNT, 0);
    }

    public static void addThisVersionShowNewsCount(Context context) {
        // Same read-plus-one pattern on its own key, also starting from 0.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(THIS_VERSION_SHOW_NEWS_COUNT, getThisVersionShowNewsCount(context) + 1).apply();
    }

    public static int getThisVersionShowNewsCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(THIS_VERSION_SHOW_NEWS_COUNT, 0);
    }

}
