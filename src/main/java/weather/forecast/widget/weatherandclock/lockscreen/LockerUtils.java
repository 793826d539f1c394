/*
 * Looks up child views by resource id, returning null rather than throwing, and detects the start
 * of a new calendar day. The day check compares the clock with an end-of-day timestamp kept in
 * LockScreenPreference and, once past it, advances that timestamp and calls each daily counter
 * method.
 */
package weather.forecast.widget.weatherandclock.lockscreen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class LockerUtils {

    /**
     * Null comes back for an absent id, a null view, or a view that is not an ImageView, as the
     * failed cast is caught here.
     */
    public static ImageView findImageView(int resId, View view) {
        ImageView imageView = null;
        try {
            imageView = (ImageView) view.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    /**
     * Same contract as findImageView, but a view that is not a TextView yields null.
     */
    public static TextView findTextView(int resId, View view) {
        TextView textView = null;
        try {
            textView = (TextView) view.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    public static View findView(int resId, View view) {
        View clickSupportView = null;
        try {
            clickSupportView = view.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clickSupportView;
    }

    private static final String HTTP_ARGUMENT = "http";
    private static final String HTTPS_ARGUMENT = "https";
    private static final String MARKET_ARGUMENT = "market";
    private static final String ACTIVITY_ARGUMENT = "activity";

    /**
     * Returns true on the first call after the stored end-of-day time. Example: with 23:59:59 of
     * day D stored, a call at 00:05 on D+1 stores 23:59:59 of D+1 and returns true; a later call
     * on D+1 returns false.
     */
    public static boolean isNewDay(Context context) {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime > LockScreenPreference.getTodayMaxMills(context)) {
            // Store the end of the current day and reset the daily counters
            Calendar mCalendar = Calendar.getInstance();
            int mYear = mCalendar.get(Calendar.YEAR);
            int mMonth = mCalendar.get(Calendar.MONTH);
            int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.set(mYear, mMonth, mDay, 23, 59, 59);
            long maxTime = mCalendar.getTimeInMillis();
            LockScreenPreference.saveTodayMaxMills(context, maxTime);
            LockScreenPreference.addDisplayCMDetailNewsCountLockerToday(context, true);
            LockScreenPreference.addDisplayCMDetailNewsCountFragmentToday(context, true);

            LockScreenPreference.addDisplayCMPageNewsCountFragmentToday(context, true);
            LockScreenPreference.addDisplayCMNewsInLockerCountToday(context, true);
            LockScreenPreference.addClickCMNewsInLockerCountToday(context, true);
            LockScreenPreference.addDisplayCMPageNewsCountLockerToday(context, true);
            ret = true;
        }
        return ret;
    }
}
