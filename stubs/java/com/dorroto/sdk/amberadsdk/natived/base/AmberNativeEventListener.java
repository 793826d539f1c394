package com.dorroto.sdk.amberadsdk.natived.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;

/**
 * Stand-in for the ad SDK's native-ad callbacks.
 */
public interface AmberNativeEventListener {

    void onNativeAdLoaded(AmberNativeAd ad);

    void onNativeAdFailed(String error);

    void onNativeAdClick(AmberNativeAd ad);

    void onNativeAdImpression(AmberNativeAd ad);

    void onNativeAdRequest(AmberNativeAd ad);

    void onNativeAdChainBeginRun(IAmberNativeManager nativeManager);
}
