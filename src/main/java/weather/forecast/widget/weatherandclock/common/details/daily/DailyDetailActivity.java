/*
 * Shows the daily-forecast detail screen. onCreate logs an open event, reads the launch intent,
 * sizes the status-bar spacer, builds the view, applies the shared background, fills a
 * NewDailyView and logs an ad page-view. The isFromTempChangePush flag links launch and exit:
 * handleIntent sets it once, and finishPage, reached from both the back image and the back key,
 * reads it to open FragmentManagerActivity before finishing.
 */
package weather.forecast.widget.weatherandclock.common.details.daily;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.details.utils.BackGroundUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;

public class DailyDetailActivity extends BaseActivity {

    /**
     * Intent extra key; launchers set its value to EXTRA_FORM_TEMP_CHANGE_PUSH to mark a launch
     * from the temperature-change push.
     */
    public final static String EXTRA_FORM = "extra_form";
    public final static String EXTRA_FORM_TEMP_CHANGE_PUSH = "temp_change_push";

    private LinearLayout rootView;
    private ImageView backgroundImg;
    private ImageView mIvBack;
    private NewDailyView mNewDailyView;
    private Context mContext = null;
    /**
     * Written only by handleIntent during onCreate and read only by finishPage, so it stays fixed
     * for the life of this instance.
     */
    private boolean isFromTempChangePush = false; //是否来自温度变化push


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);
        // Assigned before any helper runs, because handleIntent's successors, setStatusBar and the
        // background code all read mContext.
        mContext = this;

        StatisticalManager.getInstance().sendAllEvent(mContext, "A_open_DailyDetail");

        handleIntent();
        setStatusBar();

        // inflateView has to come before BackGroundUtils.setBackground and fillData, because it
        // assigns backgroundImg and mNewDailyView; calling either earlier would pass or
        // dereference null.
        inflateView();
        BackGroundUtils.setBackground(mContext, backgroundImg);
        fillData();
        AdPvAnalytics.sendAdPvEvent(mContext , getClass().getSimpleName() , getString(R.string.amber_ad_daily_detail));
    }

    /**
     * Calling equals on the constant means a null intent extra, a missing extra or any other value
     * leaves the flag false without throwing.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra(EXTRA_FORM);
            if (EXTRA_FORM_TEMP_CHANGE_PUSH.equals(from)) {
                isFromTempChangePush = true;
            }
        }
    }

    /**
     * When the page was opened from the temperature-change push, FragmentManagerActivity is
     * started with EXTRA_FROM_DAILY_DETAIL so it knows its caller; in every case this activity
     * then finishes.
     */
    private void finishPage() {

        if (isFromTempChangePush) {
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_DAILY_DETAIL);
            startActivity(intent);
        }

        finish();
    }


    private void inflateView() {

        rootView = (LinearLayout) findViewById(R.id.root_view);
        backgroundImg = (ImageView) findViewById(R.id.img_background);
        mIvBack = (ImageView) findViewById(R.id.daily_back_image);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        // The detail view is built in code and appended to root_view after the layout's own
        // children, so in LinearLayout order it sits below them, with the mask colour drawn over
        // the background image.
        mNewDailyView = new NewDailyView(mContext,"NewDailyView");
        mNewDailyView.setBackgroundColor(getResources().getColor(R.color.detail_bg_mask));

        rootView.addView(mNewDailyView);

    }

    private void fillData() {

        mNewDailyView.fillData();
    }

    /**
     * The spacer's height is set to the status-bar height so content starts below the transparent
     * bar; the cast requires the spacer's parent to be a LinearLayout, otherwise getLayoutParams
     * throws ClassCastException.
     */
    private void setStatusBar() {
        ImageView topImageView = (ImageView) findViewById(R.id.daily_detail_top_imageview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        params.height = ToolUtils.getStatusBarHeight(mContext);
        topImageView.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, topImageView);
    }

    private void setBackground() {

        int style = MulPreference.getBackGroundStyle(mContext);

        if (style == 0) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));

        } else if (style == 1) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor(MulPreference.getBackGroundStaticColor(mContext)));
        } else if (style == 2) {

            try {
                findViewById(R.id.root_view).setBackgroundColor(Color.parseColor(MulPreference.getBackGroundStaticColor(mContext)));
            } catch (IllegalStateException e) {
                findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));

                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));

                e.printStackTrace();
            }


        } else if (style == 3) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        } else {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        }
    }

    /**
     * The back key runs finishPage and is then still passed to the superclass; every other key
     * goes straight to the superclass unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishPage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
