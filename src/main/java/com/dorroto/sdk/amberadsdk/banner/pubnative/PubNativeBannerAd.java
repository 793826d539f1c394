/*
 * Wraps a PubNative view, either MRect or standard banner, as a platform-specific banner ad for
 * the SDK's banner base class. The constructor keeps the host Activity when the weak context holds
 * one and calls initAd. initAd picks the view type from bannerSize and, when there is an Activity,
 * ties its destruction to destroy. loadAd then starts the request with placementId and a listener
 * that forwards load, failure, impression and click events to mAdListener.
 */
package com.dorroto.sdk.amberadsdk.banner.pubnative;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AdActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.lang.ref.WeakReference;

import net.pubnative.lite.sdk.views.PNAdView;
import net.pubnative.lite.sdk.views.PNBannerAdView;
import net.pubnative.lite.sdk.views.PNMRectAdView;

public class PubNativeBannerAd extends AmberBannerAdImpl {
    private static final String TAG = "PubNativeBannerAd";
    /**
     * Declared as the PNAdView base type so that either concrete view built in initAd can be
     * loaded and destroyed the same way.
     */
    private PNAdView mAdView;
    private Activity activity;


    protected PubNativeBannerAd(int step, @NonNull Context mContext, @NonNull String amberAppId, @NonNull String adUnitId,
                                @NonNull String placementId, @NonNull AmberBannerAdListener adListener, int loadMethod, WeakReference<Context> activityContext, int bannerSize) {
        super(step, mContext, amberAppId, adUnitId, placementId, adListener, loadMethod, activityContext, bannerSize);
        if (activityContext.get() instanceof Activity) {
            this.activity = (Activity) activityContext.get();
        }
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + "initAd");
        // Releases a view left by an earlier initAd call before the new one is created.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        // bannerSize AMBER_BANNER_SIZE_250 gives the MRect view. Any other value falls back to the
        // standard banner view.
        switch (bannerSize) {
            case AMBER_BANNER_SIZE_250:
                mAdView = new PNMRectAdView(mContext);
                break;
            default:
                mAdView = new PNBannerAdView(mContext);
                break;
        }
        AmberAdLog.i(TAG + " placementId = " + placementId);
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
                    // Goes through destroy rather than using mAdView directly, so Activity
                    // teardown and explicit destruction release the view the same way; the
                    // listener then unregisters itself.
                    PubNativeBannerAd.this.destroy();
                    AdActivityUtils.getInstance().removeListener(this);
                }
            });
        }
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        startRequestTime = System.currentTimeMillis();
        // Unlike the MoPub wrapper, there is no guard flag here: each load, failure, impression
        // and click callback is forwarded as it arrives.
        mAdView.load(placementId, new PNAdView.Listener() {
            @Override
            public void onAdLoaded() {
                AmberAdLog.v(TAG + " onAdLoaded");
                // The view is handed to the base class before the listener hears of the load.
                setAdView(mAdView);
                mAdListener.onAdLoaded(PubNativeBannerAd.this);
            }

            @Override
            public void onAdLoadFailed(Throwable error) {
                AmberAdLog.v(TAG + " onAdLoadFailed" + error.getMessage());
                // The throwable's message is the only error detail passed on, both to the listener
                // and to analytics.
                mAdListener.onError(error.getMessage());
                analyticsAdapter.sendAdError(error.getMessage());
            }

            @Override
            public void onAdImpression() {
                AmberAdLog.v(TAG + " onAdImpression");
                mAdListener.onLoggingImpression(PubNativeBannerAd.this);
            }

            @Override
            public void onAdClick() {
                AmberAdLog.v(TAG + " onAdClicked");
                mAdListener.onAdClicked(PubNativeBannerAd.this);
            }
        });
        // Reported once load has been started; the outcome arrives later through the listener
        // above.
        mAdListener.onAdRequest(this);

    }

    @Override
    public int getPlatform() {
        return AMBER_BANNER_PUBNATIVE;
    }

    @Override
    public String getPlatformName() {
        return "pubnative_banner";
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
