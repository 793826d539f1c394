package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's impression tracker. Only a loaded network ad registers a view, and the
 * stand-in networks load none, so it watches nothing and records no impression.
 */
public class AmberImpressionTracker {

    public AmberImpressionTracker(Context context) {
    }

    public void addView(View view, AmberImpressionInterface impression) {
    }

    public void removeView(View view) {
    }
}
