package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads (play-services-ads) AdListener: the ad callbacks, all empty
 * by default. The stand-in views only ever call {@link #onAdFailedToLoad(int)}.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
