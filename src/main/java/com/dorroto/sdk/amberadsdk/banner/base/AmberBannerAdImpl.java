/*
 * Adds to the banner base the fixed request identity (context, app id, unit id, placement id), the
 * listener that receives ad events, and an analytics adapter built once in the constructor. When a
 * subclass passes its rendered view to setAdView, the view is also registered with an impression
 * tracker. The tracker reports through the listener once the view meets its visibility thresholds,
 * and the view is then removed from tracking. The mImpressionRecorded flag is shared with the
 * tracker callback, so this ad remembers that its impression was recorded.
 */
package com.dorroto.sdk.amberadsdk.banner.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * You can use this class get the valuable information: ad's AdView
 * <p/>
 */
public abstract class AmberBannerAdImpl extends AmberBannerAd {

    @NonNull
    protected final String amberAppId;

    @NonNull
    protected final Context mContext;
    @NonNull
    protected final AmberBannerAdListener mAdListener;

    /**
     * The various ids
     */
    @NonNull
    protected final String adUnitId;
    @NonNull
    protected final String placementId;

    /**
     * Set by the tracker callback and read back through isImpressionRecorded; it starts false, and
     * nothing here resets it.
     */
    private boolean mImpressionRecorded;

    /////////////////////////////////////////////////////////////////////////
    // Analytics
    /////////////////////////////////////////////////////////////////////////
    @NonNull
    protected AdEventAnalyticsAdapter analyticsAdapter;

    protected AmberBannerAdImpl(int adStep, @NonNull Context context, @NonNull String amberAppId,
                                @NonNull String adUnitId, @NonNull String placementId, @NonNull AmberBannerAdListener adListener
            , int loadMethod, WeakReference<Context> activityContext, @BannerAdSize int bannerSize) {
        super();
        mContext = context;
        mAdListener = adListener;
        this.amberAppId = amberAppId;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.adStep = adStep;

        // getPlatform() is called here, during construction, before any subclass field is
        // assigned, so a subclass's getPlatform must not depend on its own fields; a constant
        // return works. String.valueOf turns a platform such as 50002 into "50002".
        this.analyticsAdapter = new AdEventAnalyticsAdapter(adStep, mContext, String.valueOf(getPlatform()), amberAppId
                , adUnitId, placementId, 3, loadMethod, activityContext);
        this.bannerSize = bannerSize;
    }

    @Override
    public int getAdStep() {
        return adStep;
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }

    @NonNull
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return analyticsAdapter;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * The view must be non-null, because setRecordImpression calls view.getContext(). Each call
     * builds a separate tracker for the view passed in.
     */
    protected void setAdView(View adView) {
        this.adView = adView;
        setRecordImpression(adView);
    }

    /**
     * Add impression record for adView
     *
     * @param view
     */
    private void setRecordImpression(@NonNull View view) {
        // The tracker is built from the view's own context rather than from mContext.
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public int getImpressionMinPercentageViewed() {
                // These two values are the thresholds the tracker checks: a minimum percentage
                // viewed of 50 and a minimum viewing time of 1000 milliseconds.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

            @Override
            public void recordImpression(View view) {
                // The impression is reported through mAdListener. Removing the view afterwards
                // stops this tracker from watching it, so the callback is not repeated.
                mAdListener.onLoggingImpression(AmberBannerAdImpl.this);
                impressionTracker.removeView(view);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }
        });
    }

    /**
     * Erase all internal reference to the ad
     */
    @Override
    public abstract void destroy();

    /**
     * @return The platform.
     */
    @BannerAdPlatform
    @Override
    public abstract int getPlatform();

    /**
     * Get ad platform name according to ad platform
     *
     * @return platform name
     */
    @BannerAdPlatformName
    @Override
    public abstract String getPlatformName();

    /**
     * init the ad sdk.
     */
    @Override
    protected abstract void initAd();


    /**
     * Load ad
     */
    @Override
    protected abstract void loadAd();
}
