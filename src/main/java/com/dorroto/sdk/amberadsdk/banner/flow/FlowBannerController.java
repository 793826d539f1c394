/*
 * Validates a flow banner request and, if it passes, creates a FlowBannerAd from the stored
 * FlowAdData and loads it. The checks run in a fixed order: placement id, then data, then network.
 * The first check that fails sends its own message to mAdListenerAdapter, and no ad is built. The
 * controller also turns off the base timeout handling.
 */
package com.dorroto.sdk.amberadsdk.banner.flow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.data.FlowAdData;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.FlowAdUtils;

import java.util.Map;

public class FlowBannerController extends AmberBannerController {

    private FlowAdData mFlowAdData;

    public FlowBannerController(int step,
                                @NonNull Context context,
                                @NonNull String amberAppId,
                                @NonNull Map<String, String> mAdExtras,
                                @Nullable AmberBannerAdListener outerAdListener,
                                int loadMethod,
                                int bannerSize,
                                ViewGroup containerView,
                                FlowAdData flowAdData) {

        super(step, context, amberAppId, mAdExtras, outerAdListener, loadMethod, containerView,
                bannerSize);
        mFlowAdData = flowAdData;
    }

    /**
     * The flow ad reports its result synchronously during loadBannerAd, so there is no pending
     * request for a timeout to cut off.
     */
    @Override
    protected boolean isNeedHandleTimeOut() {
        return false;
    }


    @Override
    public void loadBannerAd() {
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("flow placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else if (mFlowAdData == null) {
            AmberAdLog.w("flow ad data is null");
            mAdListenerAdapter.onError("FlowAdData is null");
        } else if (!FlowAdUtils.checkNetworkCanUse(context)) {
            AmberAdLog.w("the network is unavailable");
            mAdListenerAdapter.onError("the network is unavailable");
        } else {
            // mFlowAdData is non-null at this point, which meets the ad constructor's @NonNull
            // requirement.
            FlowBannerAd bannerAd = new FlowBannerAd(step, context, amberAppId, adUnitId,
                    placementId, mAdListenerAdapter, loadMethod, bannerSize, activityContext, mFlowAdData);
            bannerAd.loadAd();
        }
    }
}
