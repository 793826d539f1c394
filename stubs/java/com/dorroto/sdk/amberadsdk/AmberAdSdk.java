package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the ad SDK's public entry point. The app starts the ad layer through it; the one
 * instance is the {@link AmberAdSdkImpl} the managers ask whether the layer was started.
 */
public abstract class AmberAdSdk {

    public static AmberAdSdk getInstance() {
        return AmberAdSdkImpl.INSTANCE;
    }

    /**
     * Starts the ad layer for the given ad app id. Until this runs every request ends in
     * "ads not init".
     */
    public abstract void initSDK(Context context, String appId, long firstOpenTime, boolean debug);

    /**
     * Names the ad-blocker plugin packages. The stand-in's blocker check answers unpaid whatever
     * the list holds, so the list is not kept.
     */
    public abstract void setAdBlockerPkgNameList(List<String> pkgNames);
}
