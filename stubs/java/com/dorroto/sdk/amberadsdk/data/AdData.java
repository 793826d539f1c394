package com.dorroto.sdk.amberadsdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for one step of an ad chain: the network, the ad style and the network's ids.
 */
public class AdData {

    public static final int STYLE_BANNER = 2;

    private final int platform;
    private final int adStyle;
    private final Map<String, String> adExtras = new HashMap<>();

    public AdData(int platform, int adStyle) {
        this.platform = platform;
        this.adStyle = adStyle;
    }

    public int getPlatform() {
        return platform;
    }

    public int getAdStyle() {
        return adStyle;
    }

    /** The network ids under the AmberBannerAd.AD_EXTRAS_KEY_* keys; empty without a config. */
    public Map<String, String> getAdExtras() {
        return adExtras;
    }

    /** The house ad of a flow step; only a config carries one. */
    public FlowAdData getFlowAdData() {
        return null;
    }

    @Override
    public String toString() {
        return platform + "/" + adStyle;
    }
}
