/*
 * Implements every interstitial ad listener callback with an empty body, so an instance can be
 * passed wherever such a listener is required and a subclass overrides only the events it handles.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class SSInterstitialAdListener implements AmberInterstitialAdListener {
    @Override
    public void onError(String s) {

    }

    @Override
    public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {

    }

    @Override
    public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {

    }

    @Override
    public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {

    }

    @Override
    public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

    }

    @Override
    public void onAdClose(AmberInterstitialAd amberInterstitialAd) {

    }
}
