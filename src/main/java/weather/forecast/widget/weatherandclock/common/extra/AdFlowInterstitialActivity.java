/*
 * Declares an activity that inherits all its behavior from an interstitial flow base.
 */
package weather.forecast.widget.weatherandclock.common.extra;

import com.dorroto.sdk.amberadsdk.interstitial.flow.FlowInterstitialActivity;

public class AdFlowInterstitialActivity extends FlowInterstitialActivity {
}
