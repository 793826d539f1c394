package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.banner.facebook.FacebookBannerController;
import com.dorroto.sdk.amberadsdk.banner.flow.FlowBannerController;
import com.dorroto.sdk.amberadsdk.banner.ironsource.IronsourceBannerController;
import com.dorroto.sdk.amberadsdk.banner.mopub.MopubBannerController;
import com.dorroto.sdk.amberadsdk.banner.pubnative.PubNativeBannerController;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialControl;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.Map;

/**
 * Stand-in for the ad SDK's controller factory: it builds one chain step per config entry. Banner
 * steps are the first commit's network controllers; native and interstitial steps are the
 * stand-in controllers, which report no fill.
 */
public class AdFactory {

    /** The network's banner controller, or null for a platform this build has none for. */
    public static AmberBannerController createBannerAd(int step, AdData data, Context context, String appId,
                                                       AmberBannerAdListener listener, int loadMethod,
                                                       ViewGroup containerView, int bannerSize) {
        Map<String, String> extras = data.getAdExtras();
        switch (data.getPlatform()) {
            case AmberBannerAd.AMBER_BANNER_FACEBOOK:
                return new FacebookBannerController(step, context, appId, extras, listener, loadMethod,
                        bannerSize, containerView);
            case AmberBannerAd.AMBER_BANNER_MOPUB:
                return new MopubBannerController(step, context, appId, extras, listener, loadMethod,
                        bannerSize, containerView);
            case AmberBannerAd.AMBER_BANNER_IRONSOURCE:
                return new IronsourceBannerController(step, context, appId, extras, listener, loadMethod,
                        bannerSize, containerView);
            case AmberBannerAd.AMBER_BANNER_PUBNATIVE:
                return new PubNativeBannerController(step, context, appId, extras, listener, loadMethod,
                        containerView, bannerSize);
            case AmberBannerAd.AMBER_BANNER_FLOW:
                return new FlowBannerController(step, context, appId, extras, listener, loadMethod,
                        bannerSize, containerView, data.getFlowAdData());
            default:
                return null;
        }
    }

    public static AmberMultiNativeController createMultiNativeAd(int step, AdData data, Context context, String appId,
                                                                 AmberViewBinder viewBinder,
                                                                 AmberMultiNativeAdListener listener, int loadMethod,
                                                                 ViewGroup containerView, int bannerSize) {
        return new AmberMultiNativeController(step, context, appId, viewBinder, data, listener, loadMethod,
                containerView, bannerSize);
    }

    public static AmberController createNativeAd(int step, AdData data, Context context, String appId,
                                                 AmberViewBinder viewBinder, AmberNativeEventListener listener,
                                                 int loadMethod) {
        return new AmberController(listener);
    }

    public static AmberInterstitialControl createInterstitialAd(int step, AdData data, Context context, String appId,
                                                                AmberInterstitialAdListener listener, int loadMethod) {
        return new AmberInterstitialControl(step, listener, loadMethod);
    }
}
