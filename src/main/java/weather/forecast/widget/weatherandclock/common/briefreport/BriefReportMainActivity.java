/*
 * Shows a morning or evening weather brief with a native banner ad. onCreate reads the report type
 * from the intent, reportDay picks a one-day, weekend or one-week layout, initView inflates the
 * matching ViewStub, and initData fills it from the shared WeatherData singleton; when no current
 * city is stored it also starts a location and weather fetch, whose results reach the views
 * through uiHandler. Each fill method stores a loadRunnable that onResume and the
 * LOAD_DATA_SUCCESS handler post 2.5 seconds later to hide the spinner and fade in the numbers.
 * The ad is requested at creation and again on a later resume when none is shown or it is an hour
 * old, and its refresh runs only while the page is in the foreground. Analytics events record
 * showing, clicks, subscription state and time on screen, and the Home key closes the page.
 */
package weather.forecast.widget.weatherandclock.common.briefreport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UrlDownloadListener;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.briefreport.quote.QuoteSortUtil;
import weather.forecast.widget.weatherandclock.common.briefreport.widget.BriefReportTrendView;
import weather.forecast.widget.weatherandclock.common.briefreport.widget.RoundCircularProgressDrawable;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteConfigPreferences;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;
import weather.forecast.widget.weatherandclock.location_library.AddressController;
import weather.forecast.widget.weatherandclock.location_library.AmberLocation;
import weather.forecast.widget.weatherandclock.location_library.LocationUpdateListener;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

/**
 * Implements OnClickListener so that one onClick serves the close, more-detail and subscribe
 * controls that initView wires up.
 */
public class BriefReportMainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EVENT_REPORT_MORING_CLICK = "report_moring_click";
    public static final String EVENT_REPORT_MORING_SHOW = "report_moring_show";
    public static final String EVENT_REPORT_NIGHT_CLICK = "report_night_click";
    public static final String EVENT_REPORT_NIGHT_SHOW = "report_night_show";
    /**
     * Map keys for the stored click counts; statisticsClickEvent sends one of the two CLICK_TIMES
     * keys depending on reportType.
     */
    public static final String REPORT_MORING_CLICK_TIMES = "report_moring_click_times";
    public static final String REPORT_MORING_SHOW_TIMES = "report_moring_show_times";
    public static final String REPORT_NIGHT_CLICK_TIMES = "report_night_click_times";
    public static final String REPORT_NIGHT_SHOW_TIMES = "report_night_show_times";
    /**
     * Message codes for uiHandler. Only LOAD_DATA_SUCCESS and GET_LOCATION_SUCCESS have a branch
     * there; the two error codes fall to the default branch and change nothing on screen.
     */
    public final int LOAD_DATA_SUCCESS = 1001;
    public final int LOAD_DATA_ERROR = 1002;
    public final int GET_LOCATION_SUCCESS = 1003;
    public final int GET_LOCATION_ERROR = 1004;
    private Context context;
    /**
     * Set by whichever setWeatherData method had usable data, and replaced on each later fill, so
     * the latest fill wins. It stays null when no forecast was usable, and then onResume and the
     * handler post nothing.
     */
    private Runnable loadRunnable;
    /**
     * One of 1, 2 or 7 from reportDay, fixed at creation; it chooses both the stub initView
     * inflates and the fill method setWeatherData calls, so the two switches must stay in step.
     */
    private int reportDayNum;
    private CardView mReportCardView;
    private LinearLayout mBgLayout;
    private TextView mTypeTv;
    private TextView mLocationTv;
    private TextView mClose;
    private TextView mMoreDetailTv;
    private CheckedTextView mWhetherReportTv;
    /**
     * Only one stub is inflated for the chosen layout and the others are hidden; the weekend
     * fallback later inflates the one-day stub as well.
     */
    private ViewStub oneDay;
    private ViewStub oneWeek;
    private ViewStub twoDay;
    private LinearLayout mWheaterReportLayout;
    private LinearLayout mLlBriefreportAdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field so that the anonymous listeners and the handler can reach the activity.
        context = this;
        setContentView(R.layout.activity_briefreport);

        // Read before loadBannerAd so that showNative and onResume know whether to start ad
        // refresh; a value of 0 or less turns refresh off.
        refreshInterval = RemoteConfigPreferences.getBriefAdRefreshInterval(context);

        ToolUtils.setTransparentBar(this, null);
        // A missing extra makes this a morning report.
        reportType = getIntent().getIntExtra(BriefReportManager.REPORT_TYPE, BriefReportManager.TYPE_MORNING);
        // Computed before initView and initData, because both branch on it.
        reportDayNum = reportDay(reportType);
        // initView must run first: it inflates the stub whose views initData fills, and it finds
        // mLlBriefreportAdLayout, which loadBannerAd hands to the ad manager.
        initView();
        initData();
        loadBannerAd();
        // Registered so that onEvent can hide the ad container after a VIP purchase; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // Sends a page-view event for this screen and banner placement through the ad SDK's
        // analytics.
        AdPvAnalytics.sendAdPvEvent(context, getClass().getSimpleName(),
                getString(R.string.amber_ad_brief_report_banner));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Held after rendering so that onResume and onPause can start and stop its refresh.
     */
    private AmberNativeAd amberNativeAd;

    /**
     * Maps the parts of the ad layout to view ids, builds a new multi-native manager on each call
     * for the app id and brief-report placement, and requests an ad; results come back only
     * through the listener below.
     */
    private void loadBannerAd() {
        AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.layout_brief_report_ad)
                .mainImageId(R.id.iv_briefreport_ad_big_img)
                .titleId(R.id.tv_briefreport_ad_title)
                .textId(R.id.tv_briefreport_ad_desc)
                .callToActionId(R.id.tv_briefreport_ad_ctn)
                .iconImageId(R.id.iv_briefreport_ad_icon)
                .privacyInformationIconImageId(R.id.iv_briefreport_ad_ad_choice)
                .build();

        AmberMultiNativeManager manager = new AmberMultiNativeManager(context, getString(R.string.amber_ad_app_id),
                getString(R.string.amber_ad_brief_report_banner), viewBinder
                , new AmberMultiNativeAdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // Only native results are rendered here, but the loaded flag and time below are
                // set for any result.
                if (amberMultiNativeAd.isNative()) {
                    // Runs while adHadLoaded still holds its earlier value; showNative returns at
                    // once if an ad is already shown, so a second load does not add a second view.
                    showNative(amberMultiNativeAd.getAmberNativeAd(), true);
                }

                // loadAdTime feeds the one-hour reload check in onResume.
                adHadLoaded = true;
                loadAdTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailed(String error) {
                // Clearing the flag lets the next onResume request again, and removing the views
                // drops any ad shown before.
                adHadLoaded = false;
                if (mLlBriefreportAdLayout != null) {
                    mLlBriefreportAdLayout.removeAllViews();
                }
            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                // Counts the click locally under its own key and sends an analytics event.
                AdUserInfo.getInstance(context).addAdClickCount("ad_value_brief_click");
                StatisticalManager.getInstance().sendAllEvent(context, "ad_brief_cli");
            }

            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                // Counts the impression the same way clicks are counted.
                AdUserInfo.getInstance(context).addAdShowCount("ad_value_brief_show");
                StatisticalManager.getInstance().sendAllEvent(context, "ad_brief_show");
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {

            }
        }, mLlBriefreportAdLayout, AmberBannerAd.AMBER_BANNER_SIZE_250);
        manager.requestAd();
    }

    /**
     * Checked by onResume before it starts another request; showNative clears it.
     */
    private boolean adIsLoading = false;

    /**
     * Renders a native ad into the ad container. It returns without adding anything when the
     * activity is finishing or destroyed, when the ad is null or when an ad is already shown;
     * otherwise it creates, renders and prepares the view, adds it and records the load.
     */
    private void showNative(AmberNativeAd amberNativeAd, boolean setAdValue) {
        adIsLoading = false;
        if (BriefReportMainActivity.this.isFinishing()) {
            return;
        }

        // The adHadLoaded check keeps one ad view in the container at a time.
        if (amberNativeAd == null || adHadLoaded) {
            return;
        }

        // Stores the ad's platform in preferences; the only caller passes true.
        if (setAdValue) {
            BriefReportPreference.setUserAdValueFirstPlatform(context, amberNativeAd.getPlatform());
        }

        // Activity.isDestroyed exists only from API 17, so older devices skip this check and rely
        // on isFinishing above.
        if (Build.VERSION.SDK_INT >= 17
                && ((Activity) context).isDestroyed()) {
            return;
        }

        // createAdView builds the view from the binder's layout for this container, and
        // renderAdView fills its title, text, images and button.
        View adView = amberNativeAd.createAdView(mLlBriefreportAdLayout);

        amberNativeAd.renderAdView(adView);

        View mIvBriefreportAdIcon;
        View mTvBriefreportAdCtn;
        mIvBriefreportAdIcon = adView.findViewById(R.id.iv_briefreport_ad_icon);
        mTvBriefreportAdCtn = adView.findViewById(R.id.tv_briefreport_ad_ctn);
        // Registers the icon and the call-to-action button as the views that respond to clicks on
        // the ad.
        amberNativeAd.prepare(adView, Arrays.asList(mIvBriefreportAdIcon, mTvBriefreportAdCtn));

        mLlBriefreportAdLayout.addView(adView);

        // Stamping the time here restarts the one-hour window that onResume checks.
        adHadLoaded = true;
        loadAdTime = System.currentTimeMillis();

        // Stored for the start and stop of refresh in onResume and onPause.
        this.amberNativeAd = amberNativeAd;

        // The ad can arrive after onPause, so refresh starts here only while the page is in the
        // foreground; otherwise the next onResume starts it.
        if (pageIsForeground && refreshInterval > 0) {
            amberNativeAd.startRefresh(refreshInterval);
        }
    }

    /**
     * Time in milliseconds of the last ad load; 0 until an ad loads.
     */
    private long loadAdTime = 0;
    private boolean adHadLoaded = false;
    /**
     * False during the first onResume, so that onResume does not repeat the request onCreate
     * already made.
     */
    private boolean activityHasResumed = false;

    /**
     * Runs on the main thread because it changes a view; hides the whole ad container once a VIP
     * purchase event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent buyVipEvent) {
        mLlBriefreportAdLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the current city, parses cached weather into the WeatherData singleton when it is not
     * usable yet, sets the title and fills the layout. With no stored city it creates an empty
     * CityData and starts getWeatherData, which refills the views through uiHandler when data
     * arrives.
     */
    private void initData() {
        WeatherData nativeData = WeatherData.getInstance();
        cityDataManager = new CityDataManager(context);
        currentCity = cityDataManager.getCurrentCityDate();
        // setContext comes before parseData so that the singleton has a context while parsing.
        if (!nativeData.isCanUse()) {
            WeatherData.getInstance().setContext(context);
            DataHandler.parseData(context);
        }
        // The day count is tested before the type: a Friday evening report gives 2 and the weekend
        // title, and only one-day reports look at the type to choose between today and tomorrow.
        if (reportDayNum == 7) {
            mTypeTv.setText(getString(R.string.weather_fragment_daily_forecast_title));
        } else if (reportDayNum == 2) {
            mTypeTv.setText(getString(R.string.report_weekend_weather));
        } else if (reportType == BriefReportManager.TYPE_MORNING) {
            mTypeTv.setText(getString(R.string.report_today_weather));
        } else {
            mTypeTv.setText(getString(R.string.report_tomorrow_weather));
        }
        // Called even when the data is not usable; each fill method checks isCanUse and then
        // leaves the views and loadRunnable untouched.
        setWeatherData(nativeData);
        if (currentCity != null) {
            String cityName = currentCity.getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                mLocationTv.setText(cityName);
            }
        } else {
            // An empty holder that the location callback fills in getWeatherData.
            currentCity = new CityData();
            getWeatherData();
        }
    }

    @Override
    protected void onDestroy() {
        // The events are sent before the views go away; sendSubscribeEvent reads the visibility of
        // the subscribe row.
        sendDestroyEvent();
        sendSubscribeEvent();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        // Drops pending result messages so that the handler does not update views after
        // destruction.
        if (uiHandler != null) {
            uiHandler.removeMessages(LOAD_DATA_SUCCESS);
            uiHandler.removeMessages(GET_LOCATION_SUCCESS);
        }
    }

    /**
     * True between onResume and onPause; read by showNative and statisticsShowEvent.
     */
    private boolean pageIsForeground = false;
    /**
     * Makes the show event go out at most once per activity instance.
     */
    private boolean hasSendShowEvent = false;

    @Override
    protected void onResume() {
        super.onResume();

        pageIsForeground = true;

        // The 100 ms delay lets the page settle; statisticsShowEvent checks pageIsForeground
        // again, so a pause within that time sends nothing.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statisticsShowEvent();
            }
        }, 100);

        // Registered on every resume and unregistered in onPause, so the two calls stay paired.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // reload the ad if none is shown or the shown one is at least an hour old
        if (activityHasResumed && !adIsLoading && (!adHadLoaded || System.currentTimeMillis() - loadAdTime >= 3600000L)) {
            loadBannerAd();
        }
        // Starts the Umeng analytics session; onPause ends it.
        MobclickAgent.onResume(context);
        // Resumes the Glide image loads that onPause paused.
        Glide.with(context).resumeRequests();
        activityHasResumed = true;

        // Posted again on every resume, so the spinner ends 2.5 s after each return. The runnables
        // check visibility first, so a repeat run does not animate again.
        if (loadRunnable != null) {
            uiHandler.postDelayed(loadRunnable, progressTime);
        }

        // Restarts the ad refresh that onPause stopped, if an ad is shown.
        if (amberNativeAd != null && refreshInterval > 0) {
            amberNativeAd.startRefresh(refreshInterval);
        }
    }

    /**
     * Delay in milliseconds before loadRunnable reveals the data.
     */
    private final int progressTime = 2500;

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared first so that an ad loading after the pause does not start refresh.
        pageIsForeground = false;

        MobclickAgent.onPause(context);
        Glide.with(context).pauseRequests();
        // Pairs with the registration in onResume.
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }

        // Stops the reveal from running in the background; onResume posts it again.
        if (uiHandler != null && loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
        }

        // Stops the ad refresh while the page is hidden.
        if (amberNativeAd != null) {
            amberNativeAd.stopRefresh();
        }
    }

    /**
     * Inflates the stub for reportDayNum, offsets the card, finds the shared views, wires the
     * click listeners and sets the subscribe row's starting state.
     */
    private void initView() {
        oneDay = (ViewStub) findViewById(R.id.view_stub_brief_one_day);
        oneWeek = (ViewStub) findViewById(R.id.view_stub_brief_one_week);
        twoDay = (ViewStub) findViewById(R.id.view_stub_brief_two_day);
        // Any value other than 2 or 7 falls back to the one-day layout, as in setWeatherData.
        switch (reportDayNum) {
            case 1:
                initOneDayView();
                break;
            case 2:
                initTwoDayView();
                break;
            case 7:
                initOneWeekView();
                break;
            default:
                initOneDayView();
                break;
        }

        mReportCardView = (CardView) findViewById(R.id.report_carView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mReportCardView.getLayoutParams();
        // Elevation is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mReportCardView.setCardElevation(CommonUtils.dip2px(this, 10));
        }
        // Pushes the card down by the status bar height, since onCreate set a transparent bar.
        layoutParams.topMargin = ToolUtils.getStatusBarHeight(this);
        mReportCardView.setLayoutParams(layoutParams);


        mBgLayout = (LinearLayout) findViewById(R.id.report_bg_layout);
        mTypeTv = (TextView) findViewById(R.id.report_type_tv);
        mTypeTv.setTypeface(TextRenderUtil.getTypeface(context, "roboto_medium.ttf"));
        mLocationTv = (TextView) findViewById(R.id.report_location_tv);
        mLocationTv.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        mClose = (TextView) findViewById(R.id.report_close_tv);
        mClose.setOnClickListener(this);
        mMoreDetailTv = (TextView) findViewById(R.id.report_more_detail_tv);
        mMoreDetailTv.setTypeface(TextRenderUtil.getTypeface(context, "roboto_medium.ttf"));
        mMoreDetailTv.setOnClickListener(this);
        mWheaterReportLayout = (LinearLayout) findViewById(R.id.wheather_report_layout);

        mWhetherReportTv = (CheckedTextView) findViewById(R.id.report_checkedTv);
        // The checkbox starts as bg_select to match isChecked starting true; it is sized by
        // converting the integer resource from dp to pixels.
        Drawable drawable1 = getResources().getDrawable(R.drawable.bg_select);
        drawable1.setBounds(0, 0, CommonUtils.dip2px(this, getResources().getInteger(R.integer.report_checkTv_bounds)),
                CommonUtils.dip2px(this, getResources().getInteger(R.integer.report_checkTv_bounds)));//设置边界
        mWhetherReportTv.setCompoundDrawables(drawable1, null, null, null);
        mWhetherReportTv.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        mWhetherReportTv.setOnClickListener(this);
        // When the stored morning report time is 1, the subscribe row is hidden with INVISIBLE,
        // which keeps its space, and gets the morning text; sendSubscribeEvent then sends nothing
        // because the row is not VISIBLE.
        if (reportType == BriefReportManager.TYPE_MORNING && BriefReportPreference.getMoringReportTime(this) == 1) {
            mWheaterReportLayout.setVisibility(View.INVISIBLE);
            mWhetherReportTv.setText(getString(R.string.report_subscribe_moring));
        }

        // The same rule for evening reports, read from the night preference.
        if (reportType == BriefReportManager.TYPE_NIGHT && BriefReportPreference.getNightReportTime(this) == 1) {
            mWheaterReportLayout.setVisibility(View.INVISIBLE);
            mWhetherReportTv.setText(getString(R.string.report_subscribe_evening));
        }

        // Found here, before loadBannerAd passes it to the ad manager and before showNative adds
        // views to it.
        mLlBriefreportAdLayout = (LinearLayout) findViewById(R.id.ll_briefreport_ad_layout);
    }

    /**
     * Sends the final subscription state as the string "true" or "false", but only when the
     * subscribe row is visible; the event name follows reportType.
     */
    private void sendSubscribeEvent() {
        if (mWheaterReportLayout.getVisibility() == View.VISIBLE) {
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("subscription_state", String.valueOf(isChecked));
            if (reportType == BriefReportManager.TYPE_MORNING) {
                StatisticalManager.getInstance().sendDefaultEvent(context,
                        "report_morning_subscribe", eventMap);

            } else {
                StatisticalManager.getInstance().sendDefaultEvent(context,
                        "report_night_subscribe", eventMap);

            }
        }


    }

    /**
     * Uses the same mapping as initView, so each fill method looks up views that belong to the
     * stub initView inflated.
     */
    private void setWeatherData(WeatherData nativeData) {
        switch (reportDayNum) {
            case 1:
                setWeatherDataOneDay(nativeData);
                break;
            case 2:
                setWeatherDataTwoDay(nativeData);
                break;
            case 7:
                setWeatherDataOneWeek(nativeData);
                break;
            default:
                setWeatherDataOneDay(nativeData);
                break;
        }
    }

    /**
     * Fills the one-day layout with today's or tomorrow's forecast, chooses the background and
     * quote from that day's weather icon, hides the temperature row, and stores a loadRunnable
     * that later hides the spinner and fades the row in.
     */
    private void setWeatherDataOneDay(WeatherData nativeData) {
        TextView mWeatherDespTv = (TextView) findViewById(R.id.report_message_tv);
        TextView mTempHighTv = (TextView) findViewById(R.id.report_temp_high);
        TextView mTempLowTv = (TextView) findViewById(R.id.report_temp_low_tv);
        TextView mRainyProbTv = (TextView) findViewById(R.id.report_rainfall_prob_tv);
        TextView mDateTv = (TextView) findViewById(R.id.report_date_tv);
        TextView quoteTv = (TextView) findViewById(R.id.report_quote);
        mDateTv.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        mDateTv.setVisibility(View.VISIBLE);

        final MaterialProgressBar progressBar = (MaterialProgressBar) findViewById(R.id.report_progress);
        // The spinner gets its round drawable whether or not data is usable.
        progressBar.setIndeterminateDrawable(new RoundCircularProgressDrawable(context));
        final LinearLayout tempLayout = (LinearLayout) findViewById(R.id.report_temp_layout);


        // Without usable data nothing below runs, so the spinner keeps spinning and loadRunnable
        // keeps its old value.
        if (nativeData != null && nativeData.isCanUse()) {
            WeatherData.Day day = null;
            if (reportType == BriefReportManager.TYPE_MORNING) {
                // A morning report (TYPE_MORNING) shows today's forecast. Any other type shows
                // tomorrow's, at index 1.
                day = nativeData.getDayForecast().getDay(0);
            } else {
                day = nativeData.getDayForecast().getDay(1);
            }
            // getDay can return null, and then the views and loadRunnable stay unset.
            if (day != null) {
                mDateTv.setText(day.getObservationTime());
                mWeatherDespTv.setText(day.getDayTime().getTxtShort());
                // The probability is shown as a percentage, for example 40 becomes "40%".
                mRainyProbTv.setText(day.getProbabilityOfPrecipitation() + "%");
                // The degree sign comes from the unit views set in initOneDayView.
                mTempHighTv.setText("" + day.getDayTime().getHighTemperature());
                mTempLowTv.setText("" + day.getDayTime().getLowTemperature());
                // Set to GONE so that the runnable's GONE check can tell the first reveal from a
                // repeat.
                tempLayout.setVisibility(View.GONE);
                loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (tempLayout.getVisibility() == View.GONE) {
                            tempLayout.setVisibility(View.VISIBLE);
                            startAlphaAnimator(tempLayout);
                        }

                    }
                };

                // The background and the quote are both chosen by the day's weather icon.
                int bgDrawableId = BriefReportManager.getReportBgDrawableId(day.getDayTime().getWeatherIcon());
                mBgLayout.setBackgroundResource(bgDrawableId);
                int quoteType = QuoteSortUtil.getQuoteSort(day.getDayTime().getWeatherIcon());
                String quoteString = QuoteSortUtil.getQuoteString(context, quoteType);
                // The quote view is shown only when a quote string exists for that icon type.
                if (!TextUtils.isEmpty(quoteString)) {
                    quoteTv.setVisibility(View.VISIBLE);
                    quoteTv.setText(quoteString);
                }


            }


        }
    }

    /**
     * Fills the weekend layout with the first Saturday and Sunday in the forecast. The
     * temperatures show "/" until loadRunnable writes them and fades them in; if either day is
     * missing it switches to the one-day layout instead.
     */
    private void setWeatherDataTwoDay(WeatherData nativeData) {
        TextView reportDay1Date = (TextView) findViewById(R.id.report_day_1_date);
        TextView reportDay1Week = (TextView) findViewById(R.id.report_day_1_week);
        TextView reportDay1message = (TextView) findViewById(R.id.report_day_1_message);
        final TextView reportDay1Temp = (TextView) findViewById(R.id.report_day_1_temp);
        TextView reportDay1RainfallProb = (TextView) findViewById(R.id.report_day_1_rainfall_prob);
        ImageView reportDay1Icon = (ImageView) findViewById(R.id.report_day_1_icon);

        TextView reportDay2Date = (TextView) findViewById(R.id.report_day_2_date);
        TextView reportDay2Week = (TextView) findViewById(R.id.report_day_2_week);
        TextView reportDay2message = (TextView) findViewById(R.id.report_day_2_message);
        final TextView reportDay2Temp = (TextView) findViewById(R.id.report_day_2_temp);
        TextView reportDay2RainfallProb = (TextView) findViewById(R.id.report_day_2_rainfall_prob);
        ImageView reportDay2Icon = (ImageView) findViewById(R.id.report_day_2_icon);

        reportDay1Date.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        reportDay1message.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        reportDay1RainfallProb.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        reportDay1Week.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        reportDay1Temp.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));

        reportDay2Date.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        reportDay2message.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        reportDay2RainfallProb.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        reportDay2Week.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        reportDay2Temp.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        final MaterialProgressBar progressBar = (MaterialProgressBar) findViewById(R.id.report_progress);
        progressBar.setIndeterminateDrawable(new RoundCircularProgressDrawable(context));
        if (nativeData != null && nativeData.isCanUse()) {
            WeatherData.Day day1 = null;
            WeatherData.Day day2 = null;
            // Days are matched by the weekday of getNameMillis in the device calendar, and the
            // loop stops once both are found; if a Sunday comes before any Saturday, it is paired
            // with the Saturday after it.
            for (WeatherData.Day day : nativeData.getDayForecast().getDays()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(day.getNameMillis());
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    day1 = day;
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    day2 = day;
                }
                if (day1 != null && day2 != null) {
                    break;
                }
            }

            // Both days are required; otherwise the code falls back to the one-day layout.
            if (day1 != null && day2 != null) {

                // The background follows Saturday's weather icon.
                int bgDrawableId = BriefReportManager.getReportBgDrawableId(day1.getDayTime().getWeatherIcon());
                mBgLayout.setBackgroundResource(bgDrawableId);


                int weatherIcon = BriefReportManager.getWeatherImageId(day1.getDayTime().getWeatherIcon());
                // The cast requires the icon resource to be a bitmap drawable.
                Bitmap drawable = ((BitmapDrawable) getResources().getDrawable(weatherIcon)).getBitmap();
                reportDay1Icon.setImageBitmap(drawable);

                weatherIcon = BriefReportManager.getWeatherImageId(day2.getDayTime().getWeatherIcon());
                drawable = ((BitmapDrawable) getResources().getDrawable(weatherIcon)).getBitmap();
                reportDay2Icon.setImageBitmap(drawable);
                Calendar calendar = Calendar.getInstance();
                int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // On a Saturday the labels read today and tomorrow. On any other day, such as the
                // Friday evening case from reportDay, Saturday is tomorrow and Sunday shows its
                // observation time.
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    reportDay1Date.setText(getString(R.string.today));
                    reportDay2Date.setText(getString(R.string.alert_tomorrow));
                } else {
                    reportDay1Date.setText(getString(R.string.alert_tomorrow));
                    reportDay2Date.setText(day2.getObservationTime());
                }

                reportDay1Week.setText(day1.getDayCode());
                reportDay1message.setText(day1.getDayTime().getTxtShort());
                // Placeholders until loadRunnable writes the temperatures.
                reportDay1Temp.setText("/");
                reportDay1RainfallProb.setText(day1.getProbabilityOfPrecipitation() + "%");

                reportDay2Week.setText(day2.getDayCode());
                reportDay2message.setText(day2.getDayTime().getTxtShort());
                reportDay2Temp.setText("/");
                reportDay2RainfallProb.setText(day2.getProbabilityOfPrecipitation() + "%");
                // Final copies for the runnable to capture.
                final int day1H = day1.getDayTime().getHighTemperature();
                final int day1L = day1.getDayTime().getLowTemperature();
                final int day2H = day2.getDayTime().getHighTemperature();
                final int day2L = day2.getDayTime().getLowTemperature();
                loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A high of 25 and a low of 17 become "25°/17°".
                        reportDay1Temp.setText(day1H + "°/" + day1L + "°");
                        reportDay2Temp.setText(day2H + "°/" + day2L + "°");
                        // The text is written on every run, but the fade happens only on the first
                        // one, while the spinner is still visible.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.INVISIBLE);
                            startAlphaAnimator(reportDay1Temp);
                            startAlphaAnimator(reportDay2Temp);
                        }
                    }
                };
            } else {
                // initOneDayView inflates the one-day stub; its setVisibility call on the already
                // inflated weekend stub hides the weekend layout.
                initOneDayView();
                setWeatherDataOneDay(nativeData);
            }
        }
    }

    /**
     * Starts the view fully transparent and fades it in over 1000 ms.
     */
    private void startAlphaAnimator(View view) {
        view.setAlpha(0);
        view.animate().alpha(1).setDuration(1000).start();
    }

    /**
     * Fills the week layout with a fixed background and the whole forecast passed to the trend
     * view; loadRunnable starts the trend drawing once and hides the spinner.
     */
    private void setWeatherDataOneWeek(WeatherData nativeData) {
        final BriefReportTrendView briefReportTrendView = (BriefReportTrendView) findViewById(R.id.report_day_trend_img);
        final MaterialProgressBar progressBar = (MaterialProgressBar) findViewById(R.id.report_progress);
        progressBar.setIndeterminateDrawable(new RoundCircularProgressDrawable(context));
        if (nativeData != null && nativeData.isCanUse()) {
            mBgLayout.setBackgroundResource(R.drawable.bg_brief_moon);
            briefReportTrendView.fillData(nativeData);
            loadRunnable = new Runnable() {
                @Override
                public void run() {
                    // The spinner's visibility marks the first run, so the drawing animation is
                    // not replayed on later resumes.
                    if (progressBar.getVisibility() == View.VISIBLE) {

                        briefReportTrendView.startDrawAnim();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
    }

    private void initOneDayView() {
        // A ViewStub can be inflated only once, since it leaves the layout after inflating.
        oneDay.inflate();
        oneDay.setVisibility(View.VISIBLE);
        // On a stub that is not inflated, GONE keeps it uninflated; on an inflated one, it hides
        // the inflated layout.
        twoDay.setVisibility(View.GONE);
        oneWeek.setVisibility(View.GONE);
        final TextView mTempHighUnit = (TextView) findViewById(R.id.report_temp_high_unit);
        final TextView mTempLowUnit = (TextView) findViewById(R.id.report_temp_low_unit);
        // Degree signs for the high and low values that setWeatherDataOneDay writes.
        mTempHighUnit.setText("°");
        mTempLowUnit.setText("°");
    }

    private void initTwoDayView() {
        twoDay.inflate();
        twoDay.setVisibility(View.VISIBLE);
        oneDay.setVisibility(View.GONE);
        oneWeek.setVisibility(View.GONE);
    }

    private void initOneWeekView() {
        oneWeek.inflate();
        oneWeek.setVisibility(View.VISIBLE);
        oneDay.setVisibility(View.GONE);
        twoDay.setVisibility(View.GONE);
    }

    /**
     * Set in initData and filled by the location callback when no city was stored.
     */
    private CityData currentCity;
    private CityDataManager cityDataManager;

    /**
     * Handles the close control, the more-detail control that opens the main screen, and the
     * subscribe toggle.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_close_tv) {
            // Logs the close before finishing.
            StatisticalManager.getInstance().sendDefaultEvent(context, "brief_close_click");

            finish();
        } else if (v.getId() == R.id.report_more_detail_tv) {
            // Opens the main screen in a new task and passes the report type along.
            context.startActivity(new Intent().setClass(context, FragmentManagerActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(BriefReportManager.REPORT_TYPE, reportType));
            // Sent before finish, while the fields it reads are still set.
            statisticsClickEvent();

            finish();
        } else if (v.getId() == R.id.report_checkedTv) {
            // Toggles on isChecked rather than on the view's checked state. The drawable is
            // swapped and the switch is saved per report type; for example, unchecking on an
            // evening report saves false through saveNightSwitchOn.
            if (isChecked) {
                mWhetherReportTv.setChecked(false);
                Drawable drawable1 = getResources().getDrawable(R.drawable.bg_unselect);
                drawable1.setBounds(0, 0, CommonUtils.dip2px(this, getResources().getInteger(R.integer.report_checkTv_bounds)),
                        CommonUtils.dip2px(this, getResources().getInteger(R.integer.report_checkTv_bounds)));//设置边界
                mWhetherReportTv.setCompoundDrawables(drawable1, null, null, null);
                if (reportType == BriefReportManager.TYPE_MORNING) {

                    BriefReportPreference.saveMorningSwitchOn(this, false);
                } else {

                    BriefReportPreference.saveNightSwitchOn(this, false);
                }
                isChecked = false;
            } else {
                mWhetherReportTv.setChecked(true);
                Drawable drawable1 = getResources().getDrawable(R.drawable.bg_select);
                drawable1.setBounds(0, 0, CommonUtils.dip2px(this, getResources().getInteger(R.integer.report_checkTv_bounds)),
                        CommonUtils.dip2px(this, getResources().getInteger(R.integer.report_checkTv_bounds)));//设置边界
                mWhetherReportTv.setCompoundDrawables(drawable1, null, null, null);
                if (reportType == BriefReportManager.TYPE_MORNING) {

                    BriefReportPreference.saveMorningSwitchOn(this, true);
                } else {

                    BriefReportPreference.saveNightSwitchOn(this, true);
                }
                isChecked = true;
            }
        }
    }

    /**
     * Looks up the location, saves it as the located city, then downloads weather from source 1
     * and from source 0 if that fails. Each step reports through a uiHandler message instead of
     * touching views.
     */
    private void getWeatherData() {
        // The lookup runs on a new thread, which is why the callbacks post messages instead of
        // updating views.
        AddressController.updateAddressOnNewThread(context, "report", false, new LocationUpdateListener() {
            @Override
            public void onSuccess(AmberLocation amberLocation) {
                currentCity.setCityName(amberLocation.getCityName());
                currentCity.setLat(amberLocation.getLatitude());
                currentCity.setLon(amberLocation.getLongitude());
                currentCity.setShownAddressName(amberLocation.getShownAddressName());
                currentCity.setLongName(amberLocation.getLongName());
                // Saves the located city before the weather request, which reads currentCity.
                cityDataManager.changeLocatedCity(currentCity);
                Message msg = uiHandler.obtainMessage();
                msg.what = GET_LOCATION_SUCCESS;
                uiHandler.sendMessage(msg);

                // On success the JSON is stored on the city with source id 1, the city is saved at
                // id 0, WeatherData is parsed again and LOAD_DATA_SUCCESS redraws the views.
                DataHandler.updateWeatherData(context, new UrlDownloadListener() {

                    @Override
                    public void onComplete(String jsonStr) {
                        currentCity.setWeatherDataJson(jsonStr);
                        currentCity.setWeatherDataSourceId(1);
                        currentCity.setLastUpdateTimeMills(System.currentTimeMillis());
                        cityDataManager.updateCityDataById(0, currentCity);
                        DataHandler.parseData(BriefReportMainActivity.this);
                        Message msg = uiHandler.obtainMessage();
                        msg.what = LOAD_DATA_SUCCESS;
                        uiHandler.sendMessage(msg);

                    }

                    @Override
                    public void onError() {
                        // retry with the other data source
                        DataHandler.updateWeatherData(context, new UrlDownloadListener() {

                            @Override
                            public void onComplete(String jsonStr) {
                                currentCity.setWeatherDataJson(jsonStr);
                                // The fallback result is tagged with source id 0.
                                currentCity.setWeatherDataSourceId(0);
                                currentCity.setLastUpdateTimeMills(System.currentTimeMillis());
                                cityDataManager.updateCityDataById(0, currentCity);
                                DataHandler.parseData(BriefReportMainActivity.this);
                                Message msg = uiHandler.obtainMessage();
                                msg.what = LOAD_DATA_SUCCESS;
                                msg.obj = jsonStr;
                                uiHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError() {
                                // With both sources failed, LOAD_DATA_ERROR has no branch in the
                                // handler, so the views keep whatever initData drew.
                                Message msg = uiHandler.obtainMessage();
                                msg.what = LOAD_DATA_ERROR;
                                uiHandler.sendMessage(msg);
                            }
                        }, currentCity, 0, "0");
                    }
                }, currentCity, 1, "0");
            }

            @Override
            public void onError(int errorCode) {
                // A failed location lookup stops the chain here, and no weather request is made.
                Message msg = uiHandler.obtainMessage();
                msg.what = GET_LOCATION_ERROR;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Increments and saves the click count for this report type, then sends it with the ad state.
     * For example, a stored morning count of 2 becomes 3 and the event carries
     * report_moring_click_times "3".
     */
    private void statisticsClickEvent() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        String timeType;
        String eventType;
        int showTimes;
        if (reportType == BriefReportManager.TYPE_MORNING) {
            timeType = REPORT_MORING_CLICK_TIMES;
            eventType = EVENT_REPORT_MORING_CLICK;

            showTimes = BriefReportPreference.getClickTimesInMoring(this)+1;
            BriefReportPreference.saveClickTimesInMorning(this, showTimes);
        } else {
            timeType = REPORT_NIGHT_CLICK_TIMES;
            eventType = EVENT_REPORT_NIGHT_CLICK;
            showTimes = BriefReportPreference.getClickTimesInNight(this) + 1;
            BriefReportPreference.saveClickTimesInNight(this, showTimes);
        }

        eventMap.put(timeType, showTimes + "");
        eventMap.put("ad_type", adHadLoaded ? "has_ad" : "no_ad");
        // Weekend and week layouts also send an extra event with the same map; a one-day report
        // sends only the type event.
        if (reportDayNum == 2) {
            StatisticalManager.getInstance().sendDefaultEvent(context,
                    "report_weekends_click", eventMap);
        } else if (reportDayNum == 7) {
            StatisticalManager.getInstance().sendDefaultEvent(context,
                    "report_oneweek_show", eventMap);
        }
        StatisticalManager.getInstance().sendDefaultEvent(context,
                eventType, eventMap);

    }

    /**
     * Created as the activity is built on the main thread, so handleMessage runs there and may
     * change views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_SUCCESS:
                    // Rebuilds the views from the shared WeatherData instance, not from msg.obj,
                    // and ends the spinner the way onResume does.
                    setWeatherData(WeatherData.getInstance());
                    if (loadRunnable != null) {
                        // Uses the same 2.5 s delay as onResume.
                        postDelayed(loadRunnable, progressTime);
                    }
                    break;
                case GET_LOCATION_SUCCESS:
                    // Shows the city name that the location callback stored.
                    if (currentCity != null) {
                        mLocationTv.setText(currentCity.getCityName());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts true to match the bg_select drawable set in initView; it is not read from
     * preferences.
     */
    private boolean isChecked = true;

    // 2 for the weekend report, 7 for the weekly report, 1 otherwise
    private int reportDay(int reportType) {
        // Weekend on Friday evening or Saturday morning, the week view on Sunday evening. For
        // example, TYPE_NIGHT on a Friday gives 2 and TYPE_MORNING on a Sunday gives 1.
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK in the device's default calendar, where SUNDAY is 1 and SATURDAY is 7.
        int d = cal.get(Calendar.DAY_OF_WEEK);
        if ((d == Calendar.FRIDAY && reportType == BriefReportManager.TYPE_NIGHT) ||
                (d == Calendar.SATURDAY && reportType == BriefReportManager.TYPE_MORNING)) {
            return 2;
        } else if (d == Calendar.SUNDAY && reportType == BriefReportManager.TYPE_NIGHT) {
            return 7;
        }
        // Every other case, such as a Saturday evening report, gives the one-day layout.
        return 1;
    }

    private int reportType;
    /**
     * Set when the show event is sent; stays 0 until then.
     */
    private long firstShowTime;
    /**
     * Stays 0 until onCreate reads the remote value, so ad refresh is off by default.
     */
    private long refreshInterval = 0;

    /**
     * Sends the whole seconds between the first show and destruction; for example, 95,400 ms gives
     * "95".
     */
    private void sendDestroyEvent() {
        String eventType;
        if (reportType == BriefReportManager.TYPE_MORNING) {
            eventType = "report_morning_disappear";
        } else {
            eventType = "report_night_disappear";
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("time", String.valueOf((int) ((System.currentTimeMillis() - firstShowTime) / 1000)));
        StatisticalManager.getInstance().sendDefaultEvent(context,
                eventType, eventMap);

    }

    /**
     * Sends the show event at most once, only while the page is in the foreground, and stamps
     * firstShowTime for sendDestroyEvent.
     */
    private void statisticsShowEvent() {
        if (hasSendShowEvent || !pageIsForeground) {
            return;
        }

        hasSendShowEvent = true;
        firstShowTime = System.currentTimeMillis();
        Map<String, String> eventMap;
        eventMap = new HashMap<>();
        String eventType;
        if (reportType == BriefReportManager.TYPE_MORNING) {
            eventType = "report_moring_actushow";
        } else {
            eventType = "report_night_actushow";
        }
        // The ad state is read about 100 ms after the first resume, so an ad still loading counts
        // as no_ad.
        eventMap.put("ad_type", adHadLoaded ? "has_ad" : "no_ad");
        if (reportDayNum == 2) {
            StatisticalManager.getInstance().sendDefaultEvent(context,
                    "report_weekends_show", eventMap);
        } else if (reportDayNum == 7) {
            StatisticalManager.getInstance().sendDefaultEvent(context,
                    "report_oneweek_show", eventMap);
        }
        // Added after the layout event is sent, so only the type event carries the network type.
        eventMap.put("network_status", NetUtil.getNetTypeName(context));
        StatisticalManager.getInstance().sendDefaultEvent(context,
                eventType, eventMap);
    }

    /**
     * Closes the page when the system closes its dialogs for the Home key; it is registered only
     * between onResume and onPause.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    // Other reasons, or a missing extra, leave the page open, because
                    // TextUtils.equals returns false for them.
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {//表示按了home键,程序到了后台
                        finish();
                    }
                }
            }
        }
    };
}
