package com.renrafen.newslib.callback;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;

/**
 * Stands in for the news library's listener of the banner ad on the article page.
 */
public interface NewsDetailBannerAdListener {

    void onLoggingImpression(AmberBannerAd ad);

    void onAdClicked(AmberBannerAd ad);
}
