package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.List;

/**
 * Stand-in for the ad SDK's implementation: it only remembers that the app started the ad layer
 * and whether it runs in debug mode. No ad network is started.
 */
public final class AmberAdSdkImpl extends AmberAdSdk {

    static final AmberAdSdkImpl INSTANCE = new AmberAdSdkImpl();

    /** Debug mode as given to initSDK; the network controllers then use their test ids. */
    public static boolean DEBUG;
    /** Set on devices without a WebView for MoPub; the stand-in loads none, so it stays false. */
    public static boolean IS_MOPUB_BAD_DEVICE;

    private boolean inited;

    private AmberAdSdkImpl() {
    }

    @Override
    public void initSDK(Context context, String appId, long firstOpenTime, boolean debug) {
        DEBUG = debug;
        inited = true;
        AmberAdLog.i("ad sdk started for app " + appId);
    }

    @Override
    public void setAdBlockerPkgNameList(List<String> pkgNames) {
    }

    public boolean hasInit() {
        return inited;
    }
}
