package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

/**
 * Stand-in for the ad SDK's native-ad preloading pool. No native ad ever loads, so the pool is
 * never filled; starting and stopping it is only logged.
 */
public class NativeCachePoolManager {

    private static final NativeCachePoolManager INSTANCE = new NativeCachePoolManager();

    public static NativeCachePoolManager getInstance() {
        return INSTANCE;
    }

    /** Sets the placement the pool preloads for and how long a cached ad stays valid. */
    public void init(Context context, String appId, String unitId, long validMillis) {
    }

    public void setCacheNum(int num) {
    }

    public void startCache(Context context) {
        AmberAdLog.v("native cache started: nothing to preload");
    }

    public void stopCache(Context context) {
    }
}
