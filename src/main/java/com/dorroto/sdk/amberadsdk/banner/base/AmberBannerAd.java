/*
 * Defines the shared state and contract for a banner ad from one network. It provides constant
 * keys for reading ids out of an extras map, integer and string platform identifiers, and two size
 * codes. Source-only annotations restrict parameters and return values to those sets. Subclasses
 * supply destroy, the platform id and name, initAd and loadAd. The base holds the size, step and
 * View that its getters return, and the request start time stays at -1 until the controller's
 * onAdRequest stamps it.
 */
package com.dorroto.sdk.amberadsdk.banner.base;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The base class of every banner ad.
 */
public abstract class AmberBannerAd {

    ///////////////////////////////////////////////////////////////////////////
    // keys for outerAdExtras
    ///////////////////////////////////////////////////////////////////////////
    public static final String AD_EXTRAS_KEY_APP_ID = "ad_extras_key_app_id";
    /**
     * AmberBannerController's constructor looks these keys up in its extras map; a key that is
     * absent yields a null id there, because Map.get returns null.
     */
    public static final String AD_EXTRAS_KEY_UNIT_ID = "ad_extras_key_unit_id";
    public static final String AD_EXTRAS_KEY_PLACEMENT_ID = "ad_extras_key_placement_id";

    ///////////////////////////////////////////////////////////////////////////
    // start request time
    ///////////////////////////////////////////////////////////////////////////
    protected long startRequestTime = -1;

    /**
     * Source retention means the check exists only for lint and the compiler; at runtime the
     * platform is a plain int, so any int can still be passed.
     */
    @IntDef({AMBER_BANNER_FACEBOOK, AMBER_BANNER_ADMOB, AMBER_BANNER_FLOW, AMBER_BANNER_PUBNATIVE, AMBER_BANNER_MOPUB,
            AMBER_BANNER_SMAATO, AMBER_BANNER_IRONSOURCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerAdPlatform {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Platform
    ///////////////////////////////////////////////////////////////////////////
    public static final int AMBER_BANNER_FACEBOOK = 50001;
    public static final int AMBER_BANNER_ADMOB = 50002;
    public static final int AMBER_BANNER_MOPUB = 50003;
    /**
     * The values are not contiguous (50003 is followed by 50010), so code must not enumerate
     * platforms by looping over a numeric range.
     */
    public static final int AMBER_BANNER_FLOW = 50010;
    public static final int AMBER_BANNER_PUBNATIVE = 50011;
    public static final int AMBER_BANNER_SMAATO = 50012;
    public static final int AMBER_BANNER_IRONSOURCE = 50013;

    /**
     * These are the string counterparts of the ids above; one name is public while the others are
     * protected.
     */
    protected static final String BANNER_FACEBOOK_NAME = "facebook_banner";
    protected static final String BANNER_ADMOB_NAME = "admob_banner";
    protected static final String BANNER_MOPUB_NAME = "mopub_banner";
    protected static final String BANNER_FLOW_NAME = "flow_banner";
    protected static final String BANNER_PUBNATIVE_NAME = "pubnative_banner";
    public static final String BANNER_SMAATO_NAME = "smaato_banner";
    protected static final String BANNER_IRONSOURCE_NAME = "ironsource_banner";

    /**
     * Like BannerAdPlatform, this constraint is source-only and is not enforced on strings at
     * runtime.
     */
    @StringDef({BANNER_FACEBOOK_NAME, BANNER_ADMOB_NAME, BANNER_FLOW_NAME, BANNER_PUBNATIVE_NAME
            , BANNER_MOPUB_NAME, BANNER_SMAATO_NAME, BANNER_IRONSOURCE_NAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerAdPlatformName {
    }

    //Ad size
    @IntDef({AMBER_BANNER_SIZE_250, AMBER_BANNER_SIZE_50})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerAdSize {
    }

    /**
     * Callers pass one of these codes as the bannerSize argument of AmberBannerAdImpl, which
     * stores it unchanged for getBannerSize.
     */
    public static final int AMBER_BANNER_SIZE_250 = 1003;
    public static final int AMBER_BANNER_SIZE_50 = 1001;

    /**
     * current ad size
     */
    protected int bannerSize;

    /**
     * Network adStep
     */
    protected int adStep;

    /**
     * current adView
     */
    protected View adView;

    /**
     * Release the ad.
     */
    public abstract void destroy();

    /**
     * @return The platform.
     */
    @BannerAdPlatform
    public abstract int getPlatform();

    /**
     * Get ad platform name according to ad platform
     *
     * @return platform name
     */
    @BannerAdPlatformName
    public abstract String getPlatformName();

    /**
     * adStep is assigned by subclasses; AmberBannerAdImpl's constructor copies the controller's
     * step into it.
     */
    public int getAdStep() {
        return adStep;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    /**
     * Returns null until a subclass assigns adView, for example through
     * AmberBannerAdImpl.setAdView.
     */
    public View getAdView() {
        return adView;
    }

    /**
     * init the ad sdk.
     */
    protected abstract void initAd();


    /**
     * Load ad
     */
    protected abstract void loadAd();


}
