package com.dorroto.sdk.amberadsdk.natived.base;

import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

/**
 * Stand-in for the native-ad base the networks extend; it carries the ad's analytics.
 */
public abstract class AmberNativeAdImpl extends AmberNativeAd {

    public abstract AdEventAnalyticsAdapter getAnalyticsAdapter();
}
