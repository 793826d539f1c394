package com.dorroto.sdk.amberadsdk.utils;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's IronSource starter. The IronSource stand-in needs no start, so this
 * only logs the request.
 */
public class IronSourceUtils {

    private static final IronSourceUtils INSTANCE = new IronSourceUtils();

    public static IronSourceUtils getInstance() {
        return INSTANCE;
    }

    public void initIronSource(Activity activity, String appKey) {
        AmberAdLog.v("IronSource start requested for " + appKey);
    }
}
