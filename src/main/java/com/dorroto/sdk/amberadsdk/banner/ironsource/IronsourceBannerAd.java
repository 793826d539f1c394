/*
 * Wraps an ironSource banner layout as one banner ad in the shared framework. The constructor
 * keeps the Activity from the weak reference and runs initAd, which initializes ironSource,
 * creates the banner layout for the chosen size and attaches a listener. loadAd then asks
 * ironSource to load into that layout. The listener passes only the first load result to
 * mAdListener, guarded by hasCallBack, while clicks are always forwarded. Without an Activity, the
 * ad reports an error during construction and never creates a layout.
 */
package com.dorroto.sdk.amberadsdk.banner.ironsource;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.lang.ref.WeakReference;

public class IronsourceBannerAd extends AmberBannerAdImpl {

    private final String TAG = IronsourceBannerAd.class.getSimpleName();
    private IronSourceBannerLayout adView;
    /**
     * Holds a strong reference to the Activity taken from the weak reference, and stays null if
     * the context is not an Activity.
     */
    private Activity activityContext;

    /**
     * Set by the first load success or failure; later results are dropped, so mAdListener gets at
     * most one outcome.
     */
    private boolean hasCallBack = false;

    protected IronsourceBannerAd(int step,
                                 @NonNull Context mContext,
                                 @NonNull String amberAppId,
                                 @NonNull String adUnitId,
                                 @NonNull String placementId,
                                 @NonNull AmberBannerAdListener adListener,
                                 int loadMethod,
                                 int bannerSize,
                                 WeakReference<Context> activityContext) {

        super(step, mContext, amberAppId, adUnitId, placementId, adListener, loadMethod,
                activityContext, bannerSize);

        // Only an Activity context is kept; any other context leaves the field null, and initAd
        // then fails.
        if (activityContext.get() instanceof Activity) {
            this.activityContext = (Activity) activityContext.get();
        }

        initAd();
    }

    @Override
    public int getPlatform() {
        return AMBER_BANNER_IRONSOURCE;
    }

    @Override
    public String getPlatformName() {
        return "ironsource_banner";
    }

    @Override
    protected void loadAd() {
        // If the adView is Null, it should not continues
        AmberAdLog.v(TAG + " loadAd");
        // When adView is null, initAd has already reported the error, so no request and no second
        // error are sent here.
        if (adView != null) {
            startRequestTime = System.currentTimeMillis();
            IronSource.loadBanner(adView);
            // Unlike the Facebook ad, onAdRequest here follows the load call and is sent only when
            // a layout exists.
            mAdListener.onAdRequest(this);
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroyDrawingCache();
        }
    }

    @Override
    protected void initAd() {

        AmberAdLog.v(TAG + " initAd");
        // This error goes through mAdListener from inside the constructor, before the controller
        // calls loadAd.
        if (activityContext == null) {
            mAdListener.onError("not binding in activity");
            return;
        }

        // ironSource is initialized through the shared IronSourceUtils instance, with the
        // placement id, on every initAd and before any banner is created.
        IronSourceUtils.getInstance().initIronSource(activityContext, placementId);

        if (adView != null) {
            adView.destroyDrawingCache();
            adView = null;
        }

        // AMBER_BANNER_SIZE_50 = 50dp banner, anything else = rectangle
        ISBannerSize size;
        // Only AMBER_BANNER_SIZE_50 yields BANNER; every other value, whether
        // AMBER_BANNER_SIZE_250 or an unknown size, yields RECTANGLE.
        if (bannerSize == AMBER_BANNER_SIZE_50) {
            size = ISBannerSize.BANNER;
        } else {
            size = ISBannerSize.RECTANGLE;
        }

        adView = IronSource.createBanner(activityContext, size);

        AmberAdLog.i(TAG + " placementId = " + placementId);
        //set ad listening
        adView.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                if (!hasCallBack) {
                    AmberAdLog.v(TAG + " onAdLoaded");
                    // The layout is handed to the base class only on success.
                    setAdView(adView);
                    mAdListener.onAdLoaded(IronsourceBannerAd.this);
                    hasCallBack = true;
                }
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                if (!hasCallBack) {
                    AmberAdLog.v(TAG + " onError " + ironSourceError.toString());
                    mAdListener.onError(ironSourceError.toString());
                    // Failures go both to the listener and to analytics with the same error text.
                    analyticsAdapter.sendAdError(ironSourceError.toString());
                    hasCallBack = true;
                }
            }

            @Override
            public void onBannerAdClicked() {
                // Clicks are not guarded by hasCallBack, so every click is forwarded.
                AmberAdLog.v(TAG + " onAdClicked");
                mAdListener.onAdClicked(IronsourceBannerAd.this);
            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
    }
}
