package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's analytics helper. The stand-in reports no device parameters, so the
 * default event map starts empty.
 */
public class AdAnalyticsUtils {

    public static HashMap<String, String> getDefaultHashMap(Context context) {
        return new HashMap<>();
    }
}
