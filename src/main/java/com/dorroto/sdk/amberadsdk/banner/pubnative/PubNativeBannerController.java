/*
 * Validates the PubNative app id and placement id, initialises the PubNative SDK, then creates and
 * loads a PubNativeBannerAd whose events reach mAdListenerAdapter.
 */
package com.dorroto.sdk.amberadsdk.banner.pubnative;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

import net.pubnative.lite.sdk.PNLite;

public class PubNativeBannerController extends AmberBannerController {
    public PubNativeBannerController(int step, @NonNull Context context, @NonNull String amberAppId,
                                     @NonNull Map<String, String> mAdExtras, @Nullable AmberBannerAdListener outerAdListener,
                                     int loadMethod, ViewGroup containerView, int bannerSize) {
        super(step, context, amberAppId, mAdExtras, outerAdListener, loadMethod, containerView, bannerSize);
    }

    @Override
    public void loadBannerAd() {
        // Checks stop at the first failure, so with both ids empty only the appId error is
        // reported. Unlike the MoPub controller, no network check is made before loading.
        if (TextUtils.isEmpty(appId)) {
            AmberAdLog.w("pubnative appId is null");
            mAdListenerAdapter.onError("appId is null");
        } else if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("pubnative placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else {
            // Initialisation runs on every load, before the ad is built; the cast requires the
            // application context to be an Application instance.
            PNLite.initialize(appId, (Application) context.getApplicationContext());
            PubNativeBannerAd bannerAd = new PubNativeBannerAd(step, context, amberAppId, adUnitId, placementId,
                    mAdListenerAdapter, loadMethod, activityContext, bannerSize);
            bannerAd.loadAd();
        }
    }
}
