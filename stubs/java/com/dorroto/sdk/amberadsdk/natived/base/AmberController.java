package com.dorroto.sdk.amberadsdk.natived.base;

/**
 * Stand-in for a network's native-ad controller: a load ends in no fill.
 */
public class AmberController {

    private final AmberNativeEventListener listener;

    public AmberController(AmberNativeEventListener listener) {
        this.listener = listener;
    }

    public void loadNativeAd() {
        listener.onNativeAdFailed("no fill");
    }

    /** Multi-native mode lets a loaded ad report at once; no ad loads here. */
    public void setIsMultiType() {
    }

    /** Marks the step done in a parallel chain; a failure is still passed on. */
    public void setResulted() {
    }
}
