package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

/**
 * Stand-in for the ad SDK's public interstitial manager: it is the first commit's
 * {@link AmberInterstitialManagerImpl} under its public name.
 */
public class AmberInterstitialManager extends AmberInterstitialManagerImpl {

    public AmberInterstitialManager(Context context, String appId, String unitId,
                                    AmberInterstitialAdListener listener) {
        super(context, appId, unitId, listener);
    }
}
