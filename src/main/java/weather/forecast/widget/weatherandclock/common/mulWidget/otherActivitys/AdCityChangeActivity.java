/*
 * Shows one ad card built from a Bundle in the launch Intent, but only when the extra "isOpenHNA"
 * is true; otherwise the card stays invisible. Showing the ad sets a preference flag, increments a
 * stored counter and logs a view event. A click logs again, opens the action URL in another app
 * and finishes. Because of isFirstLoad, any resume after the first closes the screen, so leaving
 * for the link and coming back dismisses it. Back is ignored, which leaves the back image and the
 * ad as the in-screen exits. A static helper builds a request URL from the locale and app version,
 * and an OkHttp fetch reports to UrlLoadListener.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;

public class AdCityChangeActivity extends BaseActivity {

    /**
     * The base already carries a query string, so getBaseUrl appends its parameters with "&".
     */
    private static final String ADCITYCHANGE_BASE_URL = "http://push.weather.example/api/v1/message?appid=YOUR_APP_ID";
    public static final String TAG = "AdCityChangeActivity";
    private CardView mLayout;
    private ImageView mImgLarge;
    private TextView mTitle;
    private ImageView mImgSmall;
    private ImageView mImgAdChoice;
    private TextView mDesc;
    private TextView mMore;
    private Context context;
    private ImageView mImgBack;
    /**
     * True from onCreate until the first onResume clears it; onResume then uses it to finish on
     * any later resume.
     */
    private boolean isFirstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_citychange);
        context = this;
        initView();
        isFirstLoad = true;

        // A missing extra reads as false, so the card stays hidden and nothing is counted or
        // logged.
        boolean isOpenHNA = getIntent().getBooleanExtra("isOpenHNA", false);
        if (isOpenHNA) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("show", "haihang");
            StatisticalManager.getInstance().sendDefaultEvent(context, "change_city_activity", hashMap);
            // When isOpenHNA is true, initHNAAd expects this bundle; without it, the first
            // bundle.getString throws NullPointerException.
            Bundle bundle = getIntent().getBundleExtra("HNA");
            initHNAAd(bundle);
        }
    }

    private void initView() {
        mLayout = findViewById(R.id.ad_layout);
        mTitle = findViewById(R.id.tv_title);
        mImgBack = findViewById(R.id.img_back);
        mImgLarge = findViewById(R.id.img_large);
        mImgAdChoice = findViewById(R.id.img_ad_choice);
        mImgSmall = findViewById(R.id.img_small);
        mDesc = findViewById(R.id.tv_desc);
        mMore = findViewById(R.id.tv_more);
        // The card starts invisible, so a launch without the ad extras shows only the back image.
        mLayout.setVisibility(View.INVISIBLE);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initHNAAd(Bundle bundle) {
        // The flag and the counter are written before any content is shown, so they are updated
        // even if an image later fails to load.
        WidgetPreference.setLastCityChangeAd(context, true);
        updatePreferenceCount();
        // The card is hidden while its fields are filled and shown at the end. Glide loads the
        // images asynchronously, so they can appear after the card becomes visible.
        mLayout.setVisibility(View.INVISIBLE);
        // 标题
        mTitle.setText(bundle.getString("title"));
        // 小图
        Glide.with(getApplicationContext())
                .load(bundle.getString("smallImgUrl"))
                .into(mImgSmall);
        // 大图
        Glide.with(getApplicationContext())
                .load(bundle.getString("largeImgUrl"))
                .into(mImgLarge);
        // 描述
        mDesc.setText(bundle.getString("description"));
        // 多行动链接接钮文字
        mMore.setText(bundle.getString("actionText"));
        mLayout.setVisibility(View.VISIBLE);

        // The button and the large image share one click handler: it logs the click event, opens
        // the URL with ACTION_VIEW (logging the failure when no app can handle it), then finishes.
        final String actionUrl = bundle.getString("actionUrl");
        View.OnClickListener openAd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("click", "haihang_ad");
                StatisticalManager.getInstance().sendDefaultEvent(context, "change_city_activity", hashMap);
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(actionUrl));//Url 就是你要打开的网址
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent); //启动浏览器
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }
                // The screen finishes whether or not an app opened the URL.
                finish();
            }
        };
        mMore.setOnClickListener(openAd);
        mImgLarge.setOnClickListener(openAd);
    }

    /**
     * Read, increment and write back; a stored count of 2 becomes 3.
     */
    private void updatePreferenceCount(){

        int count = WidgetPreference.getCityChangeCount(context);
        count++;
        WidgetPreference.setCityChangeCount(context, count);
    }

    /**
     * With locale en_US and versionCode 42, the result ends in "&lang=en_US&appver=42". If the
     * package lookup fails, appver is 0.
     */
    private static String getBaseUrl(Context c) {
        int versionCode = 0;
        try {
            versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ADCITYCHANGE_BASE_URL + "&lang=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + "&appver=" + versionCode;
    }

    /**
     * OkHttp 2 runs these callbacks on a background thread, so listeners must switch to the main
     * thread before touching views. A body that cannot be read still calls loadSuccess, with null,
     * and non-2xx responses also reach onResponse.
     */
    private static void getHNAJson(String url, final UrlLoadListener urlLoad) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                urlLoad.loadFailure();
            }

            @Override
            public void onResponse(Response response) {
                String result = null;
                try {
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                urlLoad.loadSuccess(result);
            }
        });
    }

    public void clickUnless(View view) {
        Log.d(TAG, "clickUnless: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);

        // Trace: onCreate, then the first onResume clears the flag. After opening the ad URL and
        // returning, the second onResume finds it false and finishes.
        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }

    public interface CityChangeListener {
        void showState(boolean isShow, Bundle bundle);
    }

    public interface UrlLoadListener {
        void loadSuccess(String json);
        void loadFailure();

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * super is not called, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
