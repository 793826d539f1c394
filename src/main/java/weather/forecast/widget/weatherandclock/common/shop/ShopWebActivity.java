/*
 * Opens a shop page in a ProgressWebView with JavaScript enabled. The address comes from Firebase
 * Remote Config and falls back to a built-in default. An open event is sent on creation, and a
 * done event is sent after the first page finishes loading.
 */
package weather.forecast.widget.weatherandclock.common.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrafen.lib.statistical.StatisticalManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.view.ProgressWebView;

public class ShopWebActivity extends BaseActivity {
    private ProgressWebView mWebView;
    private static final String SHOP_CONFIG_KEY = "weather_shop_address";
    private String shop_url = "https://shop-one.example/collections/for-him-1/products/crystal-stainless-steel-analog-quartz-wrist-watch";
    private boolean mFirstLoad = true;
    /**
     * Any exception from starting the activity is caught and printed, so the caller goes on as
     * normal.
     */
    public static void startShopWebActivity(Context context){
        try{
            Intent intent = new Intent(context, ShopWebActivity.class);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_webview);
        // The view is bound before initData, because initData loads the address into mWebView.
        initVew();
        initData();
    }

    private void initVew() {
        mWebView = (ProgressWebView) findViewById(R.id.wv_shop_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                sendEvent();
            }
        });
    }

    private void sendEvent() {
        // Only the first finished page sends the done event. Later navigations and redirects do
        // not repeat it.
        if(mFirstLoad){
            mFirstLoad = false;
            StatisticalManager.getInstance().sendDefaultEvent(this,"tab_news_shop_html_done");
        }
    }

    private void initData() {
        StatisticalManager.getInstance().sendAllEvent(this,"tab_news_shop_html");
        String configShopUrl = FirebaseRemoteConfig.getInstance().getString(SHOP_CONFIG_KEY);
        // An empty remote value means none is set, so the default address is kept.
        if (!TextUtils.isEmpty(configShopUrl)){
            shop_url = configShopUrl;
        }
        Map<String, String> heads = new HashMap<>();
        // The extra header is sent only with this initial load request.
        heads.put("shop_referer", "weather");
        mWebView.loadUrl(shop_url, heads);
    }
}
