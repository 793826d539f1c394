package com.dorroto.sdk.amberadsdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad layer's placement config. There is no config server, so every load fails
 * (on the main looper, as a fetch would) and the managers fall back to the default chain.
 */
public class AdConfigManager {

    /** Platforms of the default chain: the networks this build has controllers for. */
    private static final int[] DEFAULT_PLATFORMS = {AmberBannerAd.AMBER_BANNER_FACEBOOK,
            AmberBannerAd.AMBER_BANNER_MOPUB, AmberBannerAd.AMBER_BANNER_IRONSOURCE,
            AmberBannerAd.AMBER_BANNER_PUBNATIVE, AmberBannerAd.AMBER_BANNER_FLOW};

    private static AdConfigManager instance;

    public interface AdConfigLoadListener {
        void onSuccess(ControllerData data);

        void onFailed(String message);
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public void loadAdConfig(String appId, final String unitId, final AdConfigLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed("no ad config for " + unitId));
    }

    /**
     * The chain used when no config arrives: one serial banner-style step per network, with no
     * placement ids (those only come with a config), so each step reports its error and passes on.
     */
    public ControllerData getDefaultAdChain(String unitId) {
        List<AdData> chain = new ArrayList<>();
        for (int platform : DEFAULT_PLATFORMS) {
            chain.add(new AdData(platform, AdData.STYLE_BANNER));
        }
        return new ControllerData(ControllerData.LOAD_SERIAL, 5000, chain);
    }
}
