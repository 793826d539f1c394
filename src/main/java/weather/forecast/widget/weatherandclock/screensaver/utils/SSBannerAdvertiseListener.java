/*
 * Implements every banner ad listener callback with an empty body, so an instance can be passed
 * wherever such a listener is required and a subclass overrides only the events it handles.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;

public class SSBannerAdvertiseListener implements AmberBannerAdListener {
    @Override
    public void onError(String s) {

    }

    @Override
    public void onAdLoaded(AmberBannerAd amberBannerAd) {

    }

    @Override
    public void onAdClicked(AmberBannerAd amberBannerAd) {

    }

    @Override
    public void onLoggingImpression(AmberBannerAd amberBannerAd) {

    }

    @Override
    public void onAdRequest(AmberBannerAd amberBannerAd) {

    }

    @Override
    public void onAdClose(AmberBannerAd amberBannerAd) {

    }

    @Override
    public void onBannerAdChainBeginRun(IAmberBannerManager iAmberBannerManager) {

    }
}
