package net.pubnative.lite.sdk.views;

import android.content.Context;

/**
 * Stand-in for the PubNative HyBid (lite) SDK 320x50 banner view; loads nothing (see PNAdView).
 */
public class PNBannerAdView extends PNAdView {
    public PNBannerAdView(Context context) {
        super(context);
    }
}
