package net.pubnative.lite.sdk;

import android.app.Application;

/**
 * Stand-in for the PubNative HyBid (lite) SDK entry point: there is no SDK to initialise, so the
 * call is accepted and dropped.
 */
public final class PNLite {
    private PNLite() {
    }

    public static void initialize(String appToken, Application application) {
    }
}
