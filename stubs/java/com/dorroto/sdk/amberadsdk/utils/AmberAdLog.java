package com.dorroto.sdk.amberadsdk.utils;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: writes to logcat under one tag.
 */
public class AmberAdLog {

    private static final String TAG = "AmberAdLog";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
