/*
 * Checks the MoPub prerequisites and, when they hold, builds a MopubBannerAd and starts its load.
 * Results travel from the ad to mAdListenerAdapter; the controller keeps no reference to the ad it
 * creates.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrafen.lib.net.NetUtil;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class MopubBannerController extends AmberBannerController {

    public MopubBannerController(int step, @NonNull Context context, @NonNull String amberAppId, @NonNull Map<String, String> mAdExtras,
                                 @Nullable AmberBannerAdListener outerAdListener, int loadMethod, int bannerSize, ViewGroup containerView) {
        super(step, context, amberAppId, mAdExtras, outerAdListener, loadMethod, containerView, bannerSize);
    }

    @Override
    public void loadBannerAd() {
        // Checks run in order and stop at the first failure. An empty placementId is reported
        // before the network state is looked at, so when both problems exist only the placementId
        // error reaches the listener.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("mopub placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else if (!NetUtil.hasNetWork(context)) {
            // No ad is built without a network connection; this error goes through the same
            // adapter as load failures.
            AmberAdLog.w("the network is unavailable");
            mAdListenerAdapter.onError("the network is unavailable");
        } else {
            // Local copy, so the DEBUG override below never changes the controller's placementId
            // field.
            String mPlacementId = placementId;
            // In DEBUG the configured placementId is replaced. bannerSize AMBER_BANNER_SIZE_250
            // selects the MRECT unit, and every other size selects the banner unit.
            if (AmberAdSdkImpl.DEBUG) {
                // debug builds use fixed ad unit ids per banner size
                if (bannerSize == AmberBannerAd.AMBER_BANNER_SIZE_250) {
                    mPlacementId = "YOUR_MOPUB_MRECT_AD_UNIT_ID";
                } else {
                    mPlacementId = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
                }
            }

            // The ad's constructor already runs initAd, so loadAd can be called straight away.
            MopubBannerAd bannerAd = new MopubBannerAd(step, context, amberAppId, adUnitId, mPlacementId,
                    mAdListenerAdapter, loadMethod, bannerSize, activityContext);
            bannerAd.loadAd();
        }
    }

}
