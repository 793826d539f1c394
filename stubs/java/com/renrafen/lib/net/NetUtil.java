package com.renrafen.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Stand-in for the base library's network-state helper, read from ConnectivityManager.
 */
public class NetUtil {

    private NetUtil() {
    }

    public static boolean hasNetWork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The connected network's type in lower case ("wifi", "mobile", ...), or "none" without one.
     */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        if (name == null) {
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        return name.toLowerCase(Locale.US);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
