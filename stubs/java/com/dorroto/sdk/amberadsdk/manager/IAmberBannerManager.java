package com.dorroto.sdk.amberadsdk.manager;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's banner manager type; {@link AmberBannerManagerImpl} implements it.
 */
public abstract class IAmberBannerManager {

    public abstract void requestAd();

    public abstract void setDisablePlatform(int[] disablePlatform);

    public abstract void setUseCache(boolean isUse);

    /** Puts the placeholder built when the chain began into the given slot. */
    public abstract void addSpaceViewToAdLayout(ViewGroup viewParent);
}
