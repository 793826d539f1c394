package com.dorroto.sdk.amberadsdk.interstitial.base;

import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

/**
 * Stand-in for the interstitial base the networks extend; it carries the ad's analytics.
 */
public abstract class AmberInterstitialAdImpl extends AmberInterstitialAd {

    public abstract AdEventAnalyticsAdapter getAnalyticsAdapter();
}
