package com.dorroto.sdk.amberadsdk.interstitial.flow;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad SDK's full-screen house ("flow") ad. There is no house ad to show, so the
 * screen closes at once.
 */
public class FlowInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
