/*
 * Keeps the app's lock-screen settings and counters in one private SharedPreferences store, plus
 * one on/off switch kept as a plain text file; both are named by LOCK_SCREEN. Every accessor is
 * static and takes a Context, and each call opens the store through getSharedPreferences, so the
 * class holds no state of its own. Setters write through Editor.apply, which updates the in-memory
 * values at once and saves to disk in the background. Counters come in getter and add pairs: each
 * add method reads the current count through its matching getter and writes it back one higher,
 * while the Today variants may reset the count instead.
 */
package weather.forecast.widget.weatherandclock.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helper only. The key constants below tie each getter to its setter, so changing a key's
 * string makes values stored under the old string unreachable.
 */
public class LockScreenPreference {
    private static final String OPEN_OTHER_LOCK_SCREEN = "open_other_lock_screen";
    /**
     * Names both the preferences store and the switch file. Android keeps the first under the
     * app's shared_prefs directory and the second under its files directory, so the two do not
     * overwrite each other.
     */
    private static final String LOCK_SCREEN = "sp_lock_screen";
    private static final String NEED_RESTART_LOCKER = "need_restart_locker";
    private static final String LOCK_IS_SHOWING = "lock_is_showing";
    private static final String SYSTEM_ALARM_RINGING = "system_alarm_ringing";
    /**
     * The constant's name and its stored string differ; only the string matters to values already
     * on disk.
     */
    public static final String OPEN_LOCKER_LAST_DATE = "open_locker_and_show_news";
    public static final String OPEN_FLOAT_WINDOWS_LOCKER_COUNT =
            "open_float_windows_locker_count";
    public static final String SHOW_NEWS_OR_NOT = "show_news_or_not";

    /**
     * The counter keys below come in groups: overall totals, locker and fragment splits, and Today
     * variants whose add methods can reset them.
     */
    public static final String DISPLAY_CM_DETAIL_NEWS_COUNT = "DISPLAY_DETAIL_CM_NEWS_COUNT";
    public static final String DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER =
            "DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER";
    public static final String DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT =
            "DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT";
    public static final String DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER_TODAY =
            "DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER_TODAY";
    public static final String DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT_TODAY =
            "DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT_TODAY";
    public static final String DISPLAY_CM_PAGE_NEWS_COUNT = "DISPLAY_CM_PAGE_NEWS_COUNT";
    public static final String DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER =
            "DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER";
    public static final String DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT =
            "DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT";
    public static final String DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER_TODAY =
            "DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER_TODAY";
    public static final String DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT_TODAY =
            "DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT_TODAY";
    public static final String DISPLAY_CM_NEWS_IN_LOCKER_COUNT =
            "DISPLAY_CM_NEWS_IN_LOCKER_COUNT";
    public static final String DISPLAY_CM_NEWS_IN_LOCKER_COUNT_TODAY =
            "DISPLAY_CM_NEWS_IN_LOCKER_COUNT_TODAY";
    public static final String CLICK_CM_NEWS_IN_LOCKER_COUNT = "CLICK_CM_NEWS_IN_LOCKER_COUNT";
    public static final String CLICK_CM_NEWS_IN_LOCKER_COUNT_TODAY =
            "CLICK_CM_NEWS_IN_LOCKER_COUNT_TODAY";

    public static final String CMNEWS_INTERSTITIAL_AD_LOAD_SPACE =
            "cmnews_interstitial_ad_load_space";

    public static final String CMNEWS_INTERSTITIAL_AD_STYLE =
            "cmnews_interstitial_ad_style";

    public static final String HAS_INIT_SD_CONFIG = "has_init_sd_config";

    public static final String DAY_OPEN_FLOAT_LOCKER_COUNT = "DAY_OPEN_FLOAT_LOCKER_COUNT";

    /**
     * Android returns the same cached instance for a given name within a process, so repeated
     * calls are cheap and see each other's applied edits.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(LOCK_SCREEN, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the switch file's content with the bytes of on, encoded in the platform default
     * charset. openFileOutput truncates the file before the write, so a null on throws after the
     * file has already been emptied. That NullPointerException is caught and printed, which leaves
     * an empty file that isLockScreenSwitch later treats as off.
     */
    public static void saveLockScreenSwitch(Context context, String on) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(LOCK_SCREEN,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            out.write(on.getBytes());
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            // Close only a stream that was opened; if openFileOutput fails, out stays null.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the file holds exactly the text true, matched case-sensitively with
     * no trimming. Any other result rewrites the file as false and returns false. That covers a
     * missing file, a read error, and other content such as TRUE or true followed by a newline.
     * After the call the file therefore normally holds either true or false.
     */
    public static boolean isLockScreenSwitch(Context context) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(LOCK_SCREEN);
            byte[] buf = new byte[1024];
            StringBuffer sb = new StringBuffer();
            int len = 0;
            // Reads 1024-byte chunks until read returns -1, decoding each chunk on its own with
            // the default charset before appending it.
            while ((len = in.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
            // Worked case: content true matches and returns here, and finally still closes the
            // stream. Content false or an empty file skips this branch.
            if (Boolean.TRUE.toString().equals(sb.toString())) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for every non-true outcome, including the caught IOException paths.
        saveLockScreenSwitch(context, Boolean.FALSE.toString());
        return false;
    }

    /**
     * putString with null is treated by SharedPreferences like remove, so a later
     * getOtherLockScreen falls back to its default.
     */
    public static void saveOtherLockScreen(Context context, String packageName) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putString(OPEN_OTHER_LOCK_SCREEN, packageName);
        editor.apply();
    }

    /**
     * Returns an empty string when no package name has been saved.
     */
    public static String getOtherLockScreen(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(OPEN_OTHER_LOCK_SCREEN, "");
    }

    /**
     * The three boolean flags below share one pattern: save writes the value with apply, and get
     * returns false if the value was never saved.
     */
    public static void saveNeedRestartLocker(Context context, boolean restart) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEED_RESTART_LOCKER, restart);
        editor.apply();
    }

    public static boolean getNeedRestartLocker(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(NEED_RESTART_LOCKER, false);
    }

    public static void saveLockIsShowing(Context context, boolean showing) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOCK_IS_SHOWING, showing);
        editor.apply();
    }

    public static boolean getLockIsShowing(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(LOCK_IS_SHOWING, false);
    }

    public static void saveSystemAlarmRinging(Context context, boolean ringing) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(SYSTEM_ALARM_RINGING, ringing);
        editor.apply();
    }

    public static boolean getSystemAlarmRinging(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(SYSTEM_ALARM_RINGING, false);
    }

    /**
     * The lifetime counters start from 0 when their key is absent.
     */
    public static int getDisplayCMDetailNewsCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_DETAIL_NEWS_COUNT, 0);
    }

    /**
     * Read, add one, write: with 5 stored, the getter returns 5 and 6 is written. Because apply
     * updates memory at once, a second call in the same process reads 6.
     */
    public static void addDisplayCMDetailNewsCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_DETAIL_NEWS_COUNT, getDisplayCMDetailNewsCount(context) + 1);
        editor.apply();
    }

    /**
     * Same counter pattern, kept under its own key so it counts separately from the overall total.
     */
    public static int getDisplayCMDetailNewsCountLocker(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER, 0);
    }

    public static void addDisplayCMDetailNewsCountLocker(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER,
                getDisplayCMDetailNewsCountLocker(context) + 1);
        editor.apply();
    }

    public static int getDisplayCMDetailNewsCountFragment(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT, 0);
    }

    public static void addDisplayCMDetailNewsCountFragment(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT,
                getDisplayCMDetailNewsCountFragment(context) + 1);
        editor.apply();
    }

    public static int getDisplayCMDetailNewsCountLockerToday(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER_TODAY, 0);
    }

    /**
     * Computes stored plus one, then picks one of three outcomes. With 3 stored: if inLocker is
     * true, 0 is written regardless of the day. Otherwise, if LockerUtils.isNewDay returns true, 1
     * is written. Otherwise 4 is written.
     */
    public static void addDisplayCMDetailNewsCountLockerToday(Context context, boolean inLocker) {
        int todayCount = getDisplayCMDetailNewsCountLockerToday(context) + 1;
        if (inLocker) {
            todayCount = 0;
        } else if (LockerUtils.isNewDay(context)) {
            todayCount = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_DETAIL_NEWS_COUNT_LOCKER_TODAY, todayCount);
        editor.apply();
    }

    public static int getDisplayCMDetailNewsCountFragmentToday(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT_TODAY, 0);
    }

    /**
     * Same reset rules as addDisplayCMDetailNewsCountLockerToday, applied to the fragment key.
     */
    public static void addDisplayCMDetailNewsCountFragmentToday(Context context, boolean inLocker) {
        int todayCount = getDisplayCMDetailNewsCountFragmentToday(context) + 1;
        if (inLocker) {
            todayCount = 0;
        } else if (LockerUtils.isNewDay(context)) {
            todayCount = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_DETAIL_NEWS_COUNT_FRAGMENT_TODAY, todayCount);
        editor.apply();
    }

    public static int getDisplayCMPageNewsCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_PAGE_NEWS_COUNT, 0);
    }

    /**
     * Page counters follow the same read, add one, write pattern as the detail counters above.
     */
    public static void addDisplayCMPageNewsCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_PAGE_NEWS_COUNT, getDisplayCMPageNewsCount(context) + 1);
        editor.apply();
    }

    public static int getDisplayCMPageNewsCountLocker(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER, 0);
    }

    public static void addDisplayCMPageNewsCountLocker(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER,
                getDisplayCMPageNewsCountLocker(context) + 1);
        editor.apply();
    }

    public static int getDisplayCMPageNewsCountFragment(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT, 0);
    }

    public static void addDisplayCMPageNewsCountFragment(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT,
                getDisplayCMPageNewsCountFragment(context) + 1);
        editor.apply();
    }

    public static int getDisplayCMPageNewsCountLockerToday(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER_TODAY, 0);
    }

    /**
     * Same three-way choice: a true flag writes 0, a new day writes 1, and otherwise stored plus
     * one is written.
     */
    public static void addDisplayCMPageNewsCountLockerToday(Context context, boolean inLocker) {
        int todayCount = getDisplayCMPageNewsCountLockerToday(context) + 1;
        if (inLocker) {
            todayCount = 0;
        } else if (LockerUtils.isNewDay(context)) {
            todayCount = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_PAGE_NEWS_COUNT_LOCKER_TODAY, todayCount);
        editor.apply();
    }

    public static int getDisplayCMPageNewsCountFragmentToday(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT_TODAY, 0);
    }

    /**
     * Same reset rules, kept under the fragment Today key for page counts.
     */
    public static void addDisplayCMPageNewsCountFragmentToday(Context context, boolean inLocker) {
        int todayCount = getDisplayCMPageNewsCountFragmentToday(context) + 1;
        if (inLocker) {
            todayCount = 0;
        } else if (LockerUtils.isNewDay(context)) {
            todayCount = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_PAGE_NEWS_COUNT_FRAGMENT_TODAY, todayCount);
        editor.apply();
    }

    public static int getDisplayCMNewsInLockerCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_NEWS_IN_LOCKER_COUNT, 0);
    }

    public static void addDisplayCMNewsInLockerCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_NEWS_IN_LOCKER_COUNT,
                getDisplayCMNewsInLockerCount(context) + 1);
        editor.apply();
    }

    public static int getDisplayCMNewsInLockerCountToday(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(DISPLAY_CM_NEWS_IN_LOCKER_COUNT_TODAY, 0);
    }

    /**
     * The locker flag resets this count to 0; otherwise it follows the same new-day and plus-one
     * rules.
     */
    public static void addDisplayCMNewsInLockerCountToday(Context context, boolean locker) {
        int todayCount = getDisplayCMNewsInLockerCountToday(context) + 1;
        if (locker) {
            todayCount = 0;
        } else if (LockerUtils.isNewDay(context)) {
            todayCount = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(DISPLAY_CM_NEWS_IN_LOCKER_COUNT_TODAY, todayCount);
        editor.apply();
    }

    public static int getClickCMNewsInLockerCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(CLICK_CM_NEWS_IN_LOCKER_COUNT, 0);
    }

    public static void addClickCMNewsInLockerCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(CLICK_CM_NEWS_IN_LOCKER_COUNT, getClickCMNewsInLockerCount(context) + 1);
        editor.apply();
    }

    public static int getClickCMNewsInLockerCountToday(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(CLICK_CM_NEWS_IN_LOCKER_COUNT_TODAY, 0);
    }

    /**
     * Click counter Today variant with the same three-way choice between 0, 1 and stored plus one.
     */
    public static void addClickCMNewsInLockerCountToday(Context context, boolean locker) {
        int todayCount = getClickCMNewsInLockerCountToday(context) + 1;
        if (locker) {
            todayCount = 0;
        } else if (LockerUtils.isNewDay(context)) {
            todayCount = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(CLICK_CM_NEWS_IN_LOCKER_COUNT_TODAY, todayCount);
        editor.apply();
    }

    /**
     * The key is an inline literal shared only by this setter and its getter, so both must keep
     * the same spelling.
     */
    public static void saveTodayMaxMills(Context context, long time) {
        getSharedPreferences(context).edit().putLong("todayMaxMills", time).apply();
    }

    /**
     * Returns 0L until a value has been saved.
     */
    public static long getTodayMaxMills(Context context) {
        return getSharedPreferences(context).getLong("todayMaxMills", 0L);
    }

    /**
     * Returns the fixed default date string until setLockerKLastDate is first called. The value is
     * stored and returned as given, without any parsing.
     */
    public static String getLockerKLastDate(Context context) {
        return getSharedPreferences(context).getString(OPEN_LOCKER_LAST_DATE, "1970-01-01");
    }

    public static void setLockerKLastDate(Context context, String string) {
        getSharedPreferences(context)
                .edit()
                .putString(OPEN_LOCKER_LAST_DATE, string)
                .apply();
    }

    /**
     * Defaults to 1, not 0, when no count has been set.
     */
    public static int getOpenFloatWindowsLockerCount(Context context) {
        return getSharedPreferences(context).getInt(OPEN_FLOAT_WINDOWS_LOCKER_COUNT, 1);
    }

    public static void setOpenFloatWindowsLockerCount(Context context, int count) {
        getSharedPreferences(context).edit().putInt(OPEN_FLOAT_WINDOWS_LOCKER_COUNT, count).apply();
    }

    /**
     * Returns false until setShowNewsOrNot has stored a value.
     */
    public static boolean getShowNewsOrNot(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_NEWS_OR_NOT, false);
    }

    public static void setShowNewsOrNot(Context context, boolean pic) {
        getSharedPreferences(context).edit().putBoolean(SHOW_NEWS_OR_NOT, pic).apply();
    }


    /**
     * Returns 0 when unset. Nothing in this class resets this count; it changes only through
     * setDayOpenFloatLockerCount.
     */
    public static final int getDayOpenFloatLockerCount(Context context) {
        return getSharedPreferences(context).getInt(DAY_OPEN_FLOAT_LOCKER_COUNT, 0);
    }

    public static final void setDayOpenFloatLockerCount(Context context, int count) {
        getSharedPreferences(context).edit().putInt(DAY_OPEN_FLOAT_LOCKER_COUNT, count).apply();
    }

    /**
     * Defaults to 2 when no value has been set.
     */
    public static int getCMNewsInterstitialAdLoadSpace(Context context) {
        return getSharedPreferences(context).getInt(CMNEWS_INTERSTITIAL_AD_LOAD_SPACE, 2);
    }

    public static void setCMNewsInterstitialAdLoadSpace(Context context, int space) {
        getSharedPreferences(context).edit().putInt(CMNEWS_INTERSTITIAL_AD_LOAD_SPACE, space).apply();
    }

    /**
     * Returns false until setHasInitSdConfig runs.
     */
    public static boolean hasInitSdConfig(Context context) {
        return getSharedPreferences(context).getBoolean(HAS_INIT_SD_CONFIG, false);
    }

    /**
     * Only ever writes true; no method in this class clears the key, so it stays true unless the
     * store itself is cleared.
     */
    public static void setHasInitSdConfig(Context context) {
        getSharedPreferences(context).edit().putBoolean(HAS_INIT_SD_CONFIG, true).apply();
    }

    /**
     * Returns 0 as the style when none has been stored.
     */
    public static int getCMNewsInterstitalAdStyle(Context context) {
        return getSharedPreferences(context).getInt(CMNEWS_INTERSTITIAL_AD_STYLE, 0);
    }

    public static void setCMNewsInterstitalAdStyle(Context context, int style) {
        getSharedPreferences(context).edit().putInt(CMNEWS_INTERSTITIAL_AD_STYLE, style).apply();
    }
}
