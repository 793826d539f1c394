package com.dorroto.sdk.amberadsdk.banner.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;

/**
 * Stand-in for the ad SDK's banner callbacks.
 */
public interface AmberBannerAdListener {

    void onError(String error);

    void onAdLoaded(AmberBannerAd ad);

    void onAdClicked(AmberBannerAd ad);

    void onLoggingImpression(AmberBannerAd ad);

    void onAdRequest(AmberBannerAd ad);

    void onAdClose(AmberBannerAd ad);

    /** The chain is about to run; a placeholder can be put in the slot now. */
    void onBannerAdChainBeginRun(IAmberBannerManager bannerManager);
}
