/*
 * Shows the weather warning from WeatherData, with its type, start and end times and content, and
 * an ad below it. onCreate must call initView before initData, because initData and loadAd use the
 * view fields that initView fills. Registering with EventBus lets a PayVipEvent hide the ad area.
 * The content starts at two lines. Tapping the more row or the text flips the shared showMore flag
 * and animates the container height between two lines and the full line count. A color resource
 * from the warning tints the detail and content panels, with a fixed fallback. The ad is requested
 * only when ads have not been paid off.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class WeatherWarnActivity extends Activity {
    private LinearLayout mMoreRoot, mContentRoot;
    private TextView mMore;
    private ImageView mIcon;
    /**
     * True while the content is expanded to its full line count. Both click listeners read and
     * flip this one flag, so they always agree on which way the next animation runs.
     */
    private boolean showMore = false;
    private TextView mTitle, mExplanation, mStartTime, mEndTime, mContent;
    private LinearLayout mLinearContent, mDetailText, mAllView;
    private ScrollView mContentBackground;
    private ImageView mBack;
    private Context mContext;
    private RelativeLayout mTopBar;
    private ImageView mTrans;
    private Handler handler = new Handler();
    private FrameLayout adLayout;
    private AmberNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_weather_warn);
        mContext = this;
        StatisticalManager.getInstance().sendDefaultEvent(mContext, WeatherWarnActivity.class.getSimpleName());
        initView();
        initData();
        // Registered after the views exist, so onEvent can touch adLayout. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        AdPvAnalytics.sendAdPvEvent(this, getClass().getSimpleName(), getString(R.string.amber_ad_weather_warn));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PageTimeUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PageTimeUtils.onPause(this);
    }

    /**
     * Fills the views from the current warning. When there is no warning, the views keep their
     * layout defaults and no expand or collapse listener is attached, but loadAd still runs.
     */
    private void initData() {
        WeatherData data = WeatherData.getInstance();
        WeatherData.WeatherWarning warn = data.getWeatherWarning();
        if (warn != null) {
            mExplanation.setText(warn.getType());
            mStartTime.setText(warn.getStartTime());
            mEndTime.setText(warn.getEndTime());
            String content = warn.getContent();
            // Null or empty content hides the whole content block instead of showing an empty box.
            // The two-line height below is still applied in that case.
            if (TextUtils.isEmpty(content)) {
                findViewById(R.id.ll_warn_content).setVisibility(View.GONE);
            } else {
                mContent.setText(content);
            }

            // The collapsed height is two text lines in pixels. For example, a line height of 40
            // px gives a starting height of 80 px.
            initContentHeight(mContent.getLineHeight() * 2);
            int color;

            try {
                // The warning's value is used as a color resource id. An id the resources cannot
                // resolve throws, and the catch then supplies the fallback color.
                color = getResources().getColor(warn.getmBackgroundColor());
            } catch (Exception e) {
                e.printStackTrace();
                color = 0xFFE9A400;//橙色
            }
            // The scroll background and the content block get fixed colors. Only the detail and
            // content panels take the warning color.
            mContentBackground.setBackgroundColor(getResources().getColor(R.color.warning_bg));
            findViewById(R.id.ll_warn_content).setBackgroundColor(getResources().getColor(R.color.white));
            mDetailText.setBackgroundColor(color);
            mLinearContent.setBackgroundColor(color);

            // Expanding animates from two lines to lineHeight × lineCount, and collapsing runs the
            // same numbers in reverse. For example, 40 px lines and 6 lines go from 80 px to 240
            // px. The label and arrow icon switch before the animation starts.
            mMoreRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showMore) {
                        showMore = true;
                        mMore.setText(getResources().getString(R.string.warning_weather_pack_up));
                        mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning_shouqi));
                        ValueAnimator animator = createHeightAnimator(mContentRoot,
                                mContent, mContent.getLineHeight() * 2, mContent.getLineHeight() * mContent.getLineCount());
                        animator.start();
                    } else {
                        showMore = false;
                        mMore.setText(getResources().getString(R.string.warning_weather_more));
                        mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning_zhankai));
                        ValueAnimator animator = createHeightAnimator(mContentRoot,
                                mContent, mContent.getLineHeight() * mContent.getLineCount(), mContent.getLineHeight() * 2);
                        animator.start();
                    }

                }
            });

            // This is the same toggle as the more row, so tapping the text itself also expands or
            // collapses it, through the shared showMore flag.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showMore) {
                        showMore = true;
                        mMore.setText(getResources().getString(R.string.warning_weather_pack_up));
                        mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning_shouqi));
                        ValueAnimator animator = createHeightAnimator(mContentRoot,
                                mContent, mContent.getLineHeight() * 2, mContent.getLineHeight() * mContent.getLineCount());
                        animator.start();
                    } else {
                        showMore = false;
                        mMore.setText(getResources().getString(R.string.warning_weather_more));
                        mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning_zhankai));
                        ValueAnimator animator = createHeightAnimator(mContentRoot,
                                mContent, mContent.getLineHeight() * mContent.getLineCount(), mContent.getLineHeight() * 2);
                        animator.start();
                    }

                }
            });
        }

        // This sits outside the null check, so the ad is requested even when there is no warning.
        loadAd();
    }

    /**
     * Builds a 500 ms integer animator from start to end. Each update writes the animated value
     * into animView's height, so animView must have LinearLayout params or the cast throws. The
     * animator is started here and also returned.
     */
    private ValueAnimator createHeightAnimator(final View animView, final View detailView, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // A value is applied when it is below animView's current height (shrinking, or
                // growing from a smaller height), or while animView is no taller than detailView.
                // Here detailView is the content text, so growth stops once the container is
                // taller than the text.
                if (value < animView.getHeight() || animView.getHeight() <= detailView.getHeight()) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animView.getLayoutParams();
                    params.height = value;
                    animView.setLayoutParams(params);
                }
            }
        });
        animator.start();

        return animator;
    }

    /**
     * The height is in pixels, as produced by getLineHeight times a line count.
     */
    private void initContentHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentRoot.getLayoutParams();
        params.height = height;
        mContent.setLayoutParams(params);
    }

    /**
     * Looks up every view field used later. It must run after setContentView and before initData
     * and loadAd, which dereference these fields.
     */
    private void initView() {
        mExplanation = (TextView) findViewById(R.id.tv_marn_extre);
        mStartTime = (TextView) findViewById(R.id.tv_marn_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_marn_end_time);
        mLinearContent = (LinearLayout) findViewById(R.id.ll_marn_content);
        mContentBackground = (ScrollView) findViewById(R.id.scroll_view_warn);
        mContent = (TextView) findViewById(R.id.tv_marn_content);
        // The content uses the regular Roboto face; the title and warning type use the medium face
        // set below.
        mContent.setTypeface(TextRenderUtil.getTypeface(this, "roboto_regular.ttf"));
        mBack = (ImageView) findViewById(R.id.iv_warn_back);
        mTitle = (TextView) findViewById(R.id.tv_marn_title);
        mDetailText = (LinearLayout) findViewById(R.id.ll_warn_detail);
        mTrans = (ImageView) findViewById(R.id.iv_warn_trans);
        mAllView = (LinearLayout) findViewById(R.id.ll_all);
        // The spacer view is sized to the status bar height, which reserves that space at the top
        // of the layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTrans.getLayoutParams();
        params.height = ToolUtils.getStatusBarHeight(this);
        mTrans.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, mTrans);
        // Back simply finishes the activity.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTypeface(TextRenderUtil.getTypeface(this, "roboto_medium.ttf"));
        mExplanation.setTypeface(TextRenderUtil.getTypeface(this, "roboto_medium.ttf"));
        mTopBar = (RelativeLayout) findViewById(R.id.top_bar_warn);
        mMoreRoot = (LinearLayout) findViewById(R.id.ll_marn_more);
        mIcon = (ImageView) findViewById(R.id.img_marn_icon);
        mMore = (TextView) findViewById(R.id.tv_marn_more);
        mContentRoot = (LinearLayout) findViewById(R.id.layout_marn_content);
        adLayout = (FrameLayout) findViewById(R.id.adLayout);
    }

    /**
     * Does nothing when AmberAdBlocker reports that the user paid to block ads, which leaves
     * adLayout empty.
     */
    private void loadAd() {
        if (!AmberAdBlocker.hasPayForBlockerAd(this)) {
            // The binder maps ids in the ad layout to the main image, description text,
            // call-to-action and privacy icon.
            AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.include_warning_ad)
                    .mainImageId(R.id.warning_img)
                    .textId(R.id.warning_describe)
                    .callToActionId(R.id.warning_detail)
                    .privacyInformationIconImageId(R.id.warning_ad_choice)
                    .build();
            // The manager is built with the app id and this screen's placement id. The 250 banner
            // size passed last is used when the chain returns a banner.
            AmberMultiNativeManager multiNativeManager = new AmberMultiNativeManager(mContext, getString(R.string.amber_ad_app_id),
                    getString(R.string.amber_ad_weather_warn), viewBinder, new AmberMultiNativeAdListener() {

                @Override
                public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

                }

                @Override
                public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                    // A loaded ad is either native, which is inflated from the binder layout and
                    // rendered, or a banner, which provides its own view. Any other kind adds
                    // nothing to adLayout.
                    if (amberMultiNativeAd.isNative()) {
                        View adView = amberMultiNativeAd.getAmberNativeAd().createAdView(adLayout);
                        // get image view
                        View image = adView.findViewById(R.id.warning_img);
                        View callToActionView = adView.findViewById(R.id.warning_detail);

                        // render ad view
                        amberMultiNativeAd.getAmberNativeAd().renderAdView(adView);
                        // must call this method to prepare native ad;
                        amberMultiNativeAd.getAmberNativeAd().prepare(adView, Arrays.asList(callToActionView, image));
                        adLayout.addView(adView);
                    } else if (amberMultiNativeAd.isBanner()) {
                        // The banner is stretched to the frame's width, wraps its height, and is
                        // centered.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        adLayout.addView(amberMultiNativeAd.getAmberBannerAd().getAdView(), lp);
                    }
                }

                @Override
                public void onAdFailed(String s) {

                }

                @Override
                public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                    // A click raises the stored warning-ad click count and sends a separate
                    // analytics event.
                    AdUserInfo.getInstance(mContext).addAdClickCount("ad_value_warning_click");
                    StatisticalManager.getInstance().sendAllEvent(mContext, "ad_alert_cli");
                }

                @Override
                public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                    // An impression raises the warning-ad show count and sends its own event,
                    // mirroring the click handling.
                    AdUserInfo.getInstance(mContext).addAdShowCount("ad_value_warning_show");
                    StatisticalManager.getInstance().sendAllEvent(mContext, "ad_alert_show");
                }

                @Override
                public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

                }

                @Override
                public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager impl) {
                    // Before the ad chain runs, the manager adds its space view to adLayout.
                    impl.addSpaceViewToAdLayout(adLayout);
                }
            }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
            // The request runs only after the listener and binder are set up above.
            multiNativeManager.requestAd();
        }
    }

    /**
     * Delivered on the main thread, so changing adLayout here is allowed. It hides the area but
     * does not remove an ad view already added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        adLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps the EventBus registration paired with onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
