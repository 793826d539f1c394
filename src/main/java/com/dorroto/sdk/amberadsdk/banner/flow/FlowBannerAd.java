/*
 * Shows a house flow banner whose content comes from a FlowAdData object rather than from a remote
 * ad network. initAd, called from the constructor, inflates a layout chosen by size. loadAd then
 * fills that layout from the data, wires the call-to-action click and reports loaded, all within
 * one call. Only the images arrive later, once Glide finishes loading them.
 */
package com.dorroto.sdk.amberadsdk.banner.flow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.data.FlowAdData;
import com.dorroto.sdk.amberadsdk.data.FlowMsg;
import com.dorroto.sdk.amberadsdk.impl.R;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.FlowAdUtils;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class FlowBannerAd extends AmberBannerAdImpl {

    private static final String TAG = "FlowBannerAd";
    private FlowAdData mFlowAdData;
    private View mAdView;

    FlowBannerAd(
            int step,
            @NonNull Context mContext,
            @NonNull String amberAppId,
            @NonNull String adUnitId,
            @NonNull String placementId,
            @NonNull AmberBannerAdListener adListener,
            int loadMethod,
            int bannerSize,
            WeakReference<Context> activityContext, @NonNull FlowAdData flowAdData) {
        super(step, mContext, amberAppId, adUnitId, placementId, adListener, loadMethod,
                activityContext, bannerSize);
        mFlowAdData = flowAdData;
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v("FlowBannerAd initAd");
        // The 50dp layout is the default; only AMBER_BANNER_SIZE_250 selects the 250 layout, and
        // every other value keeps this one.
        int layoutId = R.layout._default_flow_banner_ad_layout_50;
        switch (bannerSize) {
            case AMBER_BANNER_SIZE_50:
                layoutId = R.layout._default_flow_banner_ad_layout_50;
                break;
            case AMBER_BANNER_SIZE_250:
                layoutId = R.layout._default_flow_banner_ad_layout_250;
            default:
                break;

        }
        // The view is inflated without a parent, so it is not attached anywhere until the base
        // class receives it through setAdView.
        mAdView = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        AmberAdLog.i("FlowBannerAd placementId = " + placementId);
    }

    @Override
    public int getPlatform() {
        return AMBER_BANNER_FLOW;
    }

    @Override
    public String getPlatformName() {
        return "flow_banner";
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v("FlowBannerAd loadAd");
        startRequestTime = System.currentTimeMillis();
        // onAdRequest fires before the views are filled, so a listener always sees the request
        // before the load.
        mAdListener.onAdRequest(this);
        // The icon, title, description and call-to-action views are used without null checks, so
        // every layout chosen in initAd must contain them; the main image is optional.
        ImageView mFlowBannerIconIv = mAdView.findViewById(R.id.mFlowBannerIconIv);
        TextView mFlowBannerTitleTv = mAdView.findViewById(R.id.mFlowBannerTitleTv);
        TextView mFlowBannerDescTv = mAdView.findViewById(R.id.mFlowBannerDescTv);
        TextView mFlowBannerCtaTv = mAdView.findViewById(R.id.mFlowBannerCtaTv);
        ImageView mFlowBannerMainIv = mAdView.findViewById(R.id.mFlowBannerMainIv);
        FlowMsg flowMsg = FlowAdUtils.parseFlowMsgFromFlowAdData(mFlowAdData);
        // If the data cannot be parsed into a FlowMsg, the text views keep whatever the layout
        // already holds.
        if (flowMsg != null) {
            mFlowBannerTitleTv.setText(flowMsg.getTitle());
            mFlowBannerDescTv.setText(flowMsg.getDesc());
            mFlowBannerCtaTv.setText(flowMsg.getCallToAction());
        }
        // Glide loads asynchronously and is tied to mAdView, so onAdLoaded below fires before the
        // images appear.
        Glide.with(mAdView).load(mFlowAdData.getIconImg()).into(mFlowBannerIconIv);
        // Only a layout that contains this view gets a main image; a layout without it is skipped.
        if (mFlowBannerMainIv != null) {
            Glide.with(mAdView).load(mFlowAdData.getMainImg()).into(mFlowBannerMainIv);
        }
        // Only the call-to-action view is clickable. A click opens the jump link with its referrer
        // campaign and then reports the click.
        mFlowBannerCtaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowAdUtils.handleClickIntent(mContext, mFlowAdData.getJumpLink(), mFlowAdData.getReferrerCampaign());
                mAdListener.onAdClicked(FlowBannerAd.this);
            }
        });
        setAdView(mAdView);
        // Loaded is reported synchronously inside loadAd, so there is no later success callback
        // for a timeout to wait on.
        mAdListener.onAdLoaded(this);
    }

    @Override
    public void destroy() {

    }
}
