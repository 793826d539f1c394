package com.renrafen.newslib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.newslib.api.ApiRetrofit;
import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.callback.NewsDetailBannerAdListener;
import com.renrafen.newslib.ui.activity.WebViewActivity;
import com.renrafen.newslib.utils.NewsPreUtils;
import com.renrafen.newslib.utils.TimeUtils;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stands in for the news library's entry point: fetches news from the news server for the app's
 * pop-ups, opens articles in the article page the app registered, and keeps the article page's
 * banner settings.
 */
public class NewsManager {

    /** The channel of the news tab and of the pop-ups: every story. */
    public static final String DEFAULT_CHANNEL = "recommend";
    /** The GlobalConfig key under which the app registers its article page. */
    public static final String KEY_WEBVIEW_ACTIVITY = "key_news_webview_activity";

    private static final NewsManager INSTANCE = new NewsManager();

    private NewsDetailBannerAdListener mBannerAdListener;

    public static NewsManager getInstance() {
        return INSTANCE;
    }

    /** Locates the region the news is fetched for, so the first list needs no wait. */
    public void initNewsSdk(Context context, boolean debug) {
        locate(context.getApplicationContext());
    }

    /** The ad ids of the library: the feed's native slots and the article page's banner. */
    public void setBannerAdId(Context context, String appId, String unitId) {
        NewsPreUtils.setAdIds(context, appId, unitId);
    }

    /** Whether the article page asks for its top banner; the type is the only one this page has. */
    public void setNewDetailBannerShow(Context context, boolean show, int type) {
        NewsPreUtils.setDetailBannerShow(context, show);
    }

    public void setNewDetailBannerAdListener(NewsDetailBannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public NewsDetailBannerAdListener getNewDetailBannerAdListener() {
        return mBannerAdListener;
    }

    /**
     * Stores the region from the mobile network's country, else the device locale's, unless one is
     * stored already. Returns whether a region is known.
     */
    public boolean locate(Context context) {
        if (!TextUtils.isEmpty(NewsPreUtils.getLocationRegion(context))) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(region)) {
            return false;
        }
        NewsPreUtils.setLocationRegion(context, region.toUpperCase(Locale.US));
        ApiRetrofit.resetAPiRetrofit(context);
        return true;
    }

    public void getNews(Context context, IGetNewsListener listener) {
        getNews(context, listener, 10);
    }

    /** The newest count stories of the default channel, renewing the token first if needed. */
    public void getNews(Context context, final IGetNewsListener listener, final int count) {
        if (listener == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        locate(app);
        String token = NewsPreUtils.getToken(app);
        Observable<String> tokenSource = !TextUtils.isEmpty(token) && TimeUtils.isTokenValidity(app)
                ? Observable.just(token) : ApiRetrofit.requestToken(app);
        tokenSource.flatMap(t -> ApiRetrofit.getApi(app).news(DEFAULT_CHANNEL, 0, count, t))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.ret == 0 && result.data != null) {
                        listener.onGetNewsSuccess(result.data);
                    } else {
                        listener.onGetNewsError();
                    }
                }, e -> listener.onGetNewsError());
    }

    /** Opens an article in the page the app registered under KEY_WEBVIEW_ACTIVITY. */
    public void launchWebViewActivity(Fragment fragment, String url, String title) {
        Context context = fragment.getActivity();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Class<?> page = GlobalConfig.getInstance().getGlobalConfig(KEY_WEBVIEW_ACTIVITY);
        if (page == null) {
            page = WebViewActivity.class;
        }
        fragment.startActivity(new Intent(context, page)
                .putExtra(WebViewActivity.EXTRA_URL, url)
                .putExtra(WebViewActivity.EXTRA_TITLE, title));
    }
}
