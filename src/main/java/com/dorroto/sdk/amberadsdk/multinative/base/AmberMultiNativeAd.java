/*
 * Wraps a single loaded ad of one of three kinds so callers can handle native, banner and
 * interstitial results through one type. Each setter clears the other two slots before storing its
 * argument, so at most one slot is non-null at a time, and the is* checks and platform getters
 * read whichever slot is filled.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;

/**
 * Holds exactly one of a native, banner or interstitial ad.
 */
public class AmberMultiNativeAd {
    /**
     * Platform identifiers; the controller compares the ad data's platform against
     * AMBER_NATIVE_FLOW to decide whether a timeout should force a result.
     */
    public static final int AMBER_NATIVE_FACEBOOK = 50001;
    public static final int AMBER_NATIVE_ADMOB_ADVANCED = 50002;
    public static final int AMBER_NATIVE_MOPUB = 50003;
    public static final int AMBER_NATIVE_FLOW = 50010;
    
    protected static final String NATIVE_FACEBOOK_NAME = "facebook_multi_native";
    protected static final String NATIVE_ADMOB_NAME = "admob_multi_native";
    protected static final String NATIVE_MOPUB_NAME = "mopub_multi_native";
    protected static final String NATIVE_FLOW_NAME = "flow_multi_native";
    
    private AmberNativeAd amberNativeAd;
    private AmberBannerAd amberBannerAd;
    private AmberInterstitialAd amberInterstitialAd;
    
    /**
     * get platform
     *
     * @return platform of the held ad, or 0 if empty
     */
    public int getPlatform() {
        // Checks slots in native, banner, interstitial order; because the setters keep at most one
        // slot filled, the order never changes the answer, and an empty holder yields 0.
        return isNative() ? amberNativeAd.getPlatform()
                : isBanner() ? amberBannerAd.getPlatform()
                : isInterstitial() ? amberInterstitialAd.getPlatform()
                : 0;
    }
    
    /**
     * get platform name
     *
     * @return platform name of the held ad, or null if empty
     */
    public String getPlatformName() {
        return isNative() ? amberNativeAd.getPlatformName()
                : isBanner() ? amberBannerAd.getPlatformName()
                : isInterstitial() ? amberInterstitialAd.getPlatformName()
                : null;
    }
    
    public boolean isNative() {
        return amberNativeAd != null;
    }
    
    public boolean isBanner() {
        return amberBannerAd != null;
    }
    
    public boolean isInterstitial() {
        return amberInterstitialAd != null;
    }
    
    public AmberBannerAd getAmberBannerAd() {
        return amberBannerAd;
    }
    
    public AmberNativeAd getAmberNativeAd() {
        return amberNativeAd;
    }
    
    public AmberInterstitialAd getAmberInterstitialAd() {
        return amberInterstitialAd;
    }
    
    /**
     * Passing null clears every slot, leaving the holder empty so isEmpty returns true and the
     * platform getters fall back to 0 and null.
     */
    public void setAmberBannerAd(AmberBannerAd ad) {
        this.amberNativeAd = null;
        this.amberInterstitialAd = null;
        this.amberBannerAd = ad;
    }
    
    public void setAmberNativeAd(AmberNativeAd ad) {
        this.amberBannerAd = null;
        this.amberInterstitialAd = null;
        this.amberNativeAd = ad;
    }
    
    public void setAmberInterstitialAd(AmberInterstitialAd ad) {
        this.amberBannerAd = null;
        this.amberNativeAd = null;
        this.amberInterstitialAd = ad;
    }
    
    /**
     * True before any setter runs, or after a setter is given null.
     */
    public boolean isEmpty() {
        return amberInterstitialAd == null && amberNativeAd == null && amberBannerAd == null;
    }
}
