package weather.forecast.widget.weatherandclock.widget_base;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Process-wide singleton that counts ad shows and clicks per statistical key and reports each new
 * total to an optional callback.
 */
public class AdUserInfo {

    private static AdUserInfo mAdUserInfo;
    private Context mApplicationContext;
    private AdUserInfoDB mAdUserInfoDB;
    private AdInfoCallBack mAdInfoCallBack;

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static AdUserInfo getInstance(@NonNull Context context) {
        if (mAdUserInfo == null) {
            synchronized (AdUserInfo.class) {
                if (mAdUserInfo == null) {
                    mAdUserInfo = new AdUserInfo(context);
                }
            }
        }
        return mAdUserInfo;
    }

    /**
     * Keeps the application context so the singleton does not hold on to an Activity.
     */
    private AdUserInfo(Context context) {
        if (context instanceof Application) {
            mApplicationContext = context;
        } else {
            mApplicationContext = context.getApplicationContext();
        }
        mAdUserInfoDB = new AdUserInfoDB(mApplicationContext);
    }

    /**
     * Replaces any earlier callback, and null stops notifications. Returns this for chaining.
     */
    public AdUserInfo setAdInfoCallBack(AdInfoCallBack adInfoCallBack) {
        mAdInfoCallBack = adInfoCallBack;
        return this;
    }

    /**
     * add ad show count with ad info statistical key
     * @param infoStatisticalKey ad info statistical key
     */
    public synchronized void addAdShowCount(String infoStatisticalKey){
        // A missing key reads as 0, so the first show stores 1. The method is synchronized so that
        // concurrent calls on this instance do not lose increments.
        long adShowCount = mAdUserInfoDB.getAdShowCountByKey(mApplicationContext, infoStatisticalKey) + 1;
        mAdUserInfoDB.addAdShowCountByKey(mApplicationContext, infoStatisticalKey, adShowCount);
        if (mAdInfoCallBack != null){
            // Passes the value re-read after the write.
            mAdInfoCallBack.onAdShowCountChange(mApplicationContext, infoStatisticalKey, mAdUserInfoDB.getAdShowCountByKey(mApplicationContext, infoStatisticalKey));
        }
    }

    /**
     *  add ad click count with ad info statistical key
     * @param infoStatisticalKey ad info statistical key
     */
    public synchronized void addAdClickCount(String infoStatisticalKey){
        // Works like shows: counting starts at 0 and the first click stores 1.
        long adClickCount = mAdUserInfoDB.getAdClickCountByKey(mApplicationContext, infoStatisticalKey) + 1;
        mAdUserInfoDB.addAdClickCountByKey(mApplicationContext, infoStatisticalKey, adClickCount);
        if (mAdInfoCallBack != null){
            mAdInfoCallBack.onAdClickCountChange(mApplicationContext, infoStatisticalKey, mAdUserInfoDB.getAdClickCountByKey(mApplicationContext, infoStatisticalKey));
        }
    }

    public interface AdInfoCallBack {

        /**
         * callback on ad show count with ad info statistical key change
         * @param context        Application Context
         * @param infoStatisticalKey ad info statistical key
         * @param showTotalCount current ad show count
         */
        void onAdShowCountChange(Context context, String infoStatisticalKey, long showTotalCount);

        /**
         * callback on ad click count with ad info statistical key change
         * @param context         Application Context
         * @param infoStatisticalKey  ad info statistical key
         * @param clickTotalCount current ad click count
         */
        void onAdClickCountChange(Context context, String infoStatisticalKey, long clickTotalCount);

    }
}
