package com.dorroto.sdk.amberadsdk.interstitial.base;

/**
 * Stand-in for the ad SDK's interstitial callbacks.
 */
public interface AmberInterstitialAdListener {

    void onError(String error);

    void onAdLoaded(AmberInterstitialAd ad);

    void onAdClicked(AmberInterstitialAd ad);

    void onLoggingImpression(AmberInterstitialAd ad);

    void onAdRequest(AmberInterstitialAd ad);

    void onAdClose(AmberInterstitialAd ad);
}
