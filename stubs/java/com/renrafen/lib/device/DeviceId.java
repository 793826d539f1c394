package com.renrafen.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the base library's device id: the ANDROID_ID, or a random UUID where the device
 * has none; the first id found is kept, so it stays the same for the install.
 */
public class DeviceId {

    private DeviceId() {
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("lib_device_id", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = getDeviceAndroidID(context);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Settings.Secure.ANDROID_ID, or "" where it cannot be read. */
    public static String getDeviceAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
