package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.renrafen.lib.device.DeviceId;

/**
 * Stand-in for the ad SDK's device id; it is the base library's device id.
 */
public class AndroidDeviceID {

    public static String getAndroidDeviceID(Context context) {
        return DeviceId.getDeviceId(context);
    }
}
