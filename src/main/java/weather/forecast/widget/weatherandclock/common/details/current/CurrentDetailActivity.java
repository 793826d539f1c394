/*
 * Shows a detail screen stacking an air-quality card, an ad card, a sun card and a moon card over
 * a shared background. onCreate records an open event and reads where the launch came from. It
 * then sizes the status-bar strip, builds and adds the cards, asks each to load its data, and
 * reports an ad page view. The isFromPush flag set from the launch extra decides whether leaving,
 * by the back image or the back key, reopens FragmentManagerActivity before finishing.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.details.ad.NewAdCardView;
import weather.forecast.widget.weatherandclock.common.details.utils.BackGroundUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;

public class CurrentDetailActivity extends BaseActivity {
    /**
     * Extra key written by invoke and read by handleIntent; only the value EXTRA_FORM_AQI_PUSH
     * changes behaviour.
     */
    private static final String EXTRA_FORM = "extra_current_form";
    public static final String EXTRA_FORM_AQI_PUSH = "aqi_push";

    private ImageView backgroundImg;
    private LinearLayout contentView;
    private NewAdCardView mAdView;
    private AqiCardView mAqiCardView;
    private MoonView mMoonView;
    private SunView mSunView;
    private ImageView mIvBack;
    private Context mContext = null;

    private boolean isFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_detail);

        mContext = this;

        StatisticalManager.getInstance().sendAllEvent(mContext , "A_open_CurrentDetail");

        // Runs before any view exists, so isFromPush is set before a back press can read it.
        handleIntent(getIntent());


        setStatusBar();

        // inflateView assigns backgroundImg and the card fields, so it must precede setBackground
        // and fillData.
        inflateView();

        BackGroundUtils.setBackground(mContext, backgroundImg);

        fillData();

        AdPvAnalytics.sendAdPvEvent(mContext,
                getClass().getSimpleName(),
                getString(R.string.amber_ad_current_detail));

    }

    private void handleIntent(Intent intent) {
        // A null intent, a missing extra or any other value leaves isFromPush false.
        if (intent != null) {
            String from = intent.getStringExtra(EXTRA_FORM);
            if (EXTRA_FORM_AQI_PUSH.equals(from)) {
                isFromPush = true;
            }
        }
    }

    private void inflateView() {
        contentView = (LinearLayout) findViewById(R.id.content_view);
        backgroundImg = (ImageView) findViewById(R.id.img_background);

        mIvBack = (ImageView) findViewById(R.id.current_back_image);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragmentActivity();
            }
        });

        mSunView = new SunView(mContext, "SunView");
        mMoonView = new MoonView(mContext, "MoonView");
        mAqiCardView = new AqiCardView(mContext, "NewAQICardView");

        String platformId = getResources().getString(R.string.amber_ad_current_detail);
        mAdView = new NewAdCardView(mContext, "NewAdCardView", platformId);

        // The add order sets the top-to-bottom order of the cards. The ad card sits in a slot of
        // its own, because a failed ad hides the card's parent.
        FrameLayout adSlot = new FrameLayout(mContext);
        adSlot.addView(mAdView);
        contentView.addView(mAqiCardView);
        contentView.addView(adSlot);
        contentView.addView(mSunView);
        contentView.addView(mMoonView);

    }

    private void fillData() {

        // Called only after the cards are attached in inflateView; each card loads its own
        // content.
        mAqiCardView.fillData();
        mAdView.fillData();
        mSunView.fillData();
        mMoonView.fillData();
    }


    private void setStatusBar() {
        ImageView topImageView = (ImageView) findViewById(R.id.current_detail_top_imageview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        // Gives the top strip the status bar's height so the content starts below the transparent
        // status bar.
        params.height = ToolUtils.getStatusBarHeight(mContext);
        topImageView.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, topImageView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled by startFragmentActivity, which finishes the activity, and the event
        // still goes on to super; other keys pass straight through.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                startFragmentActivity();

                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startFragmentActivity(){
        // Only a push launch reopens the main screen, tagged as coming from this detail; every
        // path finishes this activity.
        if(isFromPush) {
            Intent intent = new Intent(CurrentDetailActivity.this, FragmentManagerActivity.class);
            intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_CURRENT_DETAIL);
            startActivity(intent);
        }
        finish();
    }

    public static void invoke(Context context,String extraFrom) {
        Intent intent = new Intent(context,CurrentDetailActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity; CLEAR_TOP
        // reuses an existing instance in the task by clearing what sits above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_FORM, extraFrom);
        context.startActivity(intent);
    }
}
