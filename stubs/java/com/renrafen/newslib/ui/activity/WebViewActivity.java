package com.renrafen.newslib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.renrafen.newslib.CallbackHolder;
import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.R;
import com.renrafen.newslib.callback.NewsDetailBannerAdListener;
import com.renrafen.newslib.utils.NewsPreUtils;
import com.renrafen.newslib.utils.UIUtils;
import com.renrafen.newslib.utils.statusbar.Eyes;

/**
 * Stands in for the news library's article page: the article (extras url, title) in a WebView
 * with a back bar, a progress bar, a share button and, when the app asks for it, a top banner ad.
 * Leaving the page tells the host's action listener.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    protected WebView mWvContent;
    private ProgressBar mPbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_web_view);
        Eyes.setStatusBarColor(this, UIUtils.getColor(this, R.color.color_BDBDBD));
        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.news_tv_title)).setText(title);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_detail).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url),
                getString(R.string.news_share))));
        mPbLoading = findViewById(R.id.pb_loading);
        mWvContent = findViewById(R.id.wv_content);
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.getSettings().setDomStorageEnabled(true);
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                mPbLoading.setVisibility(View.GONE);
            }
        });
        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbLoading.setProgress(newProgress);
            }
        });
        mWvContent.loadUrl(url);
        loadBanner();
    }

    /** Asks the ad layer for the top banner when the app switched it on and set the ad ids. */
    private void loadBanner() {
        String appId = NewsPreUtils.getAdAppid(this);
        String unitId = NewsPreUtils.getAdUnitid(this);
        if (!NewsPreUtils.isDetailBannerShow(this) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return;
        }
        final FrameLayout container = findViewById(R.id.news_fl_banner);
        new AmberBannerManager(this, appId, unitId, new AmberBannerAdListener() {
            @Override
            public void onAdLoaded(AmberBannerAd ad) {
                container.removeAllViews();
                container.addView(ad.getAdView());
            }

            @Override
            public void onLoggingImpression(AmberBannerAd ad) {
                NewsDetailBannerAdListener listener = NewsManager.getInstance().getNewDetailBannerAdListener();
                if (listener != null) {
                    listener.onLoggingImpression(ad);
                }
            }

            @Override
            public void onAdClicked(AmberBannerAd ad) {
                NewsDetailBannerAdListener listener = NewsManager.getInstance().getNewDetailBannerAdListener();
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onAdRequest(AmberBannerAd ad) {
            }

            @Override
            public void onAdClose(AmberBannerAd ad) {
            }

            @Override
            public void onBannerAdChainBeginRun(IAmberBannerManager manager) {
            }
        }, container, AmberBannerAd.AMBER_BANNER_SIZE_50).requestAd();
    }

    @Override
    public void onBackPressed() {
        if (mWvContent.canGoBack()) {
            mWvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (CallbackHolder.mListener != null) {
            CallbackHolder.mListener.onNewsDetailBack();
        }
    }
}
