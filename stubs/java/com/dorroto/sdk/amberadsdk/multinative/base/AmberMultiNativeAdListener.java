package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

/**
 * Stand-in for the ad SDK's multi-native (native or banner) callbacks.
 */
public interface AmberMultiNativeAdListener {

    void onAdLoaded(AmberMultiNativeAd ad);

    void onAdFailed(String error);

    void onAdClick(AmberMultiNativeAd ad);

    void onAdImpression(AmberMultiNativeAd ad);

    void onAdRequest(AmberMultiNativeAd ad);

    void onAdClose(AmberMultiNativeAd ad);

    /** The chain is about to run; a placeholder can be put in the slot now. */
    void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);
}
