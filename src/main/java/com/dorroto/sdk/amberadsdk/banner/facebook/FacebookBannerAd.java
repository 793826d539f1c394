/*
 * Wraps a Facebook Audience Network AdView as one banner ad in the shared banner framework. The
 * constructor runs initAd, which builds the AdView for the chosen size and attaches a listener, so
 * loadAd can be called afterwards. The listener turns the network's load, error and click events
 * into calls on mAdListener, and errors also go to analyticsAdapter. The loaded view is handed to
 * the base class through setAdView only once loading succeeds.
 */
package com.dorroto.sdk.amberadsdk.banner.facebook;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

public class FacebookBannerAd extends AmberBannerAdImpl {

    private final String TAG = FacebookBannerAd.class.getSimpleName();
    private AdView adView;


    protected FacebookBannerAd(int step,
                               @NonNull Context mContext,
                               @NonNull String amberAppId,
                               @NonNull String adUnitId,
                               @NonNull String placementId,
                               @NonNull AmberBannerAdListener adListener,
                               int loadMethod,
                               int bannerSize,
                               WeakReference<Context> activityContext) {
        // The super call takes activityContext before bannerSize, the reverse of this
        // constructor's parameter order.
        super(step, mContext, amberAppId, adUnitId, placementId, adListener, loadMethod,activityContext, bannerSize);
        // initAd must run here because loadAd uses adView without a null check.
        initAd();
    }

    @Override
    public int getPlatform() {
        return AMBER_BANNER_FACEBOOK;
    }

    @Override
    public String getPlatformName() {
        return "facebook_banner";
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        // The request time is stamped before the AdView load is issued, so it always comes before
        // any listener callback.
        startRequestTime = System.currentTimeMillis();
        adView.loadAd();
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
        AdSize adSize;
        // AMBER_BANNER_SIZE_50 = 50dp banner, AMBER_BANNER_SIZE_250 = 250dp rectangle
        switch (bannerSize) {
            case AMBER_BANNER_SIZE_50:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case AMBER_BANNER_SIZE_250:
                adSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
            // Any value other than the two size constants falls back to the 50dp banner, so an
            // unknown size still loads a BANNER_HEIGHT_50 view.
            default:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
        }

        // An earlier AdView is destroyed before it is replaced, so a repeated initAd call does not
        // leave the old view alive with its listener.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        adView = new AdView(mContext, placementId, adSize);

        AmberAdLog.i(TAG + " placementId = " + placementId);
        //set ad listening
        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                AmberAdLog.v(TAG + " onError " + adError.getErrorMessage());
                mAdListener.onError(adError.getErrorMessage());
                analyticsAdapter.sendAdError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AmberAdLog.v(TAG + " onAdLoaded");
                // The view is registered only on success, so a failed load leaves the base class
                // without a view.
                setAdView(adView);
                mAdListener.onAdLoaded(FacebookBannerAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AmberAdLog.v(TAG + " onAdClicked");
                mAdListener.onAdClicked(FacebookBannerAd.this);
            }

            // Impressions are not forwarded to mAdListener.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

}
