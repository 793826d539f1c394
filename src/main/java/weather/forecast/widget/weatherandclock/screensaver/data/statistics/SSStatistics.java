/*
 * Builds analytics events for the screen saver and its guide screens, then hands each event name
 * and a string map to StatisticalManager. The instance methods share two pieces of state: one
 * params map, which each call clears and refills, and one start timestamp. The show methods set
 * the timestamp, and the close and start methods turn the time since then into a whole-second
 * duration, so a show call must come first for that duration to mean anything. The static guide
 * methods take their own context and build a fresh map, so they touch no instance state.
 */
package weather.forecast.widget.weatherandclock.screensaver.data.statistics;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;

public class SSStatistics {

    /**
     * Context passed to StatisticalManager with every instance event.
     */
    private Context mContext;
    /**
     * Reused for every event; each method clears it before filling it, so only the current call's
     * keys are sent.
     */
    private Map<String, String> mParams;
    /**
     * Milliseconds since the epoch at the last show call; it stays 0 until one runs, and all
     * durations are measured from it.
     */
    private long mStart;
    public static final String TEST_SAVER_MAIN_SHOW = "saver_main_show";
    public static final String TEST_SAVER_MAIN_REAL_SHOW = "saver_main_realshow";
    public static final String TEST_SAVER_MAIN_CLOSE = "saver_main_close";

    public static final String T_SAVER_BINFO = "t_saver_binfo";

    public static final String T_SAVER_TIMER = "t_saver_timer";

    public static final String T_SAVER_DLF = "t_saver_dlf";

    public static final String T_SAVER_IN = "t_saver_in";

    public static final String T_SAVER_FRE = "t_saver_fre";

    public static final String T_SAVER_FB = "t_saver_fb";

    public SSStatistics(Context context) {
        this.mContext = context;
        mParams = new HashMap<>();
    }

    /**
     * Reports the main screen being shown and starts the timer that onTestSaverMainClose reads;
     * concatenating with "" turns a null argument into the text "null".
     */
    public void onTestSaverMainShow(String from, String chargeTime, String tabTime) {
        mStart = System.currentTimeMillis();
        mParams.clear();
        mParams.put("from", "" + from);
        mParams.put("charge_time", "" + chargeTime);
        mParams.put("tab_time", "" + tabTime);
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_MAIN_SHOW,
                mParams);
    }

    /**
     * Same as onTestSaverMainShow but under the real-show event name, and it also resets the start
     * time.
     */
    public void onTestSaverMainRealShow(String from, String chargeTime, String tabTime) {
        mStart = System.currentTimeMillis();
        mParams.clear();
        mParams.put("from", "" + from);
        mParams.put("charge_time", "" + chargeTime);
        mParams.put("tab_time", "" + tabTime);
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_MAIN_REAL_SHOW,
                mParams);
    }

    public void onTestSaverMainClose(String from, String statusName, String typeName) {
        // Elapsed time is floored at 1000 ms, so the reported duration is at least 1 second; for
        // example, 400 ms becomes 1000 and is sent as "1", while 2500 ms is sent as "2" because of
        // the integer division below.
        long end = System.currentTimeMillis() - mStart <  1000
                ? 1000
                : System.currentTimeMillis() - mStart;
        mParams.clear();
        mParams.put("from", "" + from);
        mParams.put("sound_status", "" + statusName);
        mParams.put("screen_type", "" + typeName);
        mParams.put("duration", "" + (end / 1000));
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_MAIN_CLOSE,
                mParams);
    }

    /**
     * Reports browse and download counts with the screen type shifted by one, so a type of 0 is
     * sent as "1".
     */
    public void onTestSaverBInfo(int bscount, int dwcount, int screentype) {
        mParams.clear();
        mParams.put("browse_num", "" + bscount);
        mParams.put("download_num", "" + dwcount);
        mParams.put("screen_type", "" + (screentype + 1));
        StatisticalManager.getInstance().sendAllEvent(mContext, T_SAVER_BINFO,
                mParams);
    }

    public void onTestSaverTimer(boolean ifok, int time) {
        mParams.clear();
        // The period is added only when the timer was set; otherwise the map holds just "no".
        if (ifok) {
            mParams.put("set_yes", "yes");
            mParams.put("period", "" + time);
        } else {
            mParams.put("set_yes", "no");
        }
    }

    public static final String SAVER_T_GUIDE_SHOW = "saver_tguide_show";

    public static final String SAVER_T_GUIDE_START = "saver_tguide_start";

    public static final String SAVER_T_GUIDE_CLOSE = "saver_tguide_close";


    /**
     * Static, so it can be called without an instance; each call builds its own map and leaves the
     * shared params and timer alone.
     */
    public static void onTestSaverTGuiderShow(Context context, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + from);
        StatisticalManager.getInstance().sendAllEvent(context, SAVER_T_GUIDE_SHOW,
                params);
    }

    public static void onTestSaverTGuiderStart(Context context, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + from);
        StatisticalManager.getInstance().sendAllEvent(context, SAVER_T_GUIDE_START,
                params);
    }

    public static void onTestSaverTGuiderClose(Context context, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + from);
        StatisticalManager.getInstance().sendAllEvent(context, SAVER_T_GUIDE_CLOSE,
                params);
    }


    public static final String TEST_SAVER_GUIDE_SHOW = "saver_guide_show";
    public static final String TEST_SAVER_GUIDE_START = "saver_guide_start";
    public static final String TEST_SAVER_GUIDE_CLOSE = "saver_guide_close";
    public static final String TEST_SAVER_GUIDE_A_CLOSE = "saver_guide_aclose";

    public void onTestSaverGuideShow() {
        // The start time is set even when the event below is skipped; the event is sent only while
        // ScreenSaverManager holds preferences, and it carries how many times the guide has been
        // shown, as read from them.
        mStart = System.currentTimeMillis();
        if(mParams != null && ScreenSaverManager.get().mPerference != null) {
            mParams.clear();
            mParams.put("open_count", "" + ScreenSaverManager.get().mPerference.onReadGuideShowTimes());
            StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_SHOW,
                    mParams);
        }
    }

    /**
     * Sends the time since onTestSaverGuideShow, floored to 1 second like the other durations.
     */
    public void onTestSaverGuideStart() {
        long end = System.currentTimeMillis() - mStart <  1000
                ? 1000
                : System.currentTimeMillis() - mStart;
        mParams.clear();
        mParams.put("duration", "" + (end / 1000));
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_START,
                mParams);
    }
    /**
     * Adds the caller's type string to the same duration as the no-argument version.
     */
    public void onTestSaverGuideStart(String type) {
        long end = System.currentTimeMillis() - mStart <  1000
                ? 1000
                : System.currentTimeMillis() - mStart;
        mParams.clear();
        mParams.put("duration", "" + (end / 1000));
        mParams.put("type", "" + type);
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_START,
                mParams);
    }
    public void onTestSaverGuideClose() {
        long end = System.currentTimeMillis() - mStart <  1000
                ? 1000
                : System.currentTimeMillis() - mStart;
        mParams.clear();
        mParams.put("duration", "" + (end / 1000));
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_CLOSE,
                mParams);
    }
    /**
     * Like onTestSaverGuideClose but also sends the type; the timer is not reset, so repeated
     * calls keep measuring from the same show.
     */
    public void onTestSaverGuideClose(String type) {
        long end = System.currentTimeMillis() - mStart <  1000
                ? 1000
                : System.currentTimeMillis() - mStart;
        mParams.clear();
        mParams.put("duration", "" + (end / 1000));
        mParams.put("type", "" + type);
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_CLOSE,
                mParams);
    }
    /**
     * Reports the guide's other close event, using the same duration rule.
     */
    public void onTestSaverGuideAClose() {
        long end = System.currentTimeMillis() - mStart <  1000
                ? 1000
                : System.currentTimeMillis() - mStart;
        mParams.clear();
        mParams.put("duration", "" + (end / 1000));
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_A_CLOSE,
                mParams);
    }
}
