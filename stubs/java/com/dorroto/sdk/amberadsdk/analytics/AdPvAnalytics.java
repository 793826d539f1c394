package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Arrays;

/**
 * Stand-in for the ad SDK's page-view analytics (a page with ad placements was shown). The event
 * is logged, not sent.
 */
public class AdPvAnalytics {

    public static void sendAdPvEvent(Context context, String page, String... unitIds) {
        AmberAdLog.v("ad page view " + page + " " + Arrays.toString(unitIds));
    }
}
