package com.dorroto.sdk.amberadsdk.natived.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for a loaded native ad. Only a network fills one; the stand-in networks never do.
 */
public abstract class AmberNativeAd {

    public abstract int getPlatform();

    public abstract String getPlatformName();

    /** Inflates the ad's layout (the view binder's) for the given parent. */
    public abstract View createAdView(ViewGroup parent);

    /** Puts the ad's texts and images into a view from createAdView. */
    public abstract void renderAdView(View adView);

    /** Registers the view for impressions and clicks on the whole view. */
    public abstract void prepare(View adView);

    /** Registers the view for impressions and clicks on the given children. */
    public abstract void prepare(View adView, List<View> clickViews);

    public abstract void startRefresh(long intervalMillis);

    public abstract void stopRefresh();
}
