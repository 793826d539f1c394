package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ad SDK's per-ad analytics (request, fill, impression, click, error). The
 * events are logged, not sent.
 */
public class AdEventAnalyticsAdapter {

    private final String label;
    private String cacheUnitId;

    public AdEventAnalyticsAdapter(int adStep, Context context, String platform, String amberAppId,
                                   String adUnitId, String placementId, int adType, int loadMethod,
                                   WeakReference<Context> activityContext) {
        label = platform + " " + adUnitId + " step " + adStep;
    }

    /** The ad was taken from the cache for the given placement. */
    public void setUsingCacheUnitId(String unitId) {
        cacheUnitId = unitId;
    }

    public void sendAdRequest() {
        log("request");
    }

    /** False when the network filled, true when the ad was handed on to the placement. */
    public void sendAdFill(boolean delivered) {
        log(delivered ? "fill delivered" : "fill");
    }

    public void sendAdImpression() {
        log("impression");
    }

    public void sendAdClick() {
        log("click");
    }

    public void sendAdError(String error) {
        log("error " + error);
    }

    private void log(String event) {
        AmberAdLog.v("ad event " + event + ": " + label + (cacheUnitId == null ? "" : " for " + cacheUnitId));
    }
}
