package com.dorroto.sdk.amberadsdk.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's placeholder helper: an ad card layout used as the slot's placeholder
 * gets transparent backgrounds throughout, so it holds the space without showing.
 */
public class AdPlaceholderLayoutUtils {

    public static void setViewBackGroundTrans(ViewGroup group) {
        group.setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setViewBackGroundTrans((ViewGroup) child);
            } else {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
