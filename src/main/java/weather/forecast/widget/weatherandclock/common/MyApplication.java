/*
 * Sets up the app process: onCreate maps activity classes into the global config, restores widget
 * and theme state, and then wires analytics, keep-alive services, the ad SDK, push flows, the
 * screen saver and the ad-free plugin state, in a fixed order. Most setup runs on the main thread,
 * while init() runs on a separate thread and does main-process-only work such as notification
 * channels, news, crash reporting and a periodic ticker. The isMainProcess and isMainApp fields
 * are set early in onCreate and decide which branches run. isMainApp is later flipped by a
 * WidgetStatusManager observer when the main widget package changes, which swaps the kept-alive
 * heartbeat service. Many callbacks reach the app through the static mInstance, which is assigned
 * partway through onCreate.
 */
package weather.forecast.widget.weatherandclock.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.renrafen.lib.applive.AppLiveManager;
import com.renrafen.lib.applive.util.ProcessUtil;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.flow.FlowManager;
import com.renrafen.lib.flow.callback.ICallbackInfo;
import com.renrafen.lib.flow.config.FlowConfig;
import com.renrafen.lib.flow.impl.channel.back.ExitFlowChannel;
import com.renrafen.lib.flow.impl.channel.controller.TimeController;
import com.renrafen.lib.flow.impl.channel.notification.NotificationChannel26;
import com.renrafen.lib.flow.impl.channel.notification.NotificationFlowChannel;
import com.renrafen.lib.flow.impl.channel.whatsapp.Callback;
import com.renrafen.lib.flow.impl.channel.whatsapp.WhatsAppChannel;
import com.renrafen.lib.flow.mesage.FlowMessage;
import com.renrafen.lib.flow.statistics.StatisticalCallback;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.gpmanager.IDownloadInfo;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;
import com.renrafen.lib.statistical.firebase.extra.EventControllerFourWeeks;
import com.renrafen.lib.statistical.firebase.extra.EventControllerTwoWeeks;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.renrafen.lib.update.AppUpdateRecoverManager;
import com.renrafen.lib.weatherdata.geo.GeoLocationManager;
import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.callback.NewsDetailBannerAdListener;
import com.renrafen.radar.RadarKey;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.cache.NativeCachePoolManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonSharePreference;
import weather.forecast.widget.weatherandclock.base_library.BaseCommonUtils;
import weather.forecast.widget.weatherandclock.common.active.live.ThemeHeartService;
import weather.forecast.widget.weatherandclock.common.active.live.ThemeTimeTickService;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportPreference;
import weather.forecast.widget.weatherandclock.common.crash.CrashHandler;
import weather.forecast.widget.weatherandclock.common.extra.AdFlowInterstitialActivity;
import weather.forecast.widget.weatherandclock.common.extra.ExtraRecoverActivity;
import weather.forecast.widget.weatherandclock.common.extra.FlowGifActivity;
import weather.forecast.widget.weatherandclock.common.extra.FlowWhatupAppActivity;
import weather.forecast.widget.weatherandclock.common.extra.NewsDetailActivity;
import weather.forecast.widget.weatherandclock.common.extra.NewsImageViewPagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivityFirstRecChannel;
import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.common.mulWidget.daemon.HandleTimeService;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.FirebaseTools;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteConfigUtils;
import weather.forecast.widget.weatherandclock.common.notification.NotificationChannelHelper;
import weather.forecast.widget.weatherandclock.compat.receiver.library.AmberCompatService;
import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;
import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideLeader;
import weather.forecast.widget.weatherandclock.guide_alive.WidgetAliveGuideManager;
import weather.forecast.widget.weatherandclock.guide_alive.callback.Condition;
import weather.forecast.widget.weatherandclock.guide_alive.callback.Event;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;
import weather.forecast.widget.weatherandclock.guide_alive.plan.battery.WidgetAliveGuideBatteryDialog;
import weather.forecast.widget.weatherandclock.guide_alive.plan.battery.WidgetAliveGuideBatteryLeader;
import weather.forecast.widget.weatherandclock.guide_alive.plan.wallpaper.WidgetAliveGuideWallpaperDialog;
import weather.forecast.widget.weatherandclock.guide_alive.plan.wallpaper.WidgetAliveGuideWallpaperLeader;
import weather.forecast.widget.weatherandclock.guide_alive.utils.PhoneUtil;
import weather.forecast.widget.weatherandclock.location_library.LocationCallback;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.callback.SSCallback;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;
import weather.forecast.widget.weatherandclock.widget_base.DefaultAdInfoCallBack;
import weather.forecast.widget.weatherandclock.widget_base.DefaultUserInfoAdCallback;
import weather.forecast.widget.weatherandclock.widget_base.DefaultUserInfoCallback;
import weather.forecast.widget.weatherandclock.widget_base.LTVHelper;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.RecoveryManager;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * Android creates one instance per process, so every process of this package runs onCreate, and
 * the process checks inside it decide how much of the setup applies.
 */
public class MyApplication extends Application {
    public static final String FLOW_EXIST_CHANNEL_ID = "11003";
    public static SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Process-wide handle to the running Application, used by tickers, screen saver and banner
     * callbacks that need a Context outside an instance method.
     */
    private static MyApplication mInstance;
    public static ArrayList<CityData> cacheList = new ArrayList();
    /**
     * True when this process's name equals the package name, meaning the default process. It gates
     * location, the ad SDK and everything in init().
     */
    private boolean isMainProcess;
    /**
     * Derived from the APK's debuggable flag in onCreate. When true the custom crash handler is
     * skipped, and the value is passed on as the debug switch to Umeng, Bugly and the ad SDK.
     */
    private boolean DEBUG = false;
    /**
     * Whether this package is currently the main widget app rather than a theme package. It
     * defaults to true, is read from WidgetStatusManager in onCreate, and is updated by the
     * onMainChange observer. It chooses the heartbeat services, the analytics channel names, the
     * ticker work and which push channels may request messages.
     */
    private boolean isMainApp = true;

    /**
     * Runs before onCreate, so MultiDex is in place before onCreate touches classes from secondary
     * dex files. A failure is only printed and startup continues.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if called before onCreate reaches the assignment of mInstance.
     */
    public static MyApplication getInstance() {
        return mInstance;
    }

    public void onCreate() {
        super.onCreate();
        // Fills GlobalConfig's key-to-activity map before any other library is initialised, so
        // lookups by these keys during the later init calls already find the classes.
        GlobalConfig.getInstance().setGlobalConfig("key_recover_activity", ExtraRecoverActivity.class);
        GlobalConfig.getInstance().setGlobalConfig("key_whats_app_channel", FlowWhatupAppActivity.class);
        GlobalConfig.getInstance().setGlobalConfig("key_flow_video_gif_activity", FlowGifActivity.class);
        GlobalConfig.getInstance().setGlobalConfig("key_flow_interstitial_activity", AdFlowInterstitialActivity.class);
        GlobalConfig.getInstance().setGlobalConfig("key_news_webview_activity", NewsDetailActivity.class);
        GlobalConfig.getInstance().setGlobalConfig("key_news_image_page_activity", NewsImageViewPagerActivity.class);
        // Started before WidgetStatusManager. Its use and ad callbacks are attached further down,
        // after initStatistical has registered the analytics backends.
        AppUseInfo.getInstance().init(this);
        WidgetStatusManager.getInstance().init(this);
        // Migrates a theme kept under the old non-main-widget preference: the theme is handed to
        // WidgetStatusManager as the using theme, and the preference is overwritten with an empty
        // string, so later starts see it empty and skip this block.
        String oldUseTheme = MulPreference.getThemeForNotMainWidget(this);
        if (!TextUtils.isEmpty(oldUseTheme)) {
            WidgetStatusManager.getInstance().setUsingTheme(oldUseTheme);
            MulPreference.setThemeForNotMainWidget(this, "");
        }
        // Recovery info is initialised and then refreshed on every process start, in every
        // process.
        RecoveryManager.getInstance().init(this);
        RecoveryManager.getInstance().updateInfo();
        mInstance = this;
        // Passes mInstance, so this must stay after the assignment above; moved earlier it would
        // pass null.
        DEBUG = isApkDebugAble(mInstance);
        AppStatusTracker.init(this);
        if (!DEBUG) {
            CrashHandler.getInstance().init(this);
        }
        // Looks up the name of this process by its PID. A null result makes mainProcess false, so
        // a failed lookup treats the process as secondary.
        String packageLabel = BaseCommonUtils.getProcessName(this, android.os.Process.myPid());
        boolean mainProcess = packageLabel != null && getPackageName().equals(BaseCommonUtils.getProcessName(this, android.os.Process.myPid()));
        this.isMainProcess = mainProcess;
        // Read once here. Later main-widget switches reach this field only through the observer
        // registered in initAppLive.
        this.isMainApp = WidgetStatusManager.getInstance().isMainWidget();
        // Stores a first start time only when none is saved yet (a value of 0 or less), so later
        // starts keep the earliest value. initPush later passes it to FlowConfig.
        if (WidgetPreference.getFirstStartTime(getApplicationContext()) <= 0) {
            WidgetPreference.saveFirstStartTime(getApplicationContext());
        }
        if (this.isMainProcess) {
            GeoLocationManager.getInstance().init(this);
        }
        // Uses isMainApp, which must already be read above, to pick the heartbeat service set and
        // start the live service.
        initAppLive();
        // init() runs on a fresh background thread, so its work overlaps the rest of onCreate.
        // Notification channels, crash reporting and the ticker may not be set up yet when
        // onCreate returns.
        new Thread(new Runnable() {
            public void run() {
                MyApplication.this.init();
            }
        }).start();
        // Registers the analytics backends. initWidgetAliveGuide, further down, writes user
        // properties through the FirebaseEvent instance configured here.
        initStatistical();
        AppUseInfo.getInstance().setUseCallback(new DefaultUserInfoCallback()).setAdCallback(new DefaultUserInfoAdCallback());
        AdUserInfo.getInstance(this).setAdInfoCallBack(new DefaultAdInfoCallBack());
        // Does nothing beyond naming the blocker packages unless this is the main process and the
        // paid ad-free plugin is absent.
        initAmberAdSDK();
        initPush();
        RadarKey.fetchKey(this);
        // Applies the paid ad-free plugin state to push preferences, brief switches and the news
        // detail banner.
        initBlockAdPlugin(this);
        initWidgetAliveGuide();
        // Uses ProcessUtil rather than the isMainProcess field; update recovery starts only in the
        // main process.
        if (ProcessUtil.isMainProcess(this)) {
            AppUpdateRecoverManager.getInstance().init(this).start(this);
        }
        if (this.DEBUG) {
            Log.d("MyApplicationLog", "onCreate: ");
        }
    }

    /**
     * Besides the keep-alive guide, this also performs the screen saver, widget-usage property and
     * referrer setup at its end, so those three run only through this call.
     */
    private void initWidgetAliveGuide() {
        // Two leaders with opposite conditions are registered: the battery-whitelist guide applies
        // when PhoneUtil matches the device type against "samsung", and the wallpaper guide
        // applies in every other case.
        WidgetAliveGuideManager.getInstance().addLeader(new WidgetAliveGuideBatteryLeader().addCondition(new Condition() {
            public boolean isFillCondition() {
                return PhoneUtil.getMobileTypeIsCompareSame("samsung");
            }
        })).addLeader(new WidgetAliveGuideWallpaperLeader().addCondition(new Condition() {
            public boolean isFillCondition() {
                return !PhoneUtil.getMobileTypeIsCompareSame("samsung");
            }
        })).setEvent(new Event() {
            // Maps each dialog result to the Firebase user property alive_type. ERROR and SET_FAIL
            // both give none, and SET_SUCCESS gives wallpaper or whitelist depending on the dialog
            // class. Any other result or dialog type leaves the property unchanged.
            public void onWidgetAliveSystemViewCallbackEvent(BaseWidgetAliveGuideDialog guideDialog, OpenDialogCallback.Result result) {
                if (guideDialog instanceof WidgetAliveGuideWallpaperDialog) {
                    if (result == OpenDialogCallback.Result.ERROR) {
                        FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("alive_type", "none");
                    } else if (result == OpenDialogCallback.Result.SET_FAIL) {
                        FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("alive_type", "none");
                    } else if (result == OpenDialogCallback.Result.SET_SUCCESS) {
                        FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("alive_type", "wallpaper");
                    }
                } else if (guideDialog instanceof WidgetAliveGuideBatteryDialog) {
                    if (result == OpenDialogCallback.Result.ERROR) {
                        FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("alive_type", "none");
                    } else if (result == OpenDialogCallback.Result.SET_FAIL) {
                        FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("alive_type", "none");
                    } else if (result == OpenDialogCallback.Result.SET_SUCCESS) {
                        FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("alive_type", "whitelist");
                    }
                }
            }
        });
        // If a leader applies to this device but its condition is not ALREADY_SET, alive_type is
        // reset to none at startup. With no leader, or one already set, the stored property is
        // left as it was.
        BaseWidgetAliveGuideLeader leader = WidgetAliveGuideManager.getInstance().getCurrentLeader(this);
        if (!(leader == null || leader.getConditionResult(this) == Condition.Result.ALREADY_SET)) {
            FirebaseEvent.getInstance(this).updateUserProperty("alive_type", "none");
        }
        initScreenSaver();
        updateWidgetStatusUserProperty();
        initReferrer();
    }

    /**
     * Keeps the Firebase user property usingwidget in step with the number of placed widgets. The
     * observer writes it on each change, and the code after registration writes the current value
     * once, so the property is set even if no change event arrives.
     */
    private void updateWidgetStatusUserProperty() {
        WidgetStatusManager.getInstance().registerObserver(new WidgetStatusManager.Observer() {
            public void onMainChange(String oldMain, String newMain) {
            }

            public void onUsingWidgetChange(int old, int now) {
                // Any count above zero is reported as true, and zero or less as false. For
                // example, old 0 and now 2 gives true.
                if (now > 0) {
                    FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("usingwidget", "true");
                } else {
                    FirebaseEvent.getInstance(MyApplication.this).updateUserProperty("usingwidget", "false");
                }
                Log.d("wgl", " FirebaseEvent.getInstance(MyApplication.this).updateUserProperty(\"usingwidget\", " + (now > 0) + ")");
            }

            public void onUsingThemeChange(String old, String now) {
            }
        });
        if (WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0) {
            FirebaseEvent.getInstance(this).updateUserProperty("usingwidget", "true");
        } else {
            FirebaseEvent.getInstance(this).updateUserProperty("usingwidget", "false");
        }
        Log.d("wgl", " FirebaseEvent.getInstance(MyApplication.this).updateUserProperty(\"usingwidget\", " + (WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0) + ")");
    }

    private void initReferrer() {
        AppUseInfo.getInstance().init(this);
        AppUseInfo.getInstance().registerReferrer(new AppUseInfo.ReferrerListener() {
            public void onReferrer(String referrer) {
            }
        });
    }

    /**
     * The back callback opens FragmentManagerActivity tagged as coming from the screen saver. The
     * ad unit ids are handed over as string resource ids, not as resolved strings.
     */
    private void initScreenSaver() {
        ScreenSaverManager.get().init(this);
        ScreenSaverManager.get().onSetCallback(new SSCallback() {
            public void onBackListener() {
                Intent intent = new Intent(ScreenSaverManager.get().mContext, FragmentManagerActivity.class);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the start comes from
                // the Application context rather than an Activity.
                intent.addFlags(268435456);
                intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_SCREEN_SAVER);
                // Relies on mInstance being set, which holds because initScreenSaver is only
                // reached from onCreate after the assignment.
                MyApplication.mInstance.startActivity(intent);
            }
        });
        ScreenSaverManager.get().onSetAppId(R.string.amber_ad_app_id);
        ScreenSaverManager.get().onSetAdvertiseBannerId(R.string.amber_ad_charging_locker);
        ScreenSaverManager.get().onSetAdvertiseTopBannerId(R.string.amber_ad_charging_locker_top);
        ScreenSaverManager.get().onSetAdvertiseTableScreenId(R.string.amber_ad_charging_locker_back_interstitial);
    }

    /**
     * Default event types come first, then the Facebook, Firebase and Umeng backends each add
     * themselves to StatisticalManager, then the location logger and the LTV property and
     * thresholds are set up.
     */
    private void initStatistical() {
        initDefaultStatistical();
        initFacebookStatistical();
        initFirebaseStatistical();
        initUmengStatistical();
        initLocationLogger();
        LTVHelper.initUserLtvProperty(this);
        // One callback instance serves all three registrations below. It logs now:target pairs for
        // install time, ad shows and ad clicks, then sends an event of type 20 named from the
        // target install time and the current show count. For example, targetInstallTime 3 and
        // nowAdShow 12 give ad_d3_show12.
        AppUseInfo.AdHighLtvCallBack adHighLtvCallBack = new AppUseInfo.AdHighLtvCallBack() {
            public void onHighLtvAccomplish(long nowInstallTime, long targetInstallTime, long nowAdShow, long targetAdShow, long nowAdClick, long targetAdClick) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(nowInstallTime);
                stringBuilder.append(":");
                stringBuilder.append(targetInstallTime);
                stringBuilder.append("--");
                stringBuilder.append(nowAdShow);
                stringBuilder.append(":");
                stringBuilder.append(targetAdShow);
                stringBuilder.append("--");
                stringBuilder.append(nowAdClick);
                stringBuilder.append(":");
                stringBuilder.append(targetAdClick);
                Log.d("HighLtvLog", stringBuilder.toString());
                StatisticalManager statisticalManager = StatisticalManager.getInstance();
                MyApplication myApplication = MyApplication.this;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("ad_d");
                stringBuilder2.append(targetInstallTime);
                stringBuilder2.append("_show");
                stringBuilder2.append(nowAdShow);
                statisticalManager.sendEvent(myApplication, 20, stringBuilder2.toString());
            }
        };
        // The three registrations differ only in the second argument (10, 12 and 14); the first
        // argument is 3 and the third is 0 in each.
        AppUseInfo.getInstance().addHighLtvCallback(3, 10, 0, adHighLtvCallBack);
        AppUseInfo.getInstance().addHighLtvCallback(3, 12, 0, adHighLtvCallBack);
        AppUseInfo.getInstance().addHighLtvCallback(3, 14, 0, adHighLtvCallBack);
    }

    /**
     * Both overloads first log the name under GEO_INFO_TAG. They then send the four geo start and
     * success names to every backend via sendAllEvent, and every other non-empty name to the
     * default backends only. An empty or null name is logged but never sent.
     */
    private void initLocationLogger() {
        LocationCallback.setLogger(new LocationCallback() {
            public void onLog(Context context, String name) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\n");
                stringBuilder.append(name);
                Log.i("GEO_INFO_TAG", stringBuilder.toString());
                if (!TextUtils.isEmpty(name)) {
                    if ("dev_zh_location_geo_start".equals(name) || "dev_zh_location_geo_success".equals(name) || "dev_zh_search_geo_start".equals(name) || "dev_zh_search_geo_success".equals(name)) {
                        StatisticalManager.getInstance().sendAllEvent(context, name);
                    } else {
                        StatisticalManager.getInstance().sendDefaultEvent(context, name);
                    }
                }
            }

            // Uses the same routing as the overload above. params must be non-null, because
            // params.toString() is called before any check.
            public void onLog(Context context, String name, Map<String, String> params) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\n");
                stringBuilder.append(name);
                stringBuilder.append("||\n");
                stringBuilder.append(params.toString());
                Log.i("GEO_INFO_TAG", stringBuilder.toString());
                if (!TextUtils.isEmpty(name)) {
                    if ("dev_zh_location_geo_start".equals(name) || "dev_zh_location_geo_success".equals(name) || "dev_zh_search_geo_start".equals(name) || "dev_zh_search_geo_success".equals(name)) {
                        StatisticalManager.getInstance().sendAllEvent(context, name, params);
                    } else {
                        StatisticalManager.getInstance().sendDefaultEvent(context, name, params);
                    }
                }
            }
        });
    }

    /**
     * Gives AppLiveManager the channel and notification it needs for its foreground notification,
     * starts the live service, and registers an observer so the heartbeat services follow
     * main-widget changes. The final onInitMain call applies the state read in onCreate.
     */
    private void initAppLive() {
        AppLiveManager.getInstance(this).setNotificationFactory(new AppLiveManager.NotificationFactory() {
            public String getChannelId(Context context) {
                return "widget-permanent";
            }

            public String getChannelName(Context context) {
                return MyApplication.this.getString(R.string.pluginName);
            }

            public int getChannelImportance(Context context) {
                return 2;
            }

            public int getNotificationId(Context context) {
                return 113;
            }

            // The large icon uses the app's own icon only when ApplicationInfo exists and has both
            // a label resource and an icon; otherwise it falls back to R.drawable.icon. The small
            // icon is R.drawable.force_noti in every case.
            public Notification createNotification(Context context) {
                ApplicationInfo applicationInfo = MyApplication.this.getApplicationInfo();
                int defaultIcon = R.drawable.icon;
                if (!(applicationInfo == null || applicationInfo.labelRes == 0 || applicationInfo.icon == 0)) {
                    defaultIcon = applicationInfo.icon;
                }
                return new NotificationCompat.Builder(context, getChannelId(context)).setContentTitle(MyApplication.this.getString(R.string.widget_skin_notification)).setSmallIcon(R.drawable.force_noti).setLargeIcon(BitmapFactory.decodeResource(MyApplication.this.getResources(), defaultIcon)).build();
            }
        }).startLiveService();
        WidgetStatusManager.getInstance().registerObserver(new WidgetStatusManager.Observer() {
            public void onUsingThemeChange(String oldThemePkg, String newThemePkg) {
            }

            public void onUsingWidgetChange(int old, int now) {
            }

            // Only transitions involving this package act. Becoming main sets isMainApp to true,
            // reapplies the main service set, starts a weather update and starts HeartService.
            // Losing main sets it to false and applies the theme service set. A switch between two
            // other packages does nothing here.
            public void onMainChange(String oldMainPkg, String newMainPkg) {
                if (TextUtils.equals(newMainPkg, MyApplication.this.getPackageName())) {
                    MyApplication.this.isMainApp = true;
                    MyApplication.this.onInitMain(MyApplication.this, true);
                    UpdateWeatherDataService.startUpdateService(MyApplication.this);
                    HeartService.start(MyApplication.this, "main_change");
                } else if (TextUtils.equals(oldMainPkg, MyApplication.this.getPackageName())) {
                    MyApplication.this.isMainApp = false;
                    MyApplication.this.onInitMain(MyApplication.this, false);
                }
            }
        });
        onInitMain(this, this.isMainApp);
    }

    /**
     * Swaps which heartbeat service AppLiveManager keeps alive; AmberCompatService is added in
     * both cases. As main, ThemeHeartService is removed, HeartService is added, the front
     * notification is closed and the services are checked. As a theme package, HeartService is
     * removed and stopped, ThemeHeartService is added, and the front notification is opened.
     */
    private void onInitMain(Context context, boolean isMain) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("change : ");
        stringBuilder.append(isMain);
        Log.d("MainSwitchObserver", stringBuilder.toString());
        if (isMain) {
            AppLiveManager.getInstance(this).removeService(ThemeHeartService.class);
            AppLiveManager.getInstance(this).addService(HeartService.class, AmberCompatService.class);
            AppLiveManager.getInstance(this).closeFrontNotification();
            AppLiveManager.getInstance(this).checkService();
            return;
        }
        AppLiveManager.getInstance(this).removeService(HeartService.class);
        AppLiveManager.getInstance(this).addService(ThemeHeartService.class, AmberCompatService.class);
        // HeartService is stopped outright on this path. The main path does not start it here; the
        // onMainChange observer starts it with HeartService.start after calling this method.
        stopService(new Intent(this, HeartService.class));
        AppLiveManager.getInstance(this).openFrontNotification();
    }

    /**
     * Runs only on the background thread started in onCreate, and does nothing outside the main
     * process.
     */
    private void init() {
        if (this.isMainProcess) {
            NotificationChannelHelper.createNotificationChannels(this);
            NewsManager.getInstance().initNewsSdk(this, false);
            initAdBanner();
            RemoteConfigUtils.fetch(this);
            // Bugly is initialised only when the user has not refused data collection. A theme
            // package reports under its package name plus _SKIN as the channel, so its crashes can
            // be told apart from those of the main app.
            if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)) {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                String buglyChannel = getPackageName();
                String appId;
                if (this.isMainApp) {
                    appId = "YOUR_BUGLY_APP_ID";
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(buglyChannel);
                    stringBuilder.append("_SKIN");
                    buglyChannel = stringBuilder.toString();
                    appId = "YOUR_BUGLY_APP_ID";
                }
                strategy.setAppChannel(buglyChannel);
                CrashReport.initCrashReport(getApplicationContext(), appId, this.DEBUG, strategy);
            }
            // Registers a ticker tagged Mul_Widget with the value 60000 (one minute in
            // milliseconds). Each run of onPerform starts service work that depends on isMainApp.
            // Every start is wrapped so that a RuntimeException, such as the IllegalStateException
            // newer Android versions throw for background service starts, is printed and does not
            // stop the remaining steps.
            TimeTickerManager.getInstance(this).registerTimeTicker(this, new TimeTickerManager.AbsTimeTickerRunnable(this, "Mul_Widget", false, true, 60000) {
                public boolean onPerform(Context context, int type) {
                    ToolUtils.l("HEART TIME TICKER RECEIVER : ON RECEIVE");
                    Intent mIntent;
                    // isMainApp is read on every tick, so a main-widget switch takes effect on the
                    // next tick. The main app fetches remote config and starts HandleTimeService;
                    // a theme package starts ThemeTimeTickService instead.
                    if (MyApplication.this.isMainApp) {
                        try {
                            RemoteConfigUtils.fetch(MyApplication.mInstance);
                            Intent handleTimeTickerService = new Intent(MyApplication.mInstance, HandleTimeService.class);
                            handleTimeTickerService.setFlags(268435456);
                            MyApplication.mInstance.startService(handleTimeTickerService);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mIntent = new Intent(MyApplication.mInstance, ThemeTimeTickService.class);
                            mIntent.setFlags(268435456);
                            MyApplication.mInstance.startService(mIntent);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    if (MyApplication.this.isMainApp) {
                        try {
                            mIntent = new Intent();
                            // Addresses HeartService by its full class name in this app's package,
                            // so it reaches the same service that onInitMain manages.
                            ComponentName component = new ComponentName(context.getPackageName(), "weather.forecast.widget.weatherandclock.common.mulWidget.HeartService");
                            mIntent.setComponent(component);
                            context.startService(mIntent);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!AmberAdBlocker.hasPayForBlockerAd(context)) {
                        return true;
                    }
                    return true;
                }
            });
            // Download source tag: amber_widget_theme for a theme package, otherwise
            // amber_widget_using_widget when at least one widget is placed and amber_widget when
            // none is. It is computed on every call, so it follows later changes.
            DownloadAppManager.getInstance().setDownloadInfo(new IDownloadInfo() {
                public String getSource() {
                    return !MyApplication.this.isMainApp ? "amber_widget_theme" : WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0 ? "amber_widget_using_widget" : "amber_widget";
                }
            });
        }
    }

    /**
     * Maps the test group 0, 1 and 2 to a, b and c, and any other value to d. The letter is only
     * logged; the banner ids passed to NewsManager are the same for every group.
     */
    private void initAdBanner() {
        String test = "";
        if (BaseCommonUtils.amberABCDTest(this) == 0) {
            test = "a";
        } else if (BaseCommonUtils.amberABCDTest(this) == 1) {
            test = "b";
        } else if (BaseCommonUtils.amberABCDTest(this) == 2) {
            test = "c";
        } else {
            test = "d";
        }
        Log.e("gtf", "init: abcdTest:" + test);
        NewsManager.getInstance().setBannerAdId(this, getResources().getString(R.string.amber_ad_app_id), getResources().getString(R.string.amber_ad_banner_group));
    }

    /**
     * Sets up the Facebook backend and adds it to StatisticalManager. On the first run, tracked by
     * a BaseCommonSharePreference flag that is set straight away, it sends main_open_firstly with
     * the package name and then the first-open version. The device id is then looked up on the
     * shared scheduled pool.
     */
    private void initFacebookStatistical() {
        FacebookEvent.getInstance().init(this, getString(R.string.facebook_app_id));
        StatisticalManager.getInstance().addEventAble(FacebookEvent.getInstance());
        FacebookEvent.getInstance().updateUserProperty("PkgName", getPackageName());
        if (BaseCommonSharePreference.isFirstInitFacebook(this)) {
            BaseCommonSharePreference.setFirstInitFacebook(this);
            HashMap<String, String> extra = new HashMap();
            extra.put("pkg_name", getPackageName());
            StatisticalManager.getInstance().sendDefaultEvent(this, "main_open_firstly", extra);
            sendFirstOpenVersion();
        }
        Log.d("MyApplicationLog", "deviceId:" + DeviceId.getDeviceId(this));
        // Even with a delay of 0, DeviceId lookup moves off the calling thread. The result is
        // posted back to the main looper before it becomes the AppEventsLogger user id.
        WidgetScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(new Runnable() {
            public void run() {
                final String deviceId = DeviceId.getDeviceId(MyApplication.this.getApplicationContext());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        AppEventsLogger.setUserID(deviceId);
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends first_version with the installed versionName. If the package lookup throws, or the
     * version name is empty, nothing is sent.
     */
    private void sendFirstOpenVersion() {
        PackageManager pm = getPackageManager();
        if (pm != null) {
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(getPackageName(), 16384);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                HashMap<String, String> extra = new HashMap();
                extra.put("first_open_version", info.versionName);
                StatisticalManager.getInstance().sendDefaultEvent(this, "first_version", extra);
            }
        }
    }

    @SuppressLint({"MissingPermission", "ApplySharedPref"})
    private void initFirebaseStatistical() {
        // Adds five event controllers to FirebaseEvent: one four-week controller, one always
        // controller with the long list of names, and three two-week controllers, each taking a
        // string argument and a list of event names. Some names, such as saver_guide_show and
        // saver_main_close, appear in more than one list.
        FirebaseEvent.getInstance(this).addEventController(new EventControllerFourWeeks("20190305", Arrays.asList(new String[]{"noti_permission"}))).addEventController(new EventControllerAlways(Arrays.asList(new String[]{"active_10m", "active_1h", "active_24h", "active_3_day", "active_7_day", "active_14_day", "active_30_day", "day_active", "main_first_open", "theme_first_open", "dev_zh_location_geo_start", "dev_zh_location_geo_success", "dev_zh_search_geo_start", "dev_zh_search_geo_success", "A_open_CurrentDetail", "change_1h_float_click", "A_open_HourlyDetail", "A_open_DailyDetail", "news_detail_open", "change_1h_float_show", "push_warning_float_show", "report_moring_show", "report_night_show", "open_AddWidgetActivity", "A_open_setting", "radar_detail_first_load", "plug_dialog_show", "tab_news_shop_html", "saver_main_show", "saver_main_realshow", "saver_guide_show", "saver_guide_start", "saver_guide_close", "saver_main_close", "saver_tguide_show", "saver_tguide_start", "saver_tguide_close", "store_click", "item_click", "referrer", "FragmentManagerActivity", "saver_main_realshow", "Mbrief_guide_show", "Nbrief_guide_show", "Mbrief_guide_close", "Mbrief_guide_check", "Mbrief_guide_setting", "Nbrief_guide_close", "Nbrief_guide_check", "Nbrief_guide_setting", "plug_dialog_btn_click", "Wrequest_Failed", "Wrequest_Start", "Wrequest_Success"}))).addEventController(new EventControllerTwoWeeks("20190614", Arrays.asList(new String[]{"ad_main_page_show", "ad_main_page_cli", "ad_detail_page_show", "ad_detail_page_cli", "ad_collect_page_show", "ad_collect_page_cli", "ad_set_page_show", "ad_set_page_cli", "ad_newsback_show", "ad_newsback_cli", "ad_brief_show", "ad_brief_cli", "ad_alert_show", "ad_alert_cli", "ad_launch_show", "ad_launch_cli", "ad_launchskin_show", "ad_launchskin_cli", "ad_start_show", "ad_start_cli", "ad_meditation_page_show", "ad_meditation_page_cli", "ad_meditation_back_show", "ad_meditation_back_cli", "ad_news_top_show", "ad_news_top_cli", "ad_hour_top_show", "ad_hour_top_cli", "ad_skinstoreback_show", "ad_skinstoreback_cli"}))).addEventController(new EventControllerTwoWeeks("20190326", Arrays.asList(new String[]{"saver_guide_show", "saver_guide_start", "saver_guide_close", "saver_guide_aclose", "saver_main_close", "t_saver_binfo", "t_saver_timer", "t_saver_fb", "t_saver_dlf", "t_saver_in", "t_saver_fre"}))).addEventController(new EventControllerTwoWeeks("20190326", Arrays.asList(new String[]{"Qwidgetadd_show", "Qwidgetadd_close", "Qwidgetadd_add"})));
        StatisticalManager.getInstance().addEventAble(FirebaseEvent.getInstance(this));
        // Sends the test device id once per install. The IS_SEND flag in the private
        // firebase_device_id preferences is committed synchronously before the event is sent, so a
        // crash during the send does not cause a resend on the next start.
        SharedPreferences sp = getSharedPreferences("firebase_device_id", 0);
        if (!sp.getBoolean("IS_SEND", false)) {
            sp.edit().putBoolean("IS_SEND", true).commit();
            HashMap<String, String> map = new HashMap();
            map.put("test_device_id", DeviceId.getDeviceId(this));
            StatisticalManager.getInstance().sendEvent(this, 4, "dev_zh_test_device_id", map);
        }
        FirebaseTools.updateFirebaseProperty(this);
    }

    /**
     * The channel is the package name. A theme package appends _SKIN and uses the skin key
     * instead; isMainApp here is the value read in onCreate, since this runs before any observer
     * can fire.
     */
    private void initUmengStatistical() {
        MobclickAgent.setDebugMode(this.DEBUG);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        String channel = getPackageName();
        String umengKey = "YOUR_UMENG_APP_KEY";
        if (!this.isMainApp) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(channel);
            stringBuilder.append("_SKIN");
            channel = stringBuilder.toString();
            umengKey = "YOUR_UMENG_SKIN_APP_KEY";
        }
        UmengEvent umengEvent = UmengEvent.getInstance();
        umengEvent.init(this, channel, umengKey);
        StatisticalManager.getInstance().addEventAble(umengEvent);
    }

    /**
     * Registers types 1 and 16 through addDefaultType. Type 16 is also passed explicitly by the
     * WhatsApp channel callbacks in initPush.
     */
    private void initDefaultStatistical() {
        StatisticalManager.getInstance().addDefaultType(1).addDefaultType(16);
    }

    private void initAmberAdSDK() {
        AmberAdSdk.getInstance().setAdBlockerPkgNameList(Arrays.asList(new String[]{"com.renrafen.vip.ad", "com.dorroto.widget.vip", "com.renrafen.vip.ad.widget", "com.renrafen.vip.ad.widget.vip"}));
        // The ad SDK gets the first open time and the debug flag. It is started only in the main
        // process while the paid ad-free plugin is absent.
        if (this.isMainProcess && !AmberAdBlocker.hasPayForBlockerAd(this)) {
            AmberAdSdk.getInstance().initSDK(this, getString(R.string.amber_ad_app_id), BaseCommonSharePreference.getFirstOpenTime(this), this.DEBUG);
            // The native cache runs only within 259200000 ms (three days) of first open, and init
            // receives the value 3600000 (one hour in milliseconds). If the weather activity was
            // never opened, caching starts with two ads and the count is then set back to 1;
            // otherwise the count is 1 and caching stops. For example, first open two days ago
            // with no activity open yet leads to startCache with 2.
            if (System.currentTimeMillis() - BaseCommonSharePreference.getFirstOpenTime(this) <= 259200000) {
                NativeCachePoolManager.getInstance().init(this, getString(R.string.amber_ad_app_id), getString(R.string.amber_widget_cache), 3600000);
                if (MulPreference.getWeatherActivityOpenCount(this) <= 0) {
                    NativeCachePoolManager.getInstance().setCacheNum(2);
                    NativeCachePoolManager.getInstance().startCache(this);
                    NativeCachePoolManager.getInstance().setCacheNum(1);
                } else {
                    NativeCachePoolManager.getInstance().setCacheNum(1);
                    NativeCachePoolManager.getInstance().stopCache(this);
                }
            }
        }
    }

    // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
    public static boolean isApkDebugAble(Context context) {
        // Reads the application-wide flags, so any Context of this package gives the same answer.
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    /**
     * Builds the flow pipeline only in the main process and only without the paid ad-free plugin.
     * FlowConfig takes the first start time saved in onCreate and the stored referrer. The
     * channels are added in this order: WhatsApp sticker, three notification channels split by
     * main or theme app and widget usage, an in-app exit channel, and the first-recommendation
     * channel. Two package names are filtered and the statistics callback is added before init.
     */
    private void initPush() {
        if (ProcessUtil.isMainProcess(this)) {
            if (!AmberAdBlocker.hasPayForBlockerAd(this)) {
                FlowConfig flowConfig = new FlowConfig.Builder().setAppVersionCode(-1).setFirstOpenTime(WidgetPreference.getFirstStartTime(this)).setNotificationId(9527).setReferrer(BaseCommonSharePreference.getReferrer(this)).build();
                // All three notification channels share the five-minute controller; the in-app
                // exit channel uses its own controller built with 0.
                final TimeController mTimeController = new TimeController(TimeUnit.MINUTES.toMillis(5));
                final TimeController mInAppTimeController = new TimeController(0);
                FlowManager.getInstance().setFlowConfig(flowConfig).addFlowChannel(new WhatsAppChannel("", "mul_widget_whatsapp", 0, new Callback() {
                    public void onPv() {
                        StatisticalManager.getInstance().sendEvent(MyApplication.this, 16, "pv_to_sticker");
                    }

                    public void onRealPv() {
                        StatisticalManager.getInstance().sendEvent(MyApplication.this, 16, "real_pv_to_sticker");
                    }

                    public void onDownload() {
                        StatisticalManager.getInstance().sendEvent(MyApplication.this, 16, "click_download_btn");
                    }

                    public void onClose() {
                        StatisticalManager.getInstance().sendEvent(MyApplication.this, 16, "close_pop-up");
                    }
                }) {
                    // A request needs the base channel rule, the com.whatsapp package installed,
                    // and no ad-free plugin.
                    public boolean shouldRequestFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return super.shouldRequestFlowMessage(context, retryCount, lastShowTime) && isInstalledWhatApps() && !AmberAdBlocker.hasPayForBlockerAd(MyApplication.this);
                    }

                    // Showing also needs inNewTime, which is evaluated first and returns early
                    // outside the allowed window.
                    public boolean shouldShowFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return inNewTime() && isInstalledWhatApps() && super.shouldShowFlowMessage(context, retryCount, lastShowTime) && !AmberAdBlocker.hasPayForBlockerAd(MyApplication.this);
                    }

                    private boolean isInstalledWhatApps() {
                        return Utils.checkAppInstalled(MyApplication.this, "com.whatsapp");
                    }

                    // True from the day after first open (or 24h later), between 10:00 and 21:59.
                    private boolean inNewTime() {
                        long startTime = BaseCommonSharePreference.getFirstOpenTime(MyApplication.this);
                        long endTime = System.currentTimeMillis();
                        // A missing first open time (0) means the message is never shown.
                        if (startTime == 0) {
                            return false;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        // Field 5 is Calendar.DAY_OF_MONTH. For example, first open at 23:00 on
                        // the 5th and now 10:30 on the 6th: the days differ, so the elapsed-time
                        // check is skipped and hour 10 passes.
                        int firstDay = calendar.get(5);
                        calendar.setTimeInMillis(endTime);
                        int secondDay = calendar.get(5);
                        // Only the day of the month is compared. A later month with the same day
                        // number still passes, because more than 86400000 ms (24 hours) have
                        // elapsed.
                        if (secondDay == firstDay && endTime - startTime < 86400000) {
                            return false;
                        }
                        // Field 11 is Calendar.HOUR_OF_DAY. The calendar now holds the current
                        // time, so this is the current local hour.
                        int currentHour = calendar.get(11);
                        return 10 <= currentHour && currentHour <= 21;
                    }
                }).addFlowChannel(new NotificationFlowChannel("", "push_notification", 5, new NotificationChannel26("flow_push_notification", "Feature Recommendation", 3, "flow_push_group", "Important Weather Notifications"), new NotificationChannel26("flow_push_notification_night", "Feature Recommendation（night）", 2, "flow_push_group", "Important Weather Notifications")) {
                    // Applies only to the main app with no widgets placed.
                    public boolean shouldRequestFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return MyApplication.this.isMainApp && WidgetStatusManager.getInstance().getUsingWidgetNumber() <= 0 && mTimeController.shouldRequestFlowMessage(context, retryCount, lastShowTime) && !AmberAdBlocker.hasPayForBlockerAd(context);
                    }
                }).addFlowChannel(new NotificationFlowChannel("", "push_notification", 5, new NotificationChannel26("flow_push_notification", "Feature Recommendation", 3, "flow_push_group", "Important Weather Notifications"), new NotificationChannel26("flow_push_notification_night", "Feature Recommendation（night）", 2, "flow_push_group", "Important Weather Notifications")) {
                    // Applies to any package with at least one widget placed; for the main app
                    // this and the previous condition exclude each other.
                    public boolean shouldRequestFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0 && mTimeController.shouldRequestFlowMessage(context, retryCount, lastShowTime) && !AmberAdBlocker.hasPayForBlockerAd(context);
                    }
                }).addFlowChannel(new NotificationFlowChannel("", "push_notification", 5, new NotificationChannel26("flow_push_notification", "Feature Recommendation", 3, "flow_push_group", "Important Weather Notifications"), new NotificationChannel26("flow_push_notification_night", "Feature Recommendation（night）", 2, "flow_push_group", "Important Weather Notifications")) {
                    // Applies to theme packages and is gated only by the shared five-minute
                    // controller.
                    public boolean shouldRequestFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return !MyApplication.this.isMainApp && mTimeController.shouldRequestFlowMessage(context, retryCount, lastShowTime);
                    }
                }).addFlowChannel(new ExitFlowChannel("", "in_app_push") {
                    public void onLoadImage(Context context, String url, ImageView image) {
                        Glide.with(context).load(url).into(image);
                    }

                    public void onShowDialog(Context context) {
                    }

                    public void onCloseDialog(Context context) {
                    }

                    public boolean shouldRequestFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return mInAppTimeController.shouldRequestFlowMessage(context, retryCount, lastShowTime) && !AmberAdBlocker.hasPayForBlockerAd(context);
                    }

                    public boolean shouldShowFlowMessage(Context context, int retryCount, long lastShowTime) {
                        return !AmberAdBlocker.hasPayForBlockerAd(context);
                    }

                    // An expired message is deleted from FlowManager and reported with status -1
                    // and message time out, and it is not shown. Messages that have not expired go
                    // ahead.
                    public boolean onPrepareShow(Context context, FlowMessage flowMessage, ICallbackInfo callbackInfo) {
                        if (!flowMessage.isOutTime()) {
                            return true;
                        }
                        FlowManager.getInstance().deleteMessage(context, flowMessage);
                        callbackInfo.changeStatusCode(-1).changeStatusMsg("time out");
                        return false;
                    }
                }).addFilterPkgName(Arrays.asList(new String[]{"com.anddoes.apex.weather", "weather.forecast.widget.weatherandclock.alpha"})).addFlowChannel(new FragmentManagerActivityFirstRecChannel()).addProcessCallback(new StatisticalCallback(this)).init(this);
                return;
            }
            return;
        }
    }

    /**
     * With the paid plugin, its first detection (flag cleared at once) writes false to the
     * close-push preference and turns the morning and night brief switches off. On every start it
     * then posts a PayVipEvent and hides the news detail banner. Without the plugin the banner is
     * shown.
     */
    private void initBlockAdPlugin(Context context) {
        if (AmberAdBlocker.hasPayForBlockerAd(context)) {
            if (WidgetPreference.isFirstInstallVipPlugin(context)) {
                WidgetPreference.setNotFirstInstallVipPlugin(context);
                MulPreference.setUserClosePushOrNot(context, false);
                BriefReportPreference.saveMorningSwitchOn(context, false);
                BriefReportPreference.saveNightSwitchOn(context, false);
            }
            // This is a plain EventBus post, so only subscribers registered at this moment receive
            // it.
            EventBus.getDefault().post(new PayVipEvent());
            NewsManager.getInstance().setNewDetailBannerShow(this, false, 1);
        } else {
            NewsManager.getInstance().setNewDetailBannerShow(this, true, 1);
        }
        // Banner impressions and clicks go to every backend as ad_news_top_show and
        // ad_news_top_cli. The callbacks use mInstance, which is set by the time this runs.
        NewsManager.getInstance().setNewDetailBannerAdListener(new NewsDetailBannerAdListener() {
            public void onLoggingImpression(AmberBannerAd amberBannerAd) {
                StatisticalManager.getInstance().sendAllEvent(MyApplication.mInstance, "ad_news_top_show");
            }

            public void onAdClicked(AmberBannerAd amberBannerAd) {
                StatisticalManager.getInstance().sendAllEvent(MyApplication.mInstance, "ad_news_top_cli");
            }
        });
        PackageReceiver.checkSendPayPluginEvent(context);
    }
}
