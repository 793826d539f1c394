/*
 * Shows the hourly-forecast detail screen and loads a banner ad above it. onCreate logs an open
 * event, and when the intent marks a weather-condition push it logs a second event and sets
 * isFromConditionPush. It then sizes the status-bar spacer, builds the view and ad, applies the
 * shared background, fills the data and logs a page-view. Back-image clicks and the back key both
 * go through startFragmentActivity, which reads the flag, and invoke starts this screen from any
 * Context with the origin extra.
 */
package weather.forecast.widget.weatherandclock.common.details.hourly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.utils.BackGroundUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.BannerAdvertiseUtils;

public class HourlyDetailActivity extends AppCompatActivity {
    public final static String EXTRA_FORM = "extra_form";
    public final static String EXTRA_FORM_WEATHER_CONDITION_PUSH = "weather_condition_push";//来自于天气PUSH
    private ImageView backgroundImg;
    private ImageView mIvBack;
    private NewHourlyView mNewHourlyView;
    private Context mContext = null;
    /**
     * Set only in onCreate and read only by startFragmentActivity; it stays false unless
     * EXTRA_FORM equals EXTRA_FORM_WEATHER_CONDITION_PUSH.
     */
    private boolean isFromConditionPush = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_detail);
        mContext = this;


        StatisticalManager.getInstance().sendAllEvent(mContext, "A_open_HourlyDetail");


        // The constant-first equals keeps a null or absent extra from throwing, and in that case
        // neither the push event nor the flag is set.
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra(EXTRA_FORM);
            if (EXTRA_FORM_WEATHER_CONDITION_PUSH.equals(from)) {
                StatisticalManager.getInstance().sendDefaultEvent(mContext, "hourly_from_push_weather");
                isFromConditionPush = true;
            }
        }

        // setStatusBar only needs the content view. inflateView must run before
        // BackGroundUtils.setBackground because it is where backgroundImg is assigned.
        setStatusBar();

        inflateView();
        BackGroundUtils.setBackground(mContext, backgroundImg);
        fillData();
        AdPvAnalytics.sendAdPvEvent(mContext , getClass().getSimpleName() , getString(R.string.amber_ad_hour_detail));

    }


    private void inflateView() {

        LinearLayout rootView = ((LinearLayout) findViewById(R.id.root_view));
        mIvBack = (ImageView) findViewById(R.id.hourly_back_image);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragmentActivity();
            }
        });
        mNewHourlyView = new NewHourlyView(mContext, "NewDailyView");
        mNewHourlyView.setBackgroundColor(getResources().getColor(R.color.detail_bg_mask));
        backgroundImg = (ImageView) findViewById(R.id.img_background);

        rootView.addView(mNewHourlyView);
        // Ad loading starts from inside inflateView, after the hourly view has been added to the
        // root layout.
        loadBannerAd();
    }

    /**
     * The builder gets this activity, the container, app and group ids passed as string resource
     * ids, and ad position 0; build().run() then starts the load, whose callbacks log impression
     * and click events.
     */
    private void loadBannerAd() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fl_hourly_advertise_container);
        new BannerAdvertiseUtils.Builder()
                .setContext(HourlyDetailActivity.this)
                .setContainer(linearLayout)
                .setAppId(R.string.amber_ad_app_id)
                .setAdPosition(0)
                .setAdvertiseId(R.string.amber_ad_banner_group)
                .setAdListener(new BannerAdvertiseUtils.AdBannerListener() {
                    @Override
                    public void bannerBeginLoad() {
                    }

                    @Override
                    public void onLoggingImpression() {
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_hour_top_show");
                    }

                    @Override
                    public void onAdClicked() {
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_hour_top_cli");
                    }

                    // On ad error, the top spacer that setStatusBar sized is reset to a
                    // transparent background.
                    @Override
                    public void onAdError() {
                        ImageView topImageView = (ImageView) findViewById(R.id.daily_detail_top_imageview);
                        topImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                })
                .build().run();

    }

    private void fillData() {
        mNewHourlyView.fillData();
    }

    private void setStatusBar() {
        ImageView topImageView = (ImageView) findViewById(R.id.daily_detail_top_imageview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        params.height = ToolUtils.getStatusBarHeight(mContext);
        topImageView.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, topImageView);
    }


    /**
     * The back key runs startFragmentActivity and is then still passed to the superclass; every
     * other key goes straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startFragmentActivity();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only a push-launched page opens FragmentManagerActivity, tagged with
     * EXTRA_FROM_HOURLY_DETAIL; every path then finishes this activity.
     */
    private void startFragmentActivity() {
        if (isFromConditionPush) {
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_HOURLY_DETAIL);
            startActivity(intent);
        }

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP removes activities
     * stacked above an existing instance in the task. Passing EXTRA_FORM_WEATHER_CONDITION_PUSH as
     * extra enables the push-specific logging and exit.
     */
    public static void invoke(Context context, String extra) {
        Intent intent = new Intent(context, HourlyDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_FORM, extra);
        context.startActivity(intent);
    }
}
