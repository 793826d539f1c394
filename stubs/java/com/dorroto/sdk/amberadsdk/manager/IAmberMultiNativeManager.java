package com.dorroto.sdk.amberadsdk.manager;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's multi-native manager type; {@link AmberMultiNativeManagerImpl}
 * implements it.
 */
public abstract class IAmberMultiNativeManager {

    public abstract void requestAd();

    public abstract void setDisablePlatform(int[] disablePlatform);

    /** Puts the placeholder built when the chain began into the given slot. */
    public abstract void addSpaceViewToAdLayout(ViewGroup viewParent);
}
