package com.dorroto.sdk.amberadsdk.manager;

/**
 * Stand-in for the ad SDK's interstitial manager type; {@link AmberInterstitialManagerImpl}
 * implements it.
 */
public abstract class IAmberInterstitialManager {

    public abstract void requestAd();

    public abstract void setDisablePlatform(int[] disablePlatform);

    public abstract void setUseCache(boolean isUse);
}
