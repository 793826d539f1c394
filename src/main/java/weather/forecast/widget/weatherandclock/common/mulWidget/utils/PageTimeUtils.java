/*
 * Measures how long each screen stays between onResume and onPause and reports the elapsed
 * milliseconds as an "activity_time" statistics event. Start times are kept in a static map keyed
 * by the context's simple class name, so onResume must run before onPause for anything to be sent.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

public class PageTimeUtils {

    /**
     * Shared by all callers; two live instances of the same class use one entry, and the later
     * onResume overwrites the earlier start time.
     */
    private static HashMap<String, Long> pageTimeList = new HashMap<>();

    public static void onPause(Context context) {
        String name = context.getClass().getSimpleName();
        long startTime = 0;
        try {
            // With no recorded start, get returns null and unboxing throws; the catch leaves
            // startTime at 0, so no event is sent.
            startTime = pageTimeList.get(name);
            pageTimeList.remove(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (startTime != 0) {
            long time = System.currentTimeMillis() - startTime;
            HashMap<String, String> map = new HashMap<>();
            map.put(name, String.valueOf(time));
            StatisticalManager.getInstance().sendDefaultEvent(context, "activity_time", map);
        }
    }

    public static void onResume(Context context) {
        pageTimeList.put(context.getClass().getSimpleName(), System.currentTimeMillis());
    }
}
