/*
 * Checks the placement id for an ironSource banner and, if it is present, creates an
 * IronsourceBannerAd and starts its load. It passes mAdListenerAdapter to the ad, so the ad's
 * results reach the controller's listener.
 */
package com.dorroto.sdk.amberadsdk.banner.ironsource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class IronsourceBannerController extends AmberBannerController {

    public IronsourceBannerController(int step, @NonNull Context context,
                                      @NonNull String amberAppId,
                                      @NonNull Map<String, String> mAdExtras,
                                      @Nullable AmberBannerAdListener outerAdListener,
                                      int loadMethod,
                                      int bannerSize,
                                      ViewGroup containerView) {

        super(step, context, amberAppId, mAdExtras, outerAdListener, loadMethod, containerView,
                bannerSize);

    }

    @Override
    public void loadBannerAd() {

        // An empty or null placement id ends the request with an error before any ironSource call.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("ironsource placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else {
            // The Activity requirement is not checked here; the ad's constructor reports "not
            // binding in activity" through the same adapter, and its loadAd then does nothing.
            IronsourceBannerAd bannerAd = new IronsourceBannerAd(step, context, amberAppId, adUnitId,
                    placementId, mAdListenerAdapter, loadMethod, bannerSize, activityContext);
            bannerAd.loadAd();
        }
    }
}
