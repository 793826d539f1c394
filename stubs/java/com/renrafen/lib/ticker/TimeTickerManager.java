package com.renrafen.lib.ticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the base library's ticker: named {@link AbsTimeTickerRunnable}s run again and
 * again at their intervals, on the main thread or on one shared worker thread. Registering a
 * name again replaces the runnable registered under it.
 */
public class TimeTickerManager {

    private static final String PREFS = "lib_time_ticker";
    private static TimeTickerManager sInstance;
    private static Handler sWorkHandler;

    private final Map<String, AbsTimeTickerRunnable> mTickers = new HashMap<>();

    public static synchronized TimeTickerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TimeTickerManager();
        }
        return sInstance;
    }

    public synchronized void registerTimeTicker(Context context, AbsTimeTickerRunnable runnable) {
        AbsTimeTickerRunnable old = mTickers.put(runnable.mName, runnable);
        if (old != null) {
            old.cancel();
        }
        runnable.start();
    }

    public synchronized void unRegisterTimeTicker(Context context, AbsTimeTickerRunnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mTickers.get(runnable.mName) == runnable) {
            mTickers.remove(runnable.mName);
        }
        runnable.cancel();
    }

    /**
     * True the first time it is asked for a key on a calendar day (device time zone), false for
     * the rest of that day.
     */
    public static boolean isNewDay(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        if (sp.getInt("day_" + key, -1) == today) {
            return false;
        }
        sp.edit().putInt("day_" + key, today).apply();
        return true;
    }

    private static synchronized Handler workHandler() {
        if (sWorkHandler == null || !sWorkHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("lib-time-ticker");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    /**
     * A job run every intervalMillis under its name. onPerform gets the run number (1, 2, ...);
     * returning false leaves the run uncounted. Without canAdjust the first run comes one full
     * interval after registering; with it the last run time is kept across process starts and
     * the first run comes when an interval has passed since then (at once if it already has).
     */
    public abstract static class AbsTimeTickerRunnable implements Runnable {

        /** A main-thread handler any caller may post to. */
        public static final Handler mHandler = new Handler(Looper.getMainLooper());

        private final Context mContext;
        private final String mName;
        private final boolean mCanAdjust;
        private final Handler mRunHandler;
        private final long mIntervalMillis;
        private int mCount;

        public AbsTimeTickerRunnable(Context context, String name, boolean canAdjust, boolean useMainThread, long intervalMillis) {
            mContext = context.getApplicationContext();
            mName = name;
            mCanAdjust = canAdjust;
            mRunHandler = useMainThread ? mHandler : workHandler();
            mIntervalMillis = intervalMillis;
        }

        public abstract boolean onPerform(Context context, int count);

        @Override
        public final void run() {
            mRunHandler.postDelayed(this, mIntervalMillis);
            if (onPerform(mContext, mCount + 1)) {
                mCount++;
                if (mCanAdjust) {
                    prefs().edit().putLong("last_" + mName, System.currentTimeMillis()).apply();
                }
            }
        }

        void start() {
            long delay = mIntervalMillis;
            if (mCanAdjust) {
                long sinceLast = System.currentTimeMillis() - prefs().getLong("last_" + mName, 0L);
                delay = Math.max(0L, Math.min(mIntervalMillis, mIntervalMillis - sinceLast));
            }
            mRunHandler.removeCallbacks(this);
            mRunHandler.postDelayed(this, delay);
        }

        void cancel() {
            mRunHandler.removeCallbacks(this);
        }

        private SharedPreferences prefs() {
            return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
