/*
 * Shows a shop web page with a back bar and a progress bar, and loads the address from Firebase
 * Remote Config with a built-in fallback. Analytics track the funnel: a click event at launch, a
 * jump event for each page start whose address differs from the shop address, a next event for the
 * first such jump, and a success event for the first finished load of the shop address itself.
 * Inside the page, the back key moves back through the WebView history before it leaves the
 * activity.
 */
package weather.forecast.widget.weatherandclock.common.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.utils.UIUtils;
import com.renrafen.newslib.utils.statusbar.Eyes;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.common.R;

public class ShopWebViewActivity extends AppCompatActivity {

    /**
     * The activity itself, assigned in onCreate and used for colors and events.
     */
    private Context context;

    private RelativeLayout mRlBack;
    private ProgressBar mPbLoading;
    private ImageView mShareImg;
    private WebView mWvContent; // 内容主体网页
    private static final String SHOP_CONFIG_KEY = "weather_shop_address_mobisummer_test";
    private String shop_url = "https://store-two.example/products/e-ink-smart-bluetooth-thermometer/?utm_source=newstab&utm_medium=appwidget";
    /**
     * Makes sure the success event is sent at most once.
     */
    private boolean hasSendViewLoadSuccess = false;
    /**
     * Makes sure the next event is sent at most once.
     */
    private boolean hasSendNextLoad = false;

    /**
     * 跳转到商店网页
     */
    public static void launchActivity(Context context) {
        // Error is caught as well as Exception, so nothing thrown here reaches the caller. The
        // click event is sent before the start, so it is counted even if starting fails.
        try{
            StatisticalManager.getInstance().sendAllEvent(context,"news_ms_shop_click");
            Intent intent = new Intent(context, ShopWebViewActivity.class);
            context.startActivity(intent);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        setContentView(R.layout.activity_shop_web_view);
        initView();
        initData();
        initListener();
    }


    public void initView() {

        mRlBack = (RelativeLayout) findViewById(com.renrafen.newslib.R.id.rl_back);
        mPbLoading = (ProgressBar) findViewById(com.renrafen.newslib.R.id.pb_loading);
        mWvContent = (WebView) findViewById(com.renrafen.newslib.R.id.wv_content);
        mShareImg = (ImageView) findViewById(com.renrafen.newslib.R.id.iv_detail);
        // The status bar color comes from the news library's resources.
        Eyes.setStatusBarColor(this, UIUtils.getColor(context, com.renrafen.newslib.R.color.color_BDBDBD));
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share icon is hidden on this screen.
        mShareImg.setVisibility(View.GONE);
    }

    private void initData() {
        String configShopUrl = FirebaseRemoteConfig.getInstance().getString(SHOP_CONFIG_KEY);
        // An empty remote value keeps the default address.
        if (!TextUtils.isEmpty(configShopUrl)){
            shop_url = configShopUrl;
        }
        Map<String, String> heads = new HashMap<>();
        heads.put("shop_referer", "weather");
        mWvContent.loadUrl(shop_url, heads);
    }


    /**
     * 监听设置
     */
    public void initListener() {

        // JavaScript, DOM storage and script-opened windows are all enabled for the shop page.
        WebSettings settings = mWvContent.getSettings();
        // 1.支持JavaScript
        settings.setJavaScriptEnabled(true);
        // 2.支持DOM存储
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);

            }
        });

        // 设置WebView不使用系统自带的浏览器打开
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPbLoading.setVisibility(View.VISIBLE);
                // The comparison is an exact string match. Any other address, such as a product
                // page the user opens, counts as a jump and carries its address as web_url.
                if(!url.equals(shop_url)){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("web_url",url);
                    StatisticalManager.getInstance().sendAllEvent(context,"news_ms_shop_jump",map);
                    if(!hasSendNextLoad){
                        hasSendNextLoad = true;
                        StatisticalManager.getInstance().sendAllEvent(context,"news_ms_shop_next",map);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPbLoading.setVisibility(View.GONE);
               // The success event needs the finished address to equal the shop address exactly.
               // If the load ends on a redirected address, the strings differ and no success event
               // is sent.
               if(url.equals(shop_url) && !hasSendViewLoadSuccess) {
                   hasSendViewLoadSuccess = true;
                   StatisticalManager.getInstance().sendAllEvent(context, "news_ms_shop_success");
               }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false时由WebView加载，返回true时由应用自行处理
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 网页进度改变
        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows the WebView's 0 to 100 load progress.
                mPbLoading.setProgress(newProgress);
            }
        });

        mWvContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. When the WebView has history, back goes to the
                // previous page and the event is consumed. Otherwise false lets the activity's
                // normal back handling finish it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {  // 表示按返回键
                        // 时的操作
                        if (mWvContent.canGoBack()) {
                            mWvContent.goBack();   //后退
                            return true;    //已处理
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing while the activity is in the background.
        mWvContent.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView together with the activity.
        mWvContent.onResume();
    }
}
