/*
 * Checks a Facebook banner request, builds a FacebookBannerAd from the controller's fields and
 * starts its load. Results reach callers through mAdListenerAdapter, which is passed to the ad as
 * its listener, so the adapter receives both the controller's early error and the ad's own
 * callbacks.
 */
package com.dorroto.sdk.amberadsdk.banner.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class FacebookBannerController extends AmberBannerController {

    public FacebookBannerController(int step, @NonNull Context context,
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

        // An empty or null placement id is reported as an error and returns here, so no ad object
        // is created.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("facebook placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }

        String mPlacementId = placementId;
        // In debug builds the id sent to Facebook gets a fixed prefix, so "123" becomes
        // "IMG_16_9_APP_INSTALL#123"; the placementId field itself stays unchanged.
        if (AmberAdSdkImpl.DEBUG) {
            mPlacementId = "IMG_16_9_APP_INSTALL#" + mPlacementId;
        }

        FacebookBannerAd bannerAd = new FacebookBannerAd(step, context, amberAppId, adUnitId,
                mPlacementId, mAdListenerAdapter, loadMethod, bannerSize, activityContext);
        // The ad's constructor has already built the AdView, so loading can start right away.
        bannerAd.loadAd();
    }
}
