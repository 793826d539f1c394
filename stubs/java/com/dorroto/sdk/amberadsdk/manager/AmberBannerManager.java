package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;

/**
 * Stand-in for the ad SDK's public banner manager: it is the first commit's
 * {@link AmberBannerManagerImpl} under its public name.
 */
public class AmberBannerManager extends AmberBannerManagerImpl {

    public AmberBannerManager(Context context, String appId, String unitId,
                              AmberBannerAdListener listener, ViewGroup containerView, int bannerSize) {
        super(context, appId, unitId, listener, containerView, bannerSize);
    }
}
