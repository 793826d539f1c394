package com.dorroto.sdk.amberadsdk.interstitial.base;

/**
 * Stand-in for a loaded interstitial. Only a network fills one; the stand-in networks never do.
 */
public abstract class AmberInterstitialAd {

    public abstract int getPlatform();

    public abstract String getPlatformName();

    public abstract boolean isAdLoad();

    public abstract void showAd();

    public abstract void destroy();
}
