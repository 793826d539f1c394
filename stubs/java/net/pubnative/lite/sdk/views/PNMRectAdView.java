package net.pubnative.lite.sdk.views;

import android.content.Context;

/**
 * Stand-in for the PubNative HyBid (lite) SDK 300x250 MRect view; loads nothing (see PNAdView).
 */
public class PNMRectAdView extends PNAdView {
    public PNMRectAdView(Context context) {
        super(context);
    }
}
