/*
 * Runs the main weather screen. onCreateView builds the layout once, adds the child cards in one
 * child transaction, and wires pull-to-refresh, scroll tracking and the float status bar. Each
 * onResume runs initData and then checkData, which either renders cached data or calls
 * refreshLocationAndWeather. That method's location and download callbacks post LOAD_SUCCESS,
 * LOAD_ERROR, LOCATION_SUCCESS or LOCATION_ERROR to UiHandler, which parses the data, shows or
 * hides the float and passes the update through weatherDataUpdate to every card and to
 * setBackground. The WeatherData singleton's isCanUse flag is shared state that decides whether
 * error floats appear, and onCreate must run before onCreateView because it sets context and the
 * static parenActivity.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UrlDownloadListener;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonSharePreference;
import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.WidgetTaskUtils;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportManager;
import weather.forecast.widget.weatherandclock.common.briefreport.quote.QuoteEntity;
import weather.forecast.widget.weatherandclock.common.briefreport.quote.QuoteSortUtil;
import weather.forecast.widget.weatherandclock.common.details.current.AqiRequestUtils;
import weather.forecast.widget.weatherandclock.common.details.utils.BackGroundUtils;
import weather.forecast.widget.weatherandclock.common.lwp.LwpUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.WidgetProvider;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.PluginFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.monthly.HistoryMonthlyFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.sport.SportFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine.TimeMachineFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.CityManageActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ReflectUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WeatherSourceStatisticalUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectPicBean;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectWpUtils;
import weather.forecast.widget.weatherandclock.common.view.MyScrollView;
import weather.forecast.widget.weatherandclock.common.view.RefreshableView;
import weather.forecast.widget.weatherandclock.location_library.AddressController;
import weather.forecast.widget.weatherandclock.location_library.AmberLocation;
import weather.forecast.widget.weatherandclock.location_library.LocationUpdateListener;
import weather.forecast.widget.weatherandclock.mul_store.event.BackgroundChangedEvent;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.store.base.BaseFragment;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * The scroll-changed callback pauses and resumes the radar card as it enters or leaves the screen.
 * The click callback serves only the float status retry button.
 */
public class WeatherFragment extends BaseFragment implements View.OnClickListener,
        ViewTreeObserver.OnScrollChangedListener {
    /**
     * These package names feed only the guide check in onCreateView: if any of the three is
     * installed, the guide card is not created.
     */
    public static String PACKAGE_NAME_ONE = "mobi.rennovik.ezweather";
    public static String PACKAGE_NAME_TWO = "com.renrafen.weather";
    public static String PACKAGE_NAME_THREE = "mobi.rennovik.ezweatherlite";
    /**
     * These static fields are overwritten by each new instance's onCreateView, and parenActivity
     * by its onCreate, so they always refer to the most recently created fragment's objects.
     */
    public static FrameLayout guide_frame;
    public static BaseWeatherFragment currentFragment;
    private static FragmentActivity parenActivity;
    private static BaseWeatherFragment mopubFragment;
    public static BaseWeatherFragment toolBarFragment;

    private static boolean updateDialogIsShowing = false;

    /**
     * Tags under which each card is placed with replace, so a later replace into the same frame
     * swaps out the earlier fragment.
     */
    private final String TAG_TOOL_BAR = "toolBar";
    private final String TAG_STORE_CARD = "storeCard";
    private final String TAG_CURRENT = "current";
    private final String TAG_RADAR_PRE = "radar_pre";
    private final String TAG_DAY = "day";
    private final String TAG_HOUR = "hour";
    private final String TAG_GUIDE = "guide";
    private final String TAG_PLUGIN = "plugin";
    private static final String TAG_SPORT="sportCard";
    private static final String TAG_MONTHLY="monthlyCard";
    private static final String TAG_TIME_MACHINE="timeMachineCard";
    private static final String TAG_AD="adfragment";
    private static final String TAG_MOPUB="bannerfragment";


    /**
     * Message codes handled by UiHandler: the two LOAD codes come from weather downloads and the
     * two LOCATION codes from the address update. They must stay distinct from each other.
     */
    private static final int LOAD_SUCCESS = 100;
    private static final int LOAD_ERROR = 101;
    private static final int LOCATION_SUCCESS = 107;
    private static final int LOCATION_ERROR = 108;


    private View mainView;
    private LinearLayout fastAddWidgetGuideLayout;
    private BaseWeatherFragment dayFragment;
    private BaseWeatherFragment hourFragment;
    private BaseWeatherFragment guideFragment;
    private BaseWeatherFragment sportFragment;
    private BaseWeatherFragment historyFragment;
    private BaseWeatherFragment storeCardFragment;
    private BaseWeatherFragment timeMachineFragment;
    private ImageView backgroundImg;
    private SurfaceView lwpSurface;
    private RelativeLayout mBgLayout;
    private RefreshableView refreshableView;
    private MyScrollView weatherFragmentMyScrollView;
    private int windowsHeight;

    private Context context;
    private CityDataManager cityDataManager;
    private CityData currentCity;
    private Handler uiHandler;
    private WeatherDataUpdateListener dataUpdateListener;

    /**
     * Read by startCityManagerActivity: its first call opens the city manager and clears this
     * flag, and any later call finishes the host activity instead.
     */
    private boolean shouldOpenCityActivity = true;
    private Button mStatusRetryBtn;
    private ImageView mStatusErrorImg;
    private ProgressBar mLocationProgressbar;
    private TextView mStatusText;
    private ViewStub mViewStatus;
    /**
     * Set whenever a float is shown, so that dismissing a locating or updating float can report
     * how many whole seconds it stayed up.
     */
    private long start; // 开始时间
    private RadarPreFragment radarPrefragment;
    private View mRadarContainerView;
    /**
     * Read once in onCreate. A value of 1 or less labels scroll-depth events "new", and anything
     * higher labels them "old".
     */
    private int openCount;
    /**
     * The largest scroll offset seen since onStart, which resets it to the current position. It
     * only grows inside onScroll.
     */
    private float maxScrollY;
    private boolean hasSendGuideGa = false;
    /**
     * Set when showBgGuideToast runs while the page is not in front, so that onResume shows the
     * toast later instead.
     */
    private boolean needShowBgGuideToast = false;
    private boolean pageHasShowed = false;
    private QuoteEntity quoteEntity = null;
    /**
     * True only for background style 3 while the shown image is not yet in the collected list.
     * setBackground recomputes it on every call.
     */
    private boolean isCanCollect = true;
    private int reportType;
    private int weatherCondition;
    /**
     * Tracks whether the radar was last resumed, so onRadarResume and onRadarPause are called only
     * on a change rather than on every scroll event.
     */
    private boolean hasRadarLoaded = false;
    /**
     * Set when the system accepted a pin-widget request. The next onResume checks the widget
     * count, toasts the outcome and clears it.
     */
    private boolean isShowingSystemAddWidgetDialog = false;

    public WeatherFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls return the cached mainView without
        // adding fragments again, and only loadBannerAd runs again.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.weather_fragment_main_layout, null);
            mBgLayout = mainView.findViewById(R.id.main_bg_layout);
            FragmentManager fragmentManager = parenActivity.getSupportFragmentManager();
            guide_frame = (FrameLayout) mainView.findViewById(R.id.weather_fragment_guide_frame);
            guide_frame.setVisibility(View.GONE);
            toolBarFragment = new ToolBarFragment();
            currentFragment = new CurrentFragment();
            int showStoreCardCount = StorePreference.getShowNewVersionStoreCount(context);
            dayFragment = new DayFragment();
            ((DayFragment) dayFragment).setWeatherFragment(this);
            hourFragment = new HourFragment();
            uiHandler = new UiHandler();
            boolean hasInstallNewWeather = WidgetTaskUtils.checkAppInstalled(context, PACKAGE_NAME_ONE) ||
                    WidgetTaskUtils.checkAppInstalled(context, PACKAGE_NAME_TWO) ||
                    WidgetTaskUtils.checkAppInstalled(context, PACKAGE_NAME_THREE) || AmberAdBlocker.hasPayForBlockerAd(context);
            // The guide card is shown only when none of the packages is installed, the ad blocker
            // is not paid for, the open count mod 6 equals 1 (the 1st, 7th, 13th opening and so
            // on), and the guide was closed fewer than 2 times. For example, an open count of 7
            // gives 7 % 6 = 1 and shows it, while 6 gives 0 and does not.
            if (!hasInstallNewWeather && MulPreference.getWeatherActivityOpenCount(context) % 6 == 1
                    && MulPreference.getGuideFragmentCloseCount(context) < 2) {
                guideFragment = new GuideFragment();
                guide_frame.setVisibility(View.VISIBLE);
            }
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // The screen height in pixels. It is the unit for the mask alpha and the one-screen
            // scroll threshold below.
            windowsHeight = dm.heightPixels;
            backgroundImg = (mainView.findViewById(R.id.weather_fragment_img_background));
            final ImageView backgroundMask = mainView.findViewById(R.id.img_background_mask);
            weatherFragmentMyScrollView = (MyScrollView) mainView.findViewById(R.id.weather_fragment_my_scroll_view);
            final ViewGroup guide = (ViewGroup) mainView.findViewById(R.id.weather_fragment_guide_frame);
            final ViewGroup ad = (ViewGroup) mainView.findViewById(R.id.weather_fragment_ad_frame);
            mRadarContainerView = mainView.findViewById(R.id.weather_fragment_radar_pre_frame);

            weatherFragmentMyScrollView.getViewTreeObserver().addOnScrollChangedListener(this);
            weatherFragmentMyScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

                @Override
                public void onScroll(int scrollY) {
                    // Payloads are built only when a new maximum is reached, so hashMap always
                    // holds the deepest point. Depth is (maxScrollY + viewport height) * 100 /
                    // content height, truncated. For example, 800 + 1600 over 4800 gives "50",
                    // sent as "50-new" when openCount is 1 or less. The key reflects which of the
                    // ad and guide frames currently have a nonzero height.
                    if (scrollY > maxScrollY) {
                        maxScrollY = scrollY;
                        int guideHeight = guide.getHeight();
                        int adHeight = ad.getHeight();
                        float max = maxScrollY + weatherFragmentMyScrollView.getHeight();
                        hashMap = new HashMap<>();
                        if (adHeight != 0 && guideHeight != 0) {
                            hashMap.put("have_ad_guide", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));
                        } else if (adHeight != 0) {
                            hashMap.put("have_ad", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));

                        } else if (guideHeight != 0) {
                            hashMap.put("have_guide", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));
                        } else {
                            hashMap.put("no_ad_guide", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));
                        }
                    }
                    // The mask darkens as the page scrolls. Its alpha is 0.3 at the top and 0.8
                    // after half a screen height, rising by 1.0 for each full window height
                    // scrolled.
                    backgroundMask.setAlpha((float) (scrollY * 1.0 / windowsHeight) + 0.3F);

                    // Flips once, when the scroll reaches one full window height, and is never
                    // reset.
                    if (!hasSendGuideGa && (scrollY * 1.0 / windowsHeight) >= 1) {
                        hasSendGuideGa = true;
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When the user starts dragging, focus is cleared from whatever view holds it
                    // in the activity.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        View v = getActivity().getCurrentFocus();
                        if (v != null) {
                            v.clearFocus();
                        }
                    }
                }
            });

            // The stub is inflated right away so the float views exist for initFloatView. After
            // inflation, visibility calls on a ViewStub are forwarded to the inflated view, which
            // is how showFloat shows and hides the status bar through mViewStatus.
            mViewStatus = (ViewStub) mainView.findViewById(R.id.weather_fragment_main_layout_top_status_container);
            mViewStatus.inflate();
            mViewStatus.setVisibility(View.GONE);
            initFloatView(mainView);
            refreshableView = (RefreshableView) mainView.findViewById(R.id.refresh_view);
            // Pull-to-refresh while offline ends the spinner and reports the network float, which
            // only appears when there is no usable cache. Online, it hides the float and
            // refreshes, asking for a locating float only when there is no cached data.
            refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!CommonUtils.isNetworkAvaliable(getActivity())) {
                        refreshableView.finishRefreshing();
                        if (dataUpdateListener != null) {
                            dataUpdateListener.weatherDataUpdateSuccess();
                        }
                        showFloat(TYPE_NETWORK_UNREACHABLE);
                    } else {
                        mViewStatus.setVisibility(View.GONE);
                        refreshLocationAndWeather(!isHaveWeatherDataCache());
                    }
                }
            }, 0);

            // All card replacements are collected in this one child transaction and committed
            // together further down. commitAllowingStateLoss does not throw if the state has
            // already been saved, but the change may then be lost on restore.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.weather_fragment_toolbar_frame, toolBarFragment, TAG_TOOL_BAR);
            transaction.replace(R.id.weather_fragment_current_frame, currentFragment, TAG_CURRENT);
            transaction.replace(R.id.weather_fragment_day_frame, dayFragment, TAG_DAY);
            transaction.replace(R.id.weather_fragment_hour_frame, hourFragment, TAG_HOUR);
                // The ad card uses the activity's fragment manager and its own transaction, not
                // this one. It is not added again while that manager already holds it.
                initAdFragment();


            // These three cards are always added, but their frames are made visible only by
            // initVipFunction.
            sportFragment=new SportFragment();
            historyFragment=new HistoryMonthlyFragment();
            timeMachineFragment=new TimeMachineFragment();

            transaction.replace(R.id.weather_fragment_sport_card_frame,sportFragment,TAG_SPORT);
            transaction.replace(R.id.weather_fragment_history_monthly_card_frame,historyFragment,TAG_MONTHLY);
            transaction.replace(R.id.weather_fragment_time_machine_card_frame,timeMachineFragment,TAG_TIME_MACHINE);


            // The user counts as VIP when either package-and-signature check passes. The trial is
            // active only while a try time has been recorded and the remaining trial time is above
            // zero.
            boolean isVip= AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip") || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget");
            boolean isInVipFunctionTrial=WidgetPreference.getClickVipFunctionTryTime(context)>0&&WidgetPreference.getVipFunctionRemainingTrialTime(context)>0;


            // Users who are neither VIP nor in trial see the plugin card, unless they closed it.
            // Tapping its try button records the current time as the trial start and reveals the
            // VIP cards at once.
            if(!isVip&&!isInVipFunctionTrial){
                if(!WidgetPreference.hasPluginFragmentClose(context)) {
                    PluginFragment pluginFragment = new PluginFragment();
                    pluginFragment.setListener(new PluginFragment.tryClickListener() {
                        @Override
                        public void onClick() {
                            WidgetPreference.setClickVipFunctionTryTime(context, System.currentTimeMillis());
                            initVipFunction();
                        }
                    });
                    mainView.findViewById(R.id.weather_fragment_plugin_frame).setVisibility(View.VISIBLE);
                    transaction.replace(R.id.weather_fragment_plugin_frame,pluginFragment,TAG_PLUGIN);
                    }
            }else{
                initVipFunction();
            }



            // The radar card is added only when the config value is 1, otherwise its frame is
            // hidden. It starts paused, and onScrollChanged resumes it once its frame is on
            // screen.
            if (MulPreference.getUserShowRadarFormConfig(context) == 1) {
                radarPrefragment = new RadarPreFragment();
                transaction.replace(R.id.weather_fragment_radar_pre_frame, radarPrefragment, TAG_RADAR_PRE);
                radarPrefragment.onRadarPause();
            } else {
                mainView.findViewById(R.id.weather_fragment_radar_pre_frame).setVisibility(View.GONE);
            }


            if (guideFragment != null) {
                transaction.replace(R.id.weather_fragment_guide_frame, guideFragment, TAG_GUIDE);
            }
            transaction.commitAllowingStateLoss();

            // The lwp background is restored from preferences, the current card's lwp view starts
            // after a delay, the retry button is wired, and the quick-add widget overlay is set
            // up.
            initLwpView(context);
            displayLwpTrips();
            initListener();
            initFastAddWidgetView(mainView);
        }
        // Runs on every onCreateView, including reuse of the cached view, and always leaves the
        // banner container hidden.
        loadBannerAd(mainView);

        return mainView;
    }

    private void loadBannerAd(View mainView) {
        LinearLayout fl_weather_banner_container = (LinearLayout) mainView.findViewById(R.id.fl_weather_banner_container);
        fl_weather_banner_container.setVisibility(View.GONE);
    }

    /**
     * An empty click listener makes the overlay clickable, so taps on it are consumed instead of
     * reaching the cards beneath.
     */
    private void initFastAddWidgetView(View mainView) {
        fastAddWidgetGuideLayout = (LinearLayout) mainView.findViewById(R.id.fast_add_widget_guide_layout);

        fastAddWidgetGuideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        fastAddWidgetGuideLayout.findViewById(R.id.fast_add_widget_tv_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               hideFastAddWidgetGuide();
            }
        });

        // The overlay hides first. If the system accepts a pin request, the flag makes the next
        // onResume report whether a widget now exists. Otherwise the how-to activity is opened by
        // its class name. Either way one event records "add" or "learn".
        fastAddWidgetGuideLayout.findViewById(R.id.fast_add_widget_btn_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fastAddWidgetGuideLayout.setVisibility(View.GONE);

                boolean result = tryShowAddWidget(context);
                isShowingSystemAddWidgetDialog = result;

                HashMap<String, String> map;
                if (result) {
                    map = new HashMap<>();
                    map.put("type", "add");
                } else {
                    map = new HashMap<>();
                    map.put("type", "learn");

                    Intent it = new Intent();
                    it.setComponent(new ComponentName(context, "weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.HowToAddWidgetActivity"));
                    startActivity(it);
                }
                StatisticalManager.getInstance().sendEvent(context, 4, "Qwidgetadd_add", map);
            }
        });
    }

    /**
     * Delivered on the main thread through the EventBus registration made in onCreate. The VIP
     * cards are revealed only if the ad blocker has now been paid for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event){
        if(AmberAdBlocker.hasPayForBlockerAd(context)){
            initVipFunction();

        }
    }
    /**
     * Hides the plugin card and shows the three VIP card frames, then records that they were
     * shown. It can run several times: from onCreateView, from the plugin try click and from
     * PayVipEvent. Each run sends the show event, with user_type "1" when either VIP package check
     * passes and "0" otherwise.
     */
    private void initVipFunction(){
        mainView.findViewById(R.id.weather_fragment_plugin_frame).setVisibility(View.GONE);
        mainView.findViewById(R.id.weather_fragment_sport_card_frame).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.weather_fragment_history_monthly_card_frame).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.weather_fragment_time_machine_card_frame).setVisibility(View.VISIBLE);
        WidgetPreference.setHasShowedVipFunction(context);
        HashMap<String,String> map=new HashMap<>();
        String userType = AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip") || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")?"1":"0";
        map.put("user_type",userType);
        StatisticalManager.getInstance().sendDefaultEvent(context,"plug_vip_feature_show",map);
    }

    /**
     * These views live inside the inflated status stub, so this must run after
     * mViewStatus.inflate().
     */
    private void initFloatView(View view) {
        mStatusErrorImg = (ImageView) view.findViewById(R.id.weather_fragment_float_status_img);
        mLocationProgressbar = (ProgressBar) view.findViewById(R.id.weather_fragment_float_status_processbar);
        mStatusRetryBtn = (Button) view.findViewById(R.id.weather_fragment_float_status_retry_button);
        mStatusText = (TextView) view.findViewById(R.id.weater_fragment_float_status_tip_tv);
    }

    private void initListener() {
        mStatusRetryBtn.setOnClickListener(this);
    }

    /**
     * Float types. mErrorType holds the last type passed to showFloat, and mClickType the type
     * whose views are on display. A value of -100 means none. The switch in showFloat uses the
     * literals 0 to 3, so they must stay equal to these constants.
     */
    private final int TYPE_DISMISS_FLOAT = -1;
    private final int TYPE_LOCATIONING = 0;
    private final int TYPE_WEATHER_DATA_ERROR = 1;
    private final int TYPE_NETWORK_UNREACHABLE = 2;
    private final int TYPE_UPDATING_DATA = 3;
    private int mErrorType = -100;
    private int mClickType = -100;

    /**
     * Records the type, then shows a spinner without a retry button for locating and updating, or
     * an error image with a retry button for the two error types. Any other value changes only
     * mClickType.
     */
    private void setViewVisable(int type) {
        mClickType = type;
        if (type == TYPE_LOCATIONING) {
            mLocationProgressbar.setVisibility(View.VISIBLE);
            mStatusErrorImg.setVisibility(View.GONE);
            mStatusRetryBtn.setVisibility(View.GONE);
            mStatusText.setText(R.string.locating);
        } else if (type == TYPE_WEATHER_DATA_ERROR) {
            mLocationProgressbar.setVisibility(View.GONE);
            mStatusErrorImg.setVisibility(View.VISIBLE);
            mStatusRetryBtn.setVisibility(View.VISIBLE);
            mStatusText.setText(R.string.weather_data_unreachable);
        } else if (type == TYPE_NETWORK_UNREACHABLE) {
            mLocationProgressbar.setVisibility(View.GONE);
            mStatusErrorImg.setVisibility(View.VISIBLE);
            mStatusRetryBtn.setVisibility(View.VISIBLE);
            mStatusText.setText(R.string.network_unavailable);
        } else if (type == TYPE_UPDATING_DATA) {
            mLocationProgressbar.setVisibility(View.VISIBLE);
            mStatusErrorImg.setVisibility(View.GONE);
            mStatusRetryBtn.setVisibility(View.GONE);
            mStatusText.setText(R.string.updating);
        }
    }

    /**
     * Shows the float status view for the given type, or hides it for TYPE_DISMISS_FLOAT.
     * While cached weather data is usable, only hiding is done.
     *
     * @param type the status type to show, or TYPE_DISMISS_FLOAT to hide the float view.
     */
    private void showFloat(int type) {
        // Any non-dismiss request returns early while cached data is usable, so the user sees
        // error and progress floats only when there is nothing to show. Dismissing is always
        // allowed.
        int previousErrorType = mErrorType;
        if (WeatherData.getInstance().isCanUse() && type != TYPE_DISMISS_FLOAT) {
            // 如果有缓存的话，除了设置废弃
            return;
        }
        if (type == TYPE_DISMISS_FLOAT) { // 设置废弃
            // Dismissing a float that was locating or updating reports its lifetime in whole
            // seconds. For example, shown at 10000 ms and dismissed at 13500 ms gives (3500 /
            // 1000) = 3.
            if (previousErrorType == TYPE_LOCATIONING) {
                int sec = (int) ((System.currentTimeMillis() - start) / 1000);
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("duration", String.valueOf(sec));
                StatisticalManager.getInstance().sendDefaultEvent(context, "float_locating_show", eventMap);
            } else if (previousErrorType == TYPE_UPDATING_DATA) {
                int sec = (int) ((System.currentTimeMillis() - start) / 1000);
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("duration", String.valueOf(sec));
                StatisticalManager.getInstance().sendDefaultEvent(context, "float_updating_show", eventMap);
            }
            mViewStatus.setVisibility(View.GONE);
            mClickType = -100;
        } else {
            mErrorType = type;
            start = System.currentTimeMillis();
            if (mViewStatus.getVisibility() == View.GONE) {
                mViewStatus.setVisibility(View.VISIBLE);
            }
            switch (type) {
                case 0:
                    // 定位
                    start = System.currentTimeMillis();
                    setViewVisable(TYPE_LOCATIONING);
                    break;
                case 1:
                    // 天气数据有问题
                    setViewVisable(TYPE_WEATHER_DATA_ERROR);
                    break;
                case 2:
                    // 网络不可用
                    setViewVisable(TYPE_NETWORK_UNREACHABLE);
                    break;
                case 3:
                    // 正在更新数据
                    start = System.currentTimeMillis();
                    setViewVisable(TYPE_UPDATING_DATA);
                    break;
            }
        }
    }


    /**
     * initData must run before checkData, because checkData reads cityDataManager and currentCity.
     * The deferred background-guide toast and the pin-widget result are handled on the same
     * resume.
     */
    @Override
    public void onResume() {
        initData();
        checkData(!isHaveWeatherDataCache());
        super.onResume();
        pageHasShowed = true;
        if (needShowBgGuideToast) {
            needShowBgGuideToast = false;
            Toast.makeText(context, getString(R.string.lwp_bg_guide), Toast.LENGTH_LONG).show();
        }
        checkAddIsSuccess();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageHasShowed = false;
    }

    /**
     * Offline, a posted task refreshes the toolbar, then either shows the network float when there
     * is no usable cache or sends LOAD_SUCCESS to render the cache. The listener is notified at
     * once, before that task runs. Online, cached data is reused while the last update is within
     * the refresh interval; for example, a 60 minute interval with the last update 40 minutes ago
     * reuses it. Otherwise location and weather are refreshed.
     */
    private void checkData(boolean shouldSetFloat) {
        if (!CommonUtils.isNetworkAvaliable(getActivity())) {
            // 显示缓存
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolBarFragment.onWeatherDateUpdate();
                    if (!WeatherData.getInstance().isCanUse()) {
                        // 第一个安装时显示无网络，如果已经有天气则不显示
                        showFloat(TYPE_NETWORK_UNREACHABLE);
                        refreshableView.finishRefreshing();
                    } else {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = LOAD_SUCCESS;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
            if (dataUpdateListener != null) {
                dataUpdateListener.weatherDataUpdateSuccess();
            }
        } else {
            //  现在有网络
            int currentCityId = cityDataManager.getCurrentCityId();
            // currentCity is non-null here because initData ran first. A city switch marks the
            // cache unusable, so LOAD_SUCCESS reparses and the refresh asks for a locating float.
            if (currentCity.getCityId() != currentCityId) {
                // 城市改变时重新加载
                WeatherData.getInstance().setCanUse(false);
                currentCity = cityDataManager.getCurrentCityDate();
            }
            if (System.currentTimeMillis() - MulPreference.getLastUpdateWeatherTime(context) <= ToolUtils.getRefreshInterval(context)) {
                Message msg = uiHandler.obtainMessage();
                msg.what = LOAD_SUCCESS;
                uiHandler.sendMessage(msg);
            } else {
                // 超过刷新间隔未更新 则重新获取位置并更新数据
                StatisticalManager.getInstance().sendDefaultEvent(context, "A_location_refresh_data");
                refreshLocationAndWeather(!isHaveWeatherDataCache());
            }
        }
    }

    //判断是否有当前跳转天气数据的缓存
    public boolean isHaveWeatherDataCache() {
        WeatherData weatherData = WeatherData.getInstance();
        return weatherData.isCanUse();
    }

    /**
     * The manager and city are loaded once. An empty CityData stands in when none is stored, so
     * the later getCityId calls have an object to read.
     */
    private void initData() {
        if (cityDataManager == null) {
            cityDataManager = new CityDataManager(context);
            currentCity = cityDataManager.getCurrentCityDate();
        }
        if (currentCity == null) {
            currentCity = new CityData();
        }
    }

    /**
     * Retry hides the float when the last error was a data error or the network is back, then
     * reruns checkData. If the device is still offline, checkData posts the network float again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weather_fragment_float_status_retry_button) {
            if (mErrorType == TYPE_WEATHER_DATA_ERROR) {
                showFloat(TYPE_DISMISS_FLOAT);
            }
            if (CommonUtils.isNetworkAvaliable(getActivity())) {
                showFloat(TYPE_DISMISS_FLOAT);
            }
            checkData(!isHaveWeatherDataCache());
        }
    }

    /**
     * Runs on every scroll. The radar resumes only when its frame becomes visible both locally and
     * on screen, and pauses on the first event where it is not. Missing prerequisites just reset
     * the flag.
     */
    @Override
    public void onScrollChanged() {
        if (mRadarContainerView == null) {
            hasRadarLoaded = false;
            return;
        }
        if (radarPrefragment == null) {
            hasRadarLoaded = false;
            return;
        }
        Rect scrollBounds = new Rect();
        weatherFragmentMyScrollView.getHitRect(scrollBounds);
        // getLocalVisibleRect returns false when the frame is fully clipped by its parents, and it
        // overwrites scrollBounds with the visible part.
        if (!mRadarContainerView.getLocalVisibleRect(scrollBounds)) {
            hasRadarLoaded = false;
            radarPrefragment.onRadarPause();
        } else {
            boolean isRadarOnScreen = mRadarContainerView.getGlobalVisibleRect(scrollBounds);
            if (isRadarOnScreen) {
                if (!hasRadarLoaded) {
                    hasRadarLoaded = true;
                    radarPrefragment.onRadarResume();
                }
            } else {
                if (hasRadarLoaded) {
                    hasRadarLoaded = false;
                    radarPrefragment.onRadarPause();
                }
            }
        }
    }

    /**
     * Despite its name, this callback fires whenever an update attempt ends: after LOAD_SUCCESS,
     * after LOAD_ERROR, and on the offline paths of checkData and pull-to-refresh.
     */
    public interface WeatherDataUpdateListener {
        public void weatherDataUpdateSuccess();
    }

    public void setDataUpdateListener(WeatherDataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }

    /**
     * 显示天气动画
     */
    private void displayLwpTrips() {
        // The current card's lwp view starts 2 seconds after creation, on the looper of the thread
        // that called this, which is the main thread during onCreateView.
        if (currentFragment != null) {
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((CurrentFragment) currentFragment).initLwpView();
                }
            }, 2000);
        }
    }


    /**
     * 加载广告
     */
    private void initAdFragment() {
        // The ad card is skipped when the ad blocker is paid for, when there is no activity, or
        // when the activity's manager already holds TAG_AD or mopubFragment is set. It goes into
        // the activity's fragment manager in its own transaction. An IllegalStateException from
        // the commit is printed and swallowed.
        try {
            if (AmberAdBlocker.hasPayForBlockerAd(context)) {
                return;
            }
            if(parenActivity == null){
                return;
            }
            if(parenActivity.getSupportFragmentManager().findFragmentByTag(TAG_AD) != null || mopubFragment !=null){
                return;
            }
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date());
            BaseWeatherFragment adFragment=new AdFragment();
            FragmentManager fragmentManager = parenActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.weather_fragment_ad_frame, adFragment, TAG_AD);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * This scrolls only when the arguments asked for report type TYPE_NIGHT. The target is child
     * index 2 of the scroll content, so reordering the main layout changes where it lands.
     */
    public void smoothToDayFragment() {
        if (weatherFragmentMyScrollView != null) {
            if (reportType == BriefReportManager.TYPE_NIGHT) {
                // The target is the third child of the scroll content. scrollTo jumps there at
                // once, without animation.
                int top = ((LinearLayout) weatherFragmentMyScrollView.getChildAt(0)).getChildAt(2).getTop();
                weatherFragmentMyScrollView.scrollTo(0, top);
            }
        }
    }

    /**
     * 刷新定位和天气
     */
    private void refreshLocationAndWeather(boolean shouldSetFloat) {
        // A city id of 0 marks the located city. Its location is updated first and stored under id
        // 0. Any other id downloads weather for that saved city directly. Each download tries
        // source 1 first, and on error retries with source 0. The source used and the current time
        // are saved with the JSON, and a second failure sends LOAD_ERROR.
        if (cityDataManager == null) {
            cityDataManager = new CityDataManager(context);
        }
        final int currentCityId = cityDataManager.getCurrentCityId();
        if (currentCity == null || currentCity.getCityId() != currentCityId) {
            currentCity = cityDataManager.getCurrentCityDate();
        }
        if (0 == currentCityId) {
            // 当前城市是地理位置获取的城市
            // 先更新位置信息
            if (shouldSetFloat) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showFloat(TYPE_LOCATIONING);
                        refreshableView.finishRefreshing();
                    }
                });
            } else {
                refreshableView.changeRefreshViewText(R.string.locating);
            }
            AddressController.updateAddressOnNewThread(context,"hand",false, new LocationUpdateListener() {

                @Override
                public void onSuccess(final AmberLocation amberLocation) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key", "weatherDataUpdateSuccess");
                            StatisticalManager.getInstance().sendDefaultEvent(context, "A_begin_updateAddress", map);
                        }
                    });
                    // The new location fields are copied into currentCity before it is persisted,
                    // so the weather download that follows uses the new coordinates.
                    currentCity.setCityName(amberLocation.getCityName());
                    currentCity.setLat(amberLocation.getLatitude());
                    currentCity.setLon(amberLocation.getLongitude());
                    currentCity.setShownAddressName(amberLocation.getShownAddressName());
                    currentCity.setLongName(amberLocation.getLongName());

                    cityDataManager.changeLocatedCity(currentCity);
                    AqiRequestUtils.updateAQI(context, currentCity, null);

                    // LOCATION_SUCCESS changes the spinner text to "updating" and dismisses the
                    // float. The runnable posted next is queued behind it on the same handler.
                    Message msg = uiHandler.obtainMessage();
                    msg.what = LOCATION_SUCCESS;
                    uiHandler.sendMessage(msg);

                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            showFloat(TYPE_LOCATIONING);
                        }
                    });
                    // 更新数据
                    DataHandler.updateWeatherData(context, new UrlDownloadListener() {
                        @Override
                        public void onComplete(String result) {
                            WeatherSourceStatisticalUtils.onWeatherRequestForecastSuccess(context);
                            currentCity.setWeatherDataJson(result);
                            currentCity.setWeatherDataSourceId(1);
                            currentCity.setLastUpdateTimeMills(System.currentTimeMillis());
                            cityDataManager.updateCityDataById(0, currentCity);
                            Message msg1 = uiHandler.obtainMessage();
                            msg1.what = LOAD_SUCCESS;
                            uiHandler.sendMessage(msg1);
                        }

                        @Override
                        public void onError() {
                            DataHandler.updateWeatherData(context, new UrlDownloadListener() {
                                @Override
                                public void onComplete(String result) {
                                    WeatherSourceStatisticalUtils.onWeatherRequestAccuSuccess(context);
                                    currentCity.setWeatherDataJson(result);
                                    currentCity.setWeatherDataSourceId(0);
                                    currentCity.setLastUpdateTimeMills(System.currentTimeMillis());
                                    cityDataManager.updateCityDataById(0, currentCity);
                                    Message msg1 = uiHandler.obtainMessage();
                                    msg1.what = LOAD_SUCCESS;
                                    msg1.obj = result;
                                    uiHandler.sendMessage(msg1);

                                }

                                @Override
                                public void onError() {
                                    WeatherSourceStatisticalUtils.onWeatherRequestAccuFailed(context, "null");
                                    Message msg1 = uiHandler.obtainMessage();
                                    msg1.what = LOAD_ERROR;
                                    uiHandler.sendMessage(msg1);
                                    StatisticalManager.getInstance().sendDefaultEvent(context, "update_weather_data");
                                }
                            }, currentCity, 0, "0");
                        }
                    }, currentCity, 1, "0");
                }

                @Override
                public void onError(int errorType) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key", "failed");
                            StatisticalManager.getInstance().sendDefaultEvent(context, "A_begin_updateAddress", map);
                            StatisticalManager.getInstance().sendDefaultEvent(context, "location");
                        }
                    });
                    Message msg = uiHandler.obtainMessage();
                    msg.what = LOCATION_ERROR;
                    uiHandler.sendMessage(msg);
                }
            });
        } else {
            // 不是以地理位置为当前城市
            showFloat(TYPE_UPDATING_DATA);
            AqiRequestUtils.updateAQI(context, currentCity, null);
            // 进入天气界面时更新数据
            DataHandler.updateWeatherData(context, new UrlDownloadListener() {
                @Override
                public void onComplete(String result) {
                    currentCity.setWeatherDataJson(result);
                    currentCity.setWeatherDataSourceId(1);
                    currentCity.setLastUpdateTimeMills(System.currentTimeMillis());
                    cityDataManager.updateCityDataById(currentCityId, currentCity);

                    Message msg = uiHandler.obtainMessage();
                    msg.what = LOAD_SUCCESS;
                    msg.obj = result;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void onError() {
                    DataHandler.updateWeatherData(context, new UrlDownloadListener() {
                        @Override
                        public void onComplete(String result) {
                            currentCity.setWeatherDataJson(result);
                            currentCity.setWeatherDataSourceId(0);
                            currentCity.setLastUpdateTimeMills(System.currentTimeMillis());
                            cityDataManager.updateCityDataById(currentCityId, currentCity);

                            Message msg = uiHandler.obtainMessage();
                            msg.what = LOAD_SUCCESS;
                            msg.obj = result;
                            uiHandler.sendMessage(msg);

                        }

                        @Override
                        public void onError() {
                            Message msg = uiHandler.obtainMessage();
                            msg.what = LOAD_ERROR;
                            uiHandler.sendMessage(msg);
                            StatisticalManager.getInstance().sendDefaultEvent(context, "update_weather_data");
                        }
                    }, currentCity, 0, "0");
                }
            }, currentCity, 1, "0");
        }
    }

    // 数据更新后，更新界面
    private void weatherDataUpdate() {
        setBackground();
        if (!WeatherData.getInstance().isCanUse()) {
            DataHandler.parseData(context);
        }
        toolBarFragment.onWeatherDateUpdate();
        currentFragment.onWeatherDateUpdate();
        dayFragment.onWeatherDateUpdate();
        hourFragment.onWeatherDateUpdate();
        if (radarPrefragment != null) {
            radarPrefragment.onWeatherDateUpdate();
        }
        if(sportFragment!=null){
            sportFragment.onWeatherDateUpdate();
        }
        if(historyFragment!=null){
            historyFragment.onWeatherDateUpdate();
        }
        if(timeMachineFragment!=null){
            timeMachineFragment.onWeatherDateUpdate();
        }

    }

    /**
     * setBackground picks the background by the stored style: 0 is a weather image chosen by
     * condition and light/dark, 1 a static image, 2 a colour filter, 3 a quote image that can be
     * collected, and any other value a fixed tint. It first resets isCanCollect. With an lwp
     * package set, the surface is rebuilt after 1 second. Otherwise an existing surface is
     * replaced by the plain image view.
     */
    private void setBackground() {
        isCanCollect = false;//初始化收藏功能为不可用
        weatherCondition = WeatherData.getInstance().getCurrentConditions().getWeatherIcon();
        //如果当前壁纸是生动壁纸,就给他延时处理
        if (!TextUtils.isEmpty(MulPreference.getUsingLwpPkg(context))) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onWeatherChanged();
                }
            }, 1000);
        } else {
            if (lwpSurface != null) {//取消使用生动壁纸,恢复之前的壁纸显示.
                mBgLayout.removeAllViews();
                mBgLayout.addView(backgroundImg, 0);
                backgroundImg.setVisibility(View.VISIBLE);
            }
        }

        int style = MulPreference.getBackGroundStyle(context);
        //通过styleNum来判断背景类型 0:动态天气背景,1:静态图片背景,2:背景颜色
        if (style == 0) {
            //true为亮色调,false为暗色调
            boolean isLight = ToolUtils.isLight(context, System.currentTimeMillis());

            int weatherIcon = WeatherData.getInstance().getCurrentConditions().getWeatherIcon();
            backgroundImg.clearColorFilter();
            backgroundImg.setImageResource(BackGroundUtils.getWeatherBackGroundDrawableId("" + weatherIcon, isLight));
        } else if (style == 1) {
            backgroundImg.setImageResource(MulPreference.getBackGroundStaticDrawalbe(context));
        } else if (style == 2) {
            try {
                // Color.parseColor throws on a malformed string. The exception is printed, and the
                // image keeps whatever filter it already had.
                backgroundImg.setColorFilter(Color.parseColor(MulPreference.getBackGroundStaticColor(context)));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else if (style == 3) {
            //打开收藏功能
               isCanCollect = true;
            // A stored index of -1 means the quote is chosen by weather sort alone. Any other
            // index selects a specific entry within that sort.
            if (WeatherData.getInstance().isCanUse()) {
                int quoteSort = QuoteSortUtil.getQuoteSort(WeatherData.getInstance().getCurrentConditions().getWeatherIcon());
                if (MulPreference.getWpLocalIndex(context) == -1) {
                    quoteEntity = QuoteSortUtil.getQuoteEntity(context, quoteSort);
                } else {
                    quoteEntity = QuoteSortUtil.getQuoteEntity(context, quoteSort, MulPreference.getWpLocalIndex(context));
                }
                //判断当前壁纸是否收藏过
                List<CollectPicBean> collectWpMap = CollectWpUtils.getCollectWpMap(context);
                // The wallpaper stays collectable unless a saved entry matches the current image's
                // URI. The match is made on trimmed strings, ignoring case.
                if (null != collectWpMap) {

                    for (CollectPicBean collectPicBean : collectWpMap) {
                        if (collectPicBean.getPicUrl().trim().equalsIgnoreCase(CollectWpUtils.getUriFromDrawableRes(context, quoteEntity.getImgResId()).trim())) {
                            isCanCollect = false;
                            break;
                        }
                    }
                }

                backgroundImg.clearColorFilter();
                backgroundImg.setImageDrawable(quoteEntity.getImgRes());
            } else {
                boolean isLight = ToolUtils.isLight(context, System.currentTimeMillis());

                int weatherIcon = WeatherData.getInstance().getCurrentConditions().getWeatherIcon();
                backgroundImg.clearColorFilter();
                backgroundImg.setImageResource(BackGroundUtils.getWeatherBackGroundDrawableId("" + weatherIcon, isLight));
            }
        } else {
            backgroundImg.setColorFilter(Color.parseColor("#ff4472a5"));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * context and the static parenActivity are set before anything else, because onCreateView and
     * the callbacks read them. The EventBus registration here, undone in onDestroy, is what
     * delivers both onEvent methods.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        parenActivity = getActivity();
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        openCount = BaseCommonSharePreference.getWeatherActivityOpenCount(context);
        // The report type defaults to TYPE_MORNING when no arguments were given, and only
        // TYPE_NIGHT makes smoothToDayFragment scroll.
        if (getArguments() != null) {
            reportType = getArguments().getInt(BriefReportManager.REPORT_TYPE);
        }
    }

    /**
     * This reads mainView, so it only works after onCreateView has run.
     */
    @Override
    public void setSystemBarTransparent() {
        ImageView image = (ImageView) mainView.findViewById(R.id.top_image);
        ToolUtils.setTransparentImageVisableForFragment(parenActivity, image);
    }

    /**
     * The handler is created in onCreateView on the main thread, so every message it gets is
     * handled on the main looper. This is where background callbacks touch views.
     */
    @SuppressLint("HandlerLeak")
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOAD_SUCCESS:
                    // A retry that followed a data-error or network float is reported as a success
                    // here, based on the float type last shown.
                    if (mClickType == TYPE_WEATHER_DATA_ERROR) {
                        // 点击重试得天气数据若成功则要打点
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("result", "success");
                        StatisticalManager.getInstance().sendDefaultEvent(context, "float_data_retry_click", eventMap);
                    } else if (mClickType == TYPE_NETWORK_UNREACHABLE) {
                        // 网络恢复后点击重试天气数据成功要打点
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("result", "success");
                        StatisticalManager.getInstance().sendDefaultEvent(context, "float_network_retry_click", eventMap);
                    }
                    // The data is parsed here, so weatherDataUpdate parses again only if it is
                    // still unusable. The spinner and float are closed 200 ms later, after the
                    // cards have redrawn.
                    DataHandler.parseData(context);
                    new android.os.Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshableView.finishRefreshing();
                            showFloat(TYPE_DISMISS_FLOAT);
                        }
                    }, 200);
                    weatherDataUpdate();
                    if (dataUpdateListener != null) {
                        dataUpdateListener.weatherDataUpdateSuccess();
                    }
                    StatisticalManager.getInstance().sendDefaultEvent(context, "update_data_success");
                    break;
                case LOAD_ERROR:
                    if (mClickType == TYPE_WEATHER_DATA_ERROR) {
                        // 点击重试得天气数据还是没有拿到要打点
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("result", "fail");
                        StatisticalManager.getInstance().sendDefaultEvent(context, "float_data_retry_click", eventMap);
                    } else if (mClickType == TYPE_NETWORK_UNREACHABLE) {
                        // 网络重建后点击重试天气数据还是失败要打点
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("result", "fail");
                        StatisticalManager.getInstance().sendDefaultEvent(context, "float_network_retry_click", eventMap);
                    }
                    // The error type is set before showFloat, and the error float appears only
                    // when there is no usable cache. The listener is still told the update ended.
                    mErrorType = TYPE_WEATHER_DATA_ERROR;
                    refreshableView.finishRefreshing();
                    if (dataUpdateListener != null) {
                        dataUpdateListener.weatherDataUpdateSuccess();
                    }
                    showFloat(TYPE_WEATHER_DATA_ERROR);
                    StatisticalManager.getInstance().sendDefaultEvent(context, "A_update_data_failed");

                    break;
                // Location is done and the download continues, so the spinner text switches to
                // "updating" and any locating float is dismissed.
                case LOCATION_SUCCESS:
                    refreshableView.changeRefreshViewText(R.string.updating);
                    showFloat(TYPE_DISMISS_FLOAT);
                    break;

                case LOCATION_ERROR:
                    refreshableView.finishRefreshing();
                    showFloat(TYPE_WEATHER_DATA_ERROR);
                    break;
                default:
                    break;
            }
        }

    }

    private void startCityManagerActivity() {
        if (shouldOpenCityActivity) {
            Intent intent = new Intent(context, CityManageActivity.class);
            context.startActivity(intent);
            shouldOpenCityActivity = false;
        } else {
            parenActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The latest scroll-depth payload. onStart resets it, onScroll rebuilds it at each new
     * maximum, and onStop builds it from current values if it is still null.
     */
    HashMap<String, String> hashMap;

    @Override
    public void onStart() {
        hashMap = null;
        // Depth tracking starts from the current scroll position each time the page becomes
        // visible.
        maxScrollY = weatherFragmentMyScrollView.getScrollY();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weatherFragmentMyScrollView != null) {
            // If the user never scrolled, the payload is built from the resting position. For
            // example, a 1600 px viewport over 4000 px of content gives "40". The event is sent on
            // every stop.
            float max = maxScrollY + weatherFragmentMyScrollView.getHeight();
            ViewGroup guide = (ViewGroup) mainView.findViewById(R.id.weather_fragment_guide_frame);
            ViewGroup ad = (ViewGroup) mainView.findViewById(R.id.weather_fragment_ad_frame);
            int guideHeight = guide.getHeight();
            int adHeight = ad.getHeight();
            if (hashMap == null) {

                hashMap = new HashMap<>();
                if (adHeight != 0 && guideHeight != 0) {
                    hashMap.put("have_ad_guide", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));
                } else if (adHeight != 0) {
                    hashMap.put("have_ad", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));

                } else if (guideHeight != 0) {
                    hashMap.put("have_guide", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));
                } else {
                    hashMap.put("no_ad_guide", String.valueOf((int) (100.0F * max / weatherFragmentMyScrollView.getChildAt(0).getHeight())) + "-" + (openCount <= 1 ? "new" : "old"));
                }
            }
            StatisticalManager.getInstance().sendDefaultEvent(context, "scroll_depth", hashMap);
        }
    }

    /**
     * 设置storecardFragment的点击事件监听器。StoreCardFragment 可能还没有初始化完毕，
     * 这时先保存listener
     */
    public void setStoreCardClickListener(final StoreCardFragment.StoreCardClickListener storeCardClickListener) {
        if (storeCardFragment != null) {
            ((StoreCardFragment) storeCardFragment).setStoreCardClickListener(storeCardClickListener);
        } else {
            this.storeCardClickListener = storeCardClickListener;
        }
    }

    private StoreCardFragment.StoreCardClickListener storeCardClickListener;

    /**
     * Applying an lwp stores its package, records the first-apply time only once, and builds the
     * surface. Removing it clears the package and takes the surface out of index 0, but only when
     * a surface exists and the layout has more than one child, so the image view is never removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackgroundChangedEvent event) {
        if (event.isWeatherLwp) {
            //统计
            StatisticalManager.getInstance().sendDefaultEvent(context, "event_weather_lwp_apply_success");
            if (MulPreference.getFirstApplyLwpTime(context) == 0)
                MulPreference.setFirstApplyLwpTime(context, System.currentTimeMillis());
            MulPreference.setUsingLwpPkg(context, event.pkgName);
            Toast.makeText(context, R.string.lwp_set_bg_success, Toast.LENGTH_SHORT).show();
            initLwpView(context);
        } else {
            MulPreference.setUsingLwpPkg(context, "");
            if (mBgLayout != null && lwpSurface != null && mBgLayout.getChildCount() > 1) {
                mBgLayout.removeViewAt(0);
                lwpSurface = null;
                backgroundImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载生动壁纸
     */
    private void initLwpView(Context context) {
        // An empty package does nothing. A package that is missing or yields no surface is cleared
        // from preferences so it is not tried again. A new surface is inserted at index 0, under
        // the other background children, after the old one is removed.
        String usingLwpPkg = MulPreference.getUsingLwpPkg(context);
        if (!TextUtils.isEmpty(usingLwpPkg)) {
            if (LwpUtils.haveInstallWeatherLwp(context)) {
                SurfaceView oldSurface = lwpSurface;
                lwpSurface = getLwpSurfaceView(usingLwpPkg, context);
                if (oldSurface != null) {
                    mBgLayout.removeView(oldSurface);
                }
                if (lwpSurface != null) {
                    backgroundImg.setVisibility(View.GONE);
                    mBgLayout.addView(lwpSurface, 0);
                    showBgGuideToast();
                } else {
                    backgroundImg.setVisibility(View.VISIBLE);
                    MulPreference.setUsingLwpPkg(context, "");
                }
            } else {
                MulPreference.setUsingLwpPkg(context, "");
            }
        }
    }

    /**
     * Only an lwp surface already in place is rebuilt for the current weather. It replaces the
     * view at index 0.
     */
    public void onWeatherChanged() {
        if (mBgLayout != null) {
            if (lwpSurface != null) {
                String usingLwpPkg = MulPreference.getUsingLwpPkg(context);
                if (!TextUtils.isEmpty(usingLwpPkg)) {
                    lwpSurface = getLwpSurfaceView(usingLwpPkg, context);
                    if (lwpSurface != null) {
                        mBgLayout.removeViewAt(0);
                        mBgLayout.addView(lwpSurface, 0);
                        showBgGuideToast();
                    } else {
                        backgroundImg.setVisibility(View.VISIBLE);
                        MulPreference.setUsingLwpPkg(context, "");
                    }
                }
            }
        }
    }

    /**
     * 获取生动壁纸的View
     */
    private SurfaceView getLwpSurfaceView(String usingLwpPkg, Context context) {
        // The surface is built inside the given package's context, using the current weather icon
        // when data is usable and the value 1 otherwise.
        Context targetContext = ReflectUtil.createContextByPkgName(context, usingLwpPkg);
        SurfaceView lwpSurfacView;
        WeatherData weatherData = WeatherData.getInstance();
        if (weatherData.isCanUse()) {
            weatherData.setContext(context);
            int weatherIcon = weatherData.getCurrentConditions().getWeatherIcon();
            lwpSurfacView = LwpUtils.getLwpSurfacView(targetContext, "getWeatherSurface", weatherIcon);
        } else {
            lwpSurfacView = LwpUtils.getLwpSurfacView(targetContext, "getWeatherSurface", 1);
        }
        return lwpSurfacView;
    }

    /**
     * The guide toast is shown once ever, as stored in preferences. If the page is not in front,
     * it is deferred to the next onResume through needShowBgGuideToast.
     */
    private void showBgGuideToast() {
        if (!BaseCommonSharePreference.hasShowBgSetGuid(context)) {
            if (pageHasShowed) {
                needShowBgGuideToast = false;
                Toast.makeText(context, getString(R.string.lwp_bg_guide), Toast.LENGTH_LONG).show();
            } else {
                needShowBgGuideToast = true;
            }
            BaseCommonSharePreference.setHasShowBgSetGuid(context);
        }
    }

    /**
     * Does nothing unless a quote image is shown and not yet collected. It appends the image URI
     * with today's date, saves the list, and redraws. The rebuilt background then finds the URI in
     * the list and keeps isCanCollect false.
     */
    public void collectWpIconClick() {
        if (quoteEntity != null) {
            if(isCanCollect){
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                CollectPicBean collectPicBean = new CollectPicBean(CollectWpUtils.getUriFromDrawableRes(context, quoteEntity.getImgResId()), formatter.format(currentTime), false);
                List<CollectPicBean> collectWpMap = CollectWpUtils.getCollectWpMap(context);
                if(collectWpMap ==null) {
                    collectWpMap =new ArrayList<>();
                }
                collectWpMap.add(collectPicBean);
                CollectWpUtils.saveCollectWpMap(context,collectWpMap);
                isCanCollect = false;//收藏成功后变为没有收藏功能
                weatherDataUpdate();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isCanCollect() {
        return isCanCollect;
    }

    // show widget install dialog
    public void showWidgetGuide() {
        // The quick-add overlay appears at most once, and only when no widget is in use. The
        // "shown" flag is stored only if the layout exists.
        if (context != null && !MulPreference.hasShowedFastWidget(context) && !getHasInstalledWidgets(context)) {
            if (fastAddWidgetGuideLayout != null) {
                fastAddWidgetGuideLayout.setVisibility(View.VISIBLE);
                MulPreference.setShowedFastWidget(context);
                StatisticalManager.getInstance().sendEvent(context, 4, "Qwidgetadd_show");
            }
        }
    }

    public void hideFastAddWidgetGuide(){
        if(fastAddWidgetGuideLayout!=null&&fastAddWidgetGuideLayout.getVisibility()==View.VISIBLE){
            fastAddWidgetGuideLayout.setVisibility(View.GONE);
            StatisticalManager.getInstance().sendEvent(context, 4, "Qwidgetadd_close");
        }
    }

    /**
     * Pinning needs API 26 or higher and a launcher that supports it. requestPinAppWidget
     * returning true only means the request was sent. That is why checkAddIsSuccess checks the
     * widget count on the next resume.
     */
    private boolean tryShowAddWidget(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported()) {
                // 创建你自己的 AppWidgetProvider 组件
                ComponentName myProvider = new ComponentName(context, WidgetProvider.class);
                result = AppWidgetManager.getInstance(context).requestPinAppWidget(myProvider, null, null);
            }
        }

        return result;
    }

    /**
     * Reports the result of a pin request once and clears the flag, so later resumes stay quiet.
     */
    private void checkAddIsSuccess() {
        if (isShowingSystemAddWidgetDialog) {
            boolean hasInstall = getHasInstalledWidgets(context);
            if (hasInstall) {
                Toast.makeText(context, R.string.guide_add_widget_status_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.guide_add_widget_status_fail, Toast.LENGTH_SHORT).show();
            }
            isShowingSystemAddWidgetDialog = false;
        }
    }

    /**
     * 检测在桌面上是否放置过 Widget 小部件
     */
    private boolean getHasInstalledWidgets(Context context) {
        // Any nonzero count of in-use widgets counts as installed.
        int widgetNumber = WidgetStatusManager.getInstance().getUsingWidgetNumber();
        return  widgetNumber != 0;
    }
}
