/*
 * Reacts to the ad SDK's callbacks for AdWidgetAcitivity. A loaded native ad is built and rendered
 * into the activity's adIncludeLayout, a banner is added as it arrives, and either one hides the
 * OK button. A failure brings OK back and empties the layout. Clicks and impressions are counted
 * through AdUserInfo, and the other callbacks do nothing.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.view.View;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;

import java.util.Arrays;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

/**
 * Ad listener for AdWidgetAcitivity. While an ad is shown, OK is hidden and the ad fills
 * adIncludeLayout.
 */
class AdWidgetAdListener implements AmberMultiNativeAdListener {
  /**
   * Source of the views and context that every callback works on: adOk, adIncludeLayout and
   * context.
   */
  final AdWidgetAcitivity activity;

  AdWidgetAdListener(AdWidgetAcitivity activity) {
    this.activity = activity;
  }

  public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
    // An ad that is neither native nor banner changes nothing, so OK stays as it was.
    if (amberMultiNativeAd.isNative()) {
      this.activity.adOk.setVisibility(View.GONE);

      // The child views are looked up before rendering. prepare then registers the image, icon and
      // button as the ad's clickable areas.
      View adView = amberMultiNativeAd.getAmberNativeAd().createAdView(this.activity.adIncludeLayout);
      View adImage = adView.findViewById(R.id.ad_Img);
      View adIcon = adView.findViewById(R.id.ad_title_img);
      View adButton = adView.findViewById(R.id.ad_download_button);
      amberMultiNativeAd.getAmberNativeAd().renderAdView(adView);
      amberMultiNativeAd.getAmberNativeAd().prepare(adView, Arrays.asList(adImage, adIcon, adButton));

      this.activity.adIncludeLayout.addView(adView);
    } else if (amberMultiNativeAd.isBanner()) {
      this.activity.adOk.setVisibility(View.GONE);
      // Banners are added as delivered, with no render or prepare step.
      this.activity.adIncludeLayout.addView(amberMultiNativeAd.getAmberBannerAd().getAdView());
    }
  }

  public void onAdFailed(String errorMsg) {
    // On failure OK comes back so the dialog can still be confirmed, and any earlier ad view is
    // cleared.
    this.activity.adOk.setVisibility(View.VISIBLE);
    // Without a layout there is nothing to clear, and OK is shown anyway.
    if(this.activity.adIncludeLayout != null) {
      this.activity.adIncludeLayout.removeAllViews();
    }
  }

  /**
   * Requests, closes and chain starts need no reaction here.
   */
  public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
  }

  public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
    // Clicks and impressions are counted under separate keys.
    AdUserInfo.getInstance(activity.context).addAdClickCount("ad_value_add_click");
  }

  public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
    // Each impression adds one to the show count under its own key.
    AdUserInfo.getInstance(activity.context).addAdShowCount("ad_value_add_show");

  }

  public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

  }

  public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {

  }
}
