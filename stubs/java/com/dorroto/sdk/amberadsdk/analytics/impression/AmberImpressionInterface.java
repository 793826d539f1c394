package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.view.View;

/**
 * Stand-in for the ad SDK's impression rule of one ad view.
 */
public interface AmberImpressionInterface {

    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
