package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Stand-in for the ironSource mediation SDK banner view: an empty frame that holds its listener.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }
}
