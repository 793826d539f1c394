/*
 * Wraps a MoPub banner view as one platform-specific banner ad for the SDK's common banner base
 * class. The constructor keeps the host Activity when the weak context holds one, then calls
 * initAd. initAd builds the MoPubView, attaches the banner listener and, when there is an
 * Activity, registers a lifecycle hook, so loadAd should only run after construction. MoPub
 * callbacks are turned into calls on mAdListener. Load and failure share the hasCallBack flag, so
 * only one outcome reaches the listener per instance.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AdActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

public class MopubBannerAd extends AmberBannerAdImpl {
    private final String TAG = MopubBannerAd.class.getSimpleName();
    private MoPubView adView;
    /**
     * Set by the first onBannerLoaded or onBannerFailed and never cleared, so with autorefresh on,
     * later refresh loads and failures are not reported again.
     */
    private boolean hasCallBack = false;
    /**
     * Non-null only when the weak context held an Activity at construction; without it no
     * lifecycle hook is registered and the view is released only through destroy.
     */
    private Activity activity;


    protected MopubBannerAd(int step, @NonNull Context mContext, @NonNull String amberAppId, @NonNull String adUnitId,
                            @NonNull String placementId, @NonNull AmberBannerAdListener adListener, int loadMethod,
                            int bannerSize, WeakReference<Context> activityContext) {
        super(step, mContext, amberAppId, adUnitId, placementId, adListener, loadMethod, activityContext, bannerSize);
        if (activityContext.get() instanceof Activity) {
            this.activity = (Activity) activityContext.get();
        }
        initAd();
    }

    @Override
    public int getPlatform() {
        return AMBER_BANNER_MOPUB;
    }

    @Override
    public String getPlatformName() {
        return "mopub_banner";
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        startRequestTime = System.currentTimeMillis();
        adView.loadAd();
        // onAdRequest is reported once adView.loadAd has been issued, not when it completes; the
        // result arrives later through the banner listener.
        mAdListener.onAdRequest(this);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // Releases a view left by an earlier initAd call so that re-initialising does not keep an
        // old MoPubView alive.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adView = new MoPubView(mContext);
        // The MoPub ad unit comes from placementId, not from adUnitId.
        adView.setAdUnitId(placementId);
        adView.setAutorefreshEnabled(true);

        AmberAdLog.i(TAG + " placementId = " + placementId);
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                // only the first load or failure is reported
                if (!hasCallBack) {
                    AmberAdLog.v(TAG + " onAdLoaded");
                    // The view is handed to the base class before the listener is told about the
                    // load.
                    setAdView(adView);
                    mAdListener.onAdLoaded(MopubBannerAd.this);
                    hasCallBack = true;
                }
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                if (!hasCallBack) {
                    AmberAdLog.v(TAG + " onError " + moPubErrorCode.toString());
                    mAdListener.onError(moPubErrorCode.toString());
                    // Failures also go to analytics, using the string form of the MoPub error
                    // code.
                    analyticsAdapter.sendAdError(moPubErrorCode.toString());
                    hasCallBack = true;
                }
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                AmberAdLog.v(TAG + " onAdClicked");
                // Clicks are forwarded every time, whatever the state of hasCallBack.
                mAdListener.onAdClicked(MopubBannerAd.this);
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
            }
        });

        if (activity != null) {
            AdActivityUtils.getInstance().addListener(activity, new AdActivityUtils.AdActivityListener() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Tied to the Activity's lifetime: when it is destroyed, the view is released
                    // and this listener unregisters itself so it runs only once.
                    if (adView != null) {
                        adView.destroy();
                    }
                    AdActivityUtils.getInstance().removeListener(this);
                }
            });
        }
    }
}
