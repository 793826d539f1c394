package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdSize (an ad size in dp). No ad is shown, so the size is
 * not kept.
 */
public final class AdSize {
    /**
     * Width and height are dropped here; the library keeps them.
     */
    public AdSize(int width, int height) {
    }
}
