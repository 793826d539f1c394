package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

/**
 * Stand-in for the ad SDK's public multi-native manager: it is the first commit's
 * {@link AmberMultiNativeManagerImpl} under its public name.
 */
public class AmberMultiNativeManager extends AmberMultiNativeManagerImpl {

    public AmberMultiNativeManager(Context context, String appId, String unitId, AmberViewBinder viewBinder,
                                   AmberMultiNativeAdListener listener, ViewGroup containerView, int bannerSize) {
        super(context, appId, unitId, viewBinder, listener, containerView, bannerSize);
    }
}
