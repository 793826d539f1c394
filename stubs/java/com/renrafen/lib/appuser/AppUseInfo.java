package com.renrafen.lib.appuser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the base library's usage record, kept in SharedPreferences: install time, days
 * of use (total, current and longest run of consecutive days), days since install, and ad
 * show/click counts with their value ("LTV") totals. Each change is told to the registered
 * callbacks; a high-LTV callback fires once when its targets are reached in time.
 */
public class AppUseInfo {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static AppUseInfo sInstance;

    private Context mContext;
    private UseCallback mUseCallback;
    private AdCallBack mAdCallback;
    private final List<HighLtvTarget> mHighLtvTargets = new ArrayList<>();

    public static synchronized AppUseInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AppUseInfo();
        }
        return sInstance;
    }

    public static AppUseInfo getInstance(Context context) {
        AppUseInfo info = getInstance();
        if (info.mContext != context.getApplicationContext()) {
            info.init(context);
        }
        return info;
    }

    /** Records the install time on the first call and counts today as a day of use. */
    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        if (prefs().getLong("install_time", 0L) <= 0L) {
            long installed = 0L;
            try {
                installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignored) {
                // Counted from now below.
            }
            prefs().edit().putLong("install_time", installed > 0L ? installed : System.currentTimeMillis()).apply();
        }
        refreshDays();
    }

    public AppUseInfo setUseCallback(UseCallback callback) {
        mUseCallback = callback;
        return this;
    }

    public AppUseInfo setAdCallback(AdCallBack callback) {
        mAdCallback = callback;
        return this;
    }

    /**
     * The install referrer reaches this library from the Play store, which this build has none
     * of: the listener is dropped and never called.
     */
    public void registerReferrer(ReferrerListener listener) {
    }

    /**
     * Fires callback once (for the install) when, within installDays days of the install, the
     * ad shows reach adShow and the ad clicks reach adClick.
     */
    public synchronized void addHighLtvCallback(int installDays, int adShow, int adClick, AdHighLtvCallBack callback) {
        mHighLtvTargets.add(new HighLtvTarget(installDays, adShow, adClick, callback));
    }

    public long getInstallTime(Context context) {
        return prefs().getLong("install_time", 0L);
    }

    /** Counts one ad show worth ltv. */
    public synchronized void addAdShowCount(int ltv) {
        long count = prefs().getLong("ad_show_count", 0L);
        int oldLtv = getAdShowLtv();
        int oldAll = getAdAllLtv();
        prefs().edit().putLong("ad_show_count", count + 1).putInt("ad_show_ltv", oldLtv + ltv).apply();
        if (mAdCallback != null) {
            mAdCallback.onAdShowCountChange(mContext, count, count + 1);
            mAdCallback.onAdShowLtvChange(mContext, oldLtv, oldLtv + ltv);
            mAdCallback.onAdAllLtvChange(mContext, oldAll, oldAll + ltv);
        }
        checkHighLtv();
    }

    /** Counts one ad click worth ltv. */
    public synchronized void addAdClickCount(int ltv) {
        long count = prefs().getLong("ad_click_count", 0L);
        int oldLtv = getAdClickLtv();
        int oldAll = getAdAllLtv();
        prefs().edit().putLong("ad_click_count", count + 1).putInt("ad_click_ltv", oldLtv + ltv).apply();
        if (mAdCallback != null) {
            mAdCallback.onAdClickCountChange(mContext, count, count + 1);
            mAdCallback.onAdClickLtvChange(mContext, oldLtv, oldLtv + ltv);
            mAdCallback.onAdAllLtvChange(mContext, oldAll, oldAll + ltv);
        }
        checkHighLtv();
    }

    public long getAdShowCount() {
        return prefs().getLong("ad_show_count", 0L);
    }

    public long getAdClickCount() {
        return prefs().getLong("ad_click_count", 0L);
    }

    public int getAdShowLtv() {
        return prefs().getInt("ad_show_ltv", 0);
    }

    public int getAdClickLtv() {
        return prefs().getInt("ad_click_ltv", 0);
    }

    public int getAdAllLtv() {
        return getAdShowLtv() + getAdClickLtv();
    }

    public long getUseDayCount() {
        refreshDays();
        return prefs().getLong("use_days", 0L);
    }

    /** Days since the install day, counting the install day as 1. */
    public long getInstallDayCount() {
        refreshDays();
        return prefs().getLong("install_days", 0L);
    }

    public long getHistoryMaxContinuousUseDayCount() {
        refreshDays();
        return prefs().getLong("max_run_days", 0L);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("lib_app_use_info", Context.MODE_PRIVATE);
    }

    private static long dayOf(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / DAY;
    }

    /** Brings the day counters up to today, telling the use callback of each change. */
    private synchronized void refreshDays() {
        SharedPreferences sp = prefs();
        long today = dayOf(System.currentTimeMillis());
        long installDays = today - dayOf(sp.getLong("install_time", System.currentTimeMillis())) + 1;
        long oldInstallDays = sp.getLong("install_days", 0L);
        long lastDay = sp.getLong("last_use_day", -1L);
        if (installDays == oldInstallDays && lastDay == today) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit().putLong("install_days", installDays);
        long oldUse = sp.getLong("use_days", 0L);
        long oldRun = sp.getLong("run_days", 0L);
        long oldMax = sp.getLong("max_run_days", 0L);
        long run = oldRun;
        long max = oldMax;
        if (lastDay != today) {
            run = lastDay == today - 1 ? oldRun + 1 : 1;
            max = Math.max(oldMax, run);
            editor.putLong("last_use_day", today).putLong("use_days", oldUse + 1)
                    .putLong("run_days", run).putLong("max_run_days", max);
        }
        editor.apply();
        if (mUseCallback == null) {
            return;
        }
        if (installDays != oldInstallDays) {
            mUseCallback.onInstallDayCountChange(mContext, oldInstallDays, installDays);
        }
        if (lastDay != today) {
            mUseCallback.onUseDayCountChange(mContext, oldUse, oldUse + 1);
            mUseCallback.onNowMaxContinuousUseDayCountChange(mContext, oldRun, run);
            if (max != oldMax) {
                mUseCallback.onHistoryMaxContinuousUseDayCountChange(mContext, oldMax, max);
            }
        }
    }

    private void checkHighLtv() {
        long installDays = getInstallDayCount();
        long shows = getAdShowCount();
        long clicks = getAdClickCount();
        for (HighLtvTarget target : mHighLtvTargets) {
            String key = "high_ltv_" + target.installDays + "_" + target.adShow + "_" + target.adClick;
            if (installDays <= target.installDays && shows >= target.adShow && clicks >= target.adClick
                    && !prefs().getBoolean(key, false)) {
                prefs().edit().putBoolean(key, true).apply();
                target.callback.onHighLtvAccomplish(installDays, target.installDays, shows, target.adShow, clicks, target.adClick);
            }
        }
    }

    private static class HighLtvTarget {
        final int installDays;
        final int adShow;
        final int adClick;
        final AdHighLtvCallBack callback;

        HighLtvTarget(int installDays, int adShow, int adClick, AdHighLtvCallBack callback) {
            this.installDays = installDays;
            this.adShow = adShow;
            this.adClick = adClick;
            this.callback = callback;
        }
    }

    /** Told of changes to the day counters. */
    public interface UseCallback {
        void onHistoryMaxContinuousUseDayCountChange(Context context, long oldCount, long nowCount);

        void onNowMaxContinuousUseDayCountChange(Context context, long oldCount, long nowCount);

        void onUseDayCountChange(Context context, long oldCount, long nowCount);

        void onInstallDayCountChange(Context context, long oldCount, long nowCount);
    }

    /** Told of changes to the ad counters and value totals. */
    public interface AdCallBack {
        void onAdShowCountChange(Context context, long oldCount, long nowCount);

        void onAdClickCountChange(Context context, long oldCount, long nowCount);

        void onAdShowLtvChange(Context context, int oldLtv, int nowLtv);

        void onAdClickLtvChange(Context context, int oldLtv, int nowLtv);

        void onAdAllLtvChange(Context context, int oldLtv, int nowLtv);
    }

    /** Told once when a target set with addHighLtvCallback is reached. */
    public interface AdHighLtvCallBack {
        void onHighLtvAccomplish(long nowInstallDays, long targetInstallDays, long nowAdShow, long targetAdShow,
                                 long nowAdClick, long targetAdClick);
    }

    /** Told the install referrer. */
    public interface ReferrerListener {
        void onReferrer(String referrer);
    }
}
