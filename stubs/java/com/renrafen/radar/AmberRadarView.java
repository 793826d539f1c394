package com.renrafen.radar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the radar library's radar map view. There is no radar service here: each load
 * (a new position, or a resume after one) starts and ends in the callback's onLoadError, and the
 * view says the radar is unavailable.
 */
public class AmberRadarView extends TextView {

    private RadarCallBack mCallBack;
    private boolean mHasPosition;
    private int mLoads;

    public AmberRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("Radar unavailable");
    }

    public void setRadarCallBack(RadarCallBack callBack) {
        mCallBack = callBack;
    }

    public void updateLatLng(double lat, double lng) {
        mHasPosition = true;
        load();
    }

    public void onResume() {
        if (mHasPosition) {
            load();
        }
    }

    public void onPause() {
    }

    RadarCallBack getRadarCallBack() {
        return mCallBack;
    }

    private void load() {
        int loadTag = mLoads++ == 0 ? 0 : 1;
        if (mCallBack != null) {
            mCallBack.onLoadStart(loadTag);
            mCallBack.onLoadError(loadTag);
        }
    }
}
