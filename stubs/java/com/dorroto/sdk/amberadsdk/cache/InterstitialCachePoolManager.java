package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

/**
 * Stand-in for the ad SDK's interstitial cache. No interstitial ever loads, so the cache stays
 * empty and is not used by default.
 */
public class InterstitialCachePoolManager {

    private static final InterstitialCachePoolManager INSTANCE = new InterstitialCachePoolManager();

    public static InterstitialCachePoolManager getInstance() {
        return INSTANCE;
    }

    public boolean isAllUseCache() {
        return false;
    }

    public boolean hasCache(Context context) {
        return false;
    }

    public AmberInterstitialAd getCacheAd(Context context, AmberInterstitialAdListener listener) {
        return null;
    }
}
