/*
 * Serves as the launch screen. It records launch statistics, sorts the stored install referrer
 * into a source tag and runs a WidgetProcess that walks setup stages and then calls back either
 * onMainStatus or onSkinStatus. The main path hands off to another screen and finishes. The skin
 * path builds a page of action cards with a start interstitial, a native or banner ad slot and a
 * preloaded exit interstitial. The card clicks set has* flags, which exitDialogType reads to
 * choose the dialog shown after the exit ad closes. clickToInstallRecovery carries the recovery
 * stage state from the process callbacks to onResume.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonSharePreference;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.active.live.ThemeHeartService;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.GAIntentService;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.skin.initialize.pres.SkinInitializePreference;
import weather.forecast.widget.weatherandclock.common.updateapp.UpdateAppUtils;
import weather.forecast.widget.weatherandclock.common.view.NativeAdCardView;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.widget_status.process.WidgetProcess;
import weather.forecast.widget.weatherandclock.widget_status.process.WidgetProcessImpl;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.Recovery;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.RecoveryManager;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * Plays two roles for the process: as WidgetProcessActivity it hosts stage views and reports
 * foreground and first-open state, and as CallBack it receives stage events once init registers it
 * with setCallBack(this).
 */
public class CommonMainActivity extends BaseActivity implements WidgetProcess.WidgetProcessActivity, WidgetProcess.CallBack {

    private static final String TAG = "CommonMainActivity";

    /**
     * Source tags chosen in init by substring match on the stored referrer and sent with the
     * new_user event; FROM_OTHER stays when no substring matches.
     */
    static final String FROM_AMBER_WEATHER = "AMBER_WEATHER";
    static final String FROM_IST = "IST";
    static final String FROM_AD_WORD = "AD_WORD";
    static final String FROM_MUL_WIDGET = "MUL_WIDGET";
    static final String FROM_OTHER = "OTHER";
    static final String FROM_OLD_WIDGET = "OLD WIDGET";

    /**
     * Exit dialog kinds returned by exitDialogType; a result of -1 there means no dialog, and
     * onKeyDown then does not show the exit interstitial either.
     */
    private static final int EXIT_DIALOG_MORE_WEATHER = 1;
    private static final int EXIT_DIALOG_STORE = 2;
    private static final int EXIT_DIALOG_APPLY = 3;

    private String fromSource = FROM_OTHER;
    private View mRootLl;
    private LinearLayout mParentLl;
    private ViewStub mStartAdStub;
    private View mAdView;
    private Context mContext;
    /**
     * Created while the activity is built on the main thread, so the delayed push check and
     * start-ad timers it runs may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Set only by the exit interstitial's onAdLoaded and cleared by a VIP purchase event;
     * onKeyDown shows it only when it is non-null and reports a loaded ad.
     */
    private AmberInterstitialAd exitAd;
    /**
     * True only for the launch that first opens the main interface; the process reads it through
     * isFirstOpenApp and onSkinStatus uses it for the theme_first_open event.
     */
    private boolean isNewUser = false;

    static final String REDEEMCODE = "";
    private WidgetProcess mWidgetProcess;
    private RelativeLayout mRlView;
    /**
     * Set by the recovery stage callbacks; onResume reads it to advance past recovery once the
     * user has installed the suggested package.
     */
    private boolean clickToInstallRecovery = false;
    /**
     * Makes judgeUpdateApp run once per activity instance, because both the impression timer and
     * the 8-second fallback call it.
     */
    private boolean mIsJudgeUpdateApp = false;
    private boolean hasLoadExitAd = false;
    /**
     * These three flags record which card actions the user took in this session; exitDialogType
     * offers the first action not yet taken.
     */
    private boolean hasApply = false;
    private boolean hasShowStore = false;
    private boolean hasShowWeatherDetail = false;

    /**
     * Created in init before the process starts, so it already exists when addCardView attaches it
     * and when the native ad listener adds views to it.
     */
    private FrameLayout mAdvertiseContainer;
    private NativeAdCardView adCardView;

    /**
     * Starts true and follows onResume/onPause; the start interstitial is shown only while it is
     * true, and the process reads it through isActivityForeground.
     */
    private boolean activityIsForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        mContext = this;

        setContentView(R.layout.activity_main);

        // 一下为loading需要的内容
        mRlView = (RelativeLayout) findViewById(R.id.rl_process);
        ImageView topImage = (ImageView) findViewById(R.id.main_layout_top_img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImage.getLayoutParams();
        // Sizes the top image to the status bar height so the layout below begins under a
        // transparent status bar.
        params.height = ToolUtils.getStatusBarHeight(this);
        ToolUtils.setTransparentBar(this, topImage);

        // Counted on every creation; judgeUpdateApp and exitDialogType both read this stored count
        // later.
        MulPreference.addCommonActivityOpenCount(mContext);
        StatisticalManager.getInstance().sendDefaultEvent(this, "APP_START_IN_COMMON_ACTIVITY");
        Intent intent = getIntent();
        if (intent != null) {
            // Runs 2 seconds after creation. A push launch whose push_key is "push" and which
            // names a package either gets a toast, when that package is already installed, or
            // starts a download of it with source "firebase_push".
            Runnable pushRunnable = new Runnable() {
                @Override
                public void run() {
                    String pushKey = intent.getStringExtra("push_key");
                    if (pushKey != null && pushKey.equals("push")) {
                        String push_pkg = intent.getStringExtra("push_pkg");
                        if (push_pkg != null) {
                            if (WidgetTaskUtils.checkAppInstalled(mContext, push_pkg)) {
                                Toast.makeText(mContext, "Congratulations, you already have this skin!", Toast.LENGTH_LONG).show();
                            } else {
                                DownloadAppManager.getInstance().downloadApp(mContext, push_pkg, "firebase_push");
                            }
                        }
                    }
                }
            };
            handler.postDelayed(pushRunnable, 2000);
        }

        // Branches are tested in order and the first match wins: a referrer containing both
        // "amber_weather" and "campaignid" becomes FROM_AMBER_WEATHER, not FROM_AD_WORD.
        String referrer = BaseCommonSharePreference.getReferrer(this).toLowerCase();
        if (referrer.contains("amber_weather")) {
            fromSource = FROM_AMBER_WEATHER;
        } else if (referrer.contains("amber_widget")) {
            fromSource = FROM_MUL_WIDGET;
        } else if (referrer.contains("ist_media")) {
            fromSource = FROM_IST;
        } else if (referrer.contains("campaignid")) {
            fromSource = FROM_AD_WORD;
        } else if (referrer.contains("old_widget")) {
            fromSource = FROM_OLD_WIDGET;
        }
        // The first-open flag is cleared only in onDestroy, so this block and isNewUser stay true
        // for the whole first session; it stores a random GA period and sends new_user with
        // package name and source.
        if (WidgetPreference.IsFirstOpenMainInterface(this)) {
            saveGaPeriod(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("pkgName", getApplicationContext().getPackageName());
            map.put("from", fromSource);
            MobclickAgent.onEvent(this, "new_user", map);
            isNewUser = true;
        }

        // Sends the full referrer once per install; saveSendReferr makes every later launch skip
        // this block.
        if (!MulPreference.hasSendReferr(this) && (MulPreference.getWeatherActivityOpenCount(this) >= 1 || MulPreference.getCommonActivityOpenCount(this) >= 1)) {
            HashMap<String, String> map = new HashMap<>();
            if (TextUtils.equals(REDEEMCODE, referrer)) {
                referrer = "default";
            }
            map.put("full_referrer", referrer);
            MobclickAgent.onEvent(this, "referrer", map);
            MulPreference.saveSendReferr(this);
            Log.d("this", "-----sendReferr----- " + referrer);

        }

        mAdvertiseContainer = new FrameLayout(this);

        // Created with this activity as host; startProcess is called last so the callback and all
        // ad unit IDs are set before any stage runs.
        mWidgetProcess = WidgetProcess.createWidgetProcess(this, this);

        mWidgetProcess.setCallBack(this)
                .setAdAppId(getResources().getString(R.string.amber_ad_app_id))
                .setMainInitAnimAd(getResources().getString(R.string.amber_ad_guide_page_interstitial))
                .setSkinInitAnimAd(getResources().getString(R.string.amber_skin_ad_guide_page_interstitial))
                .startProcess();

    }

    @Override
    public void onMainStatus(boolean hadInitAnim) {
        // When a custom activity is started, this screen only finishes; otherwise it opens the
        // main fragment screen and logs status "weather". It finishes in both cases.
        boolean isCustomActivity = WidgetTaskUtils.startCustomActivity(mContext);
        if (!isCustomActivity) {
            // The launch extras (the widget's EXTRA_FROM_ID) are handed on to the main screen.
            startActivity(new Intent(mContext, FragmentManagerActivity.class).putExtras(getIntent()));
            HashMap<String, String> map = new HashMap<>();
            map.put("app status", "weather");
            WidgetTaskUtils.sendUmengEvent(mContext, "SKIN_STATUS", map);
        }
        finish();
    }

    @Override
    public void onSkinStatus(boolean hadInitAnim) {
        // After an init animation the flag is stored, which makes needInitAnim return false on
        // later launches; without one, the start-ad overlay is inflated and its interstitial
        // requested.
        if (hadInitAnim) {
            SkinInitializePreference.setShowSkinInitialize(mContext, true);
        } else {
            mStartAdStub = (ViewStub) findViewById(R.id.view_stub_start_ad);
            // ViewStub 开始显示
            mAdView = mStartAdStub.inflate();
            requestAdAndUpdateInfo();
        }
        // Hides the container holding the process stage views so the skin page shows.
        mRlView.setVisibility(View.GONE);

        Log.d(TAG, "onInitSkin:" + System.currentTimeMillis());

        // Any exception from starting the service is swallowed so the skin page setup continues.
        try {
            startService(new Intent(this, ThemeHeartService.class));
        } catch (Exception e) {

        }

        HashMap<String, String> map = new HashMap<>();
        map.put("app status", "skin");
        WidgetTaskUtils.sendUmengEvent(mContext, "SKIN_STATUS", map);
        // The cards and the ad container are attached first; then the exit ad and the native ad
        // are requested, and the native ad fills the container that is already on screen.
        initSkinView();
        loadExitAd();
        loadNativeAd();// 加载原生广告

        if (isNewUser) {
            StatisticalManager.getInstance().sendAllEvent(mContext, "theme_first_open");
        }
        // Reports the three ad placements of this page (guide interstitial, start page and card
        // view) for page-view analytics.
        AdPvAnalytics.sendAdPvEvent(mContext, this.getClass().getSimpleName(), getString(R.string.amber_skin_ad_guide_page_interstitial), getString(R.string.amber_ad_skin_start_page), getString(R.string.amber_ad_skin_card_view));
    }

    private void requestAdAndUpdateInfo() {
        // Requests the start interstitial over the inflated overlay. The overlay is hidden either
        // 400 ms after the ad's impression or after 8 seconds. Both paths call judgeUpdateApp,
        // whose guard keeps the update check to a single run.
        AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(mContext, getString(R.string.amber_ad_app_id), getString(R.string.amber_ad_skin_start_page), new AmberInterstitialAdListener() {
            @Override
            public void onError(String s) {
                // ad load fail
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                // ad load success
                //加载成功直接展示广告

                if (amberInterstitialAd != null && mAdView != null && mAdView.getVisibility() == View.VISIBLE && activityIsForeground) {
                    // Shown only while the overlay is still visible and the activity is in the
                    // foreground; once the 8-second timer has hidden the overlay, a late load is
                    // not shown.
                    amberInterstitialAd.showAd();
                }
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                // ad clicked
                Map<String, String> map = new HashMap<>();
                map.put("type", "skin");
                StatisticalManager.getInstance().sendAllEvent(mContext, "ad_start_click", map);
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                // ad exposure
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the overlay shortly after the ad is exposed and moves on to the
                        // update check.
                        mAdView.setVisibility(View.GONE);
                        judgeUpdateApp(mContext);
                    }
                }, 400);
                Map<String, String> map = new HashMap<>();
                map.put("type", "skin");
                StatisticalManager.getInstance().sendAllEvent(mContext, "ad_start_show", map);
            }

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            @Override
            public void onAdClose(AmberInterstitialAd ad) {
//                插页广告关闭
            }
        });
        amberInterstitialManager.requestAd();
        // Fallback for a failed or slow ad: the overlay is hidden after 8 seconds whatever the ad
        // did.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdView.setVisibility(View.GONE);
                judgeUpdateApp(mContext);
            }
        }, 8000);
    }

    public void judgeUpdateApp(Context mContext) {
        // Guard set on first call, so the 400 ms and 8-second runnables cannot both trigger an
        // update request.
        if (mIsJudgeUpdateApp) {
            return;
        }
        mIsJudgeUpdateApp = true;
        if (MulPreference.getCommonActivityOpenCount(mContext) >= 0) {
            int openCount = MulPreference.getCommonActivityOpenCount(mContext);
            // Checks on every third opening: with a stored count of 3 or 6 the update data is
            // requested, with 4 or 5 nothing happens.
            if (openCount % 3 == 0) {
                UpdateAppUtils.requestDataAndJudgeUpdateApp(mContext, true);
            }
        }
    }

    /**
     * Preloads the exit interstitial while exitAd is null; the loaded ad is kept for onKeyDown.
     * Closing it opens the exit dialog of whatever type exitDialogType returns at that moment.
     */
    private void loadExitAd() {
        if (hasLoadExitAd) {
            return;
        }
        if (exitAd == null) {
            AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(mContext, getString(R.string.amber_ad_app_id), getString(R.string.amber_ad_skin_exit_interstitial), new AmberInterstitialAdListener() {
                @Override
                public void onError(String s) {
                    // ad load fail
                }

                @Override
                public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                    // ad load success
                    exitAd = amberInterstitialAd;
                }

                @Override
                public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                    // ad clicked
                }

                @Override
                public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                    // ad exposure
                }

                @Override
                public void onAdRequest(AmberInterstitialAd ad) {
                }

                @Override
                public void onAdClose(AmberInterstitialAd ad) {
//                插页广告关闭
                    showExitDialog(exitDialogType());
                }
            });
            amberInterstitialManager.requestAd();
        }
    }

    /**
     * Builds the exit dialog. The "quite" button dismisses it and finishes. The ok button runs the
     * action for the given type. Store and apply keep this screen open, while more-weather
     * finishes it. Any exception while building finishes the activity, so back still exits.
     */
    private void showExitDialog(final int type) {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.selectorDialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_skin_exit_check, null);

            TextView desc = (TextView) view.findViewById(R.id.skin_exit_check_dialog_desc);
            TextView quite = (TextView) view.findViewById(R.id.skin_exit_check_dialog_quite);
            TextView ok = (TextView) view.findViewById(R.id.skin_exit_check_dialog_ok);

            quite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case EXIT_DIALOG_STORE:
                            Intent store_intent = new Intent(CommonMainActivity.this, WidgetStoreActivity.class);
                            startActivity(store_intent);
                            break;
                        case EXIT_DIALOG_MORE_WEATHER:
                            // Opens the weather app when it is installed, otherwise launches the
                            // package reported as the main widget.
                            if (WidgetTaskUtils.isWeatherInstalled(mContext)) {
                                WidgetTaskUtils.startDorroTo(mContext);
                            } else {
                                WidgetTaskUtils.startAPPByPkgName(mContext, WidgetStatusManager.getInstance().getMainWidget());
                            }
                            finish();
                            break;
                        case EXIT_DIALOG_APPLY:
                            Utils.applyWidgetByPkgName(mContext, getPackageName());
                            break;
                        default:
                            // An unknown type behaves like EXIT_DIALOG_STORE, matching the default
                            // text below.
                            Intent intent = new Intent(CommonMainActivity.this, WidgetStoreActivity.class);
                            startActivity(intent);
                            break;
                    }
                    dialog.dismiss();
                }
            });

            // Each type sets its own description and button labels; the default case reuses the
            // store texts.
            switch (type) {
                case EXIT_DIALOG_STORE:
                    desc.setText(getString(R.string.skin_exit_dialog_desc_store));
                    quite.setText(getString(R.string.skin_exit_dialog_no));
                    ok.setText(getString(R.string.skin_exit_dialog_explore_now));
                    break;
                case EXIT_DIALOG_MORE_WEATHER:
                    desc.setText(getString(R.string.skin_exit_dialog_desc_detail_weather));
                    quite.setText(getString(R.string.skin_exit_dialog_no));
                    ok.setText(getString(R.string.skin_exit_dialog_check_now));
                    break;
                case EXIT_DIALOG_APPLY:
                    desc.setText(getString(R.string.skin_exit_dialog_desc_apply));
                    quite.setText(getString(R.string.skin_exit_dialog_quite));
                    ok.setText(getString(R.string.skin_exit_dialog_apply_now));
                    break;
                default:
                    desc.setText(getString(R.string.skin_exit_dialog_desc_store));
                    quite.setText(getString(R.string.skin_exit_dialog_no));
                    ok.setText(getString(R.string.skin_exit_dialog_explore_now));
                    break;
            }
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * While the process is running, back is consumed except at the recovery stage. After
     * completion, a loaded exit ad takes over the back press when there is something to offer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWidgetProcess == null || mWidgetProcess.isComplete()) {
                // Example: in the first session with nothing tapped and the ad loaded, the type is
                // APPLY, so the ad is shown and closing it opens the apply dialog.
                if (exitAd != null && exitAd.isAdLoad() && exitDialogType() != -1) {
                    exitAd.showAd();
                    return false;
                }
            } else if (mWidgetProcess.getProcess() != WidgetProcessImpl.STATUS_INIT_RECOVERY) {
                // back is swallowed while the process runs, except at the recovery stage
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores a random hour and minute as this install's GA period; init calls it only on the first
     * open of the main interface.
     */
    private void saveGaPeriod(Context context) {
        int periodHour;
        int periodMin;
        Random random = new Random();
        periodHour = random.nextInt(23);
        periodMin = random.nextInt(59);
        MulPreference.saveGaRandomPeriodHour(context, periodHour);
        MulPreference.saveGaRandomPeriodMinute(context, periodMin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Marks the activity foreground again so a start interstitial loading now may be shown.
        activityIsForeground = true;
        PageTimeUtils.onResume(this);
        Glide.with(mContext).resumeRequests();

        // Back from installing during the recovery stage: if the recovery info is valid, not
        // forced, and its target package is now installed, the process moves to its next stage.
        if (mWidgetProcess != null && mWidgetProcess.getProcess() == WidgetProcessImpl.STATUS_INIT_RECOVERY && clickToInstallRecovery) {
            Recovery recovery = RecoveryManager.getInstance().getRecoveryInfo();
            if (recovery != null && recovery.checkValue(this) && !recovery.isForce() && Utils.checkAppInstalled(mContext, recovery.getToPkg())) {
               mWidgetProcess.nextProcess();
            }
        }
        StatisticalManager.getInstance().sendDefaultEvent(mContext, CommonMainActivity.class.getSimpleName());
    }

    /**
     * Skipped for users who paid to block ads. The binder maps card_ad_1 ids to the ad's image,
     * title, text, call-to-action and privacy icon. A native result becomes a NativeAdCardView,
     * and a banner at the 250 size constant is centered in mAdvertiseContainer.
     */
    private void loadNativeAd() {
        // 付费用户不显示广告
        if (AmberAdBlocker.hasPayForBlockerAd(this)) {
            return;
        }
        AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.card_ad_1)
                .mainImageId(R.id.img_ad_picture)
                .titleId(R.id.text_ad_title)
                .textId(R.id.text_ad_discription)
                .callToActionId(R.id.button_text)
                .privacyInformationIconImageId(R.id.img_ad_label)
                .build();
        Resources resources = this.getResources();
        String appId = resources.getString(R.string.amber_ad_app_id);
        AmberMultiNativeManager manager = new AmberMultiNativeManager(mContext, appId, getString(R.string.amber_ad_skin_card_view), viewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // Drops results that arrive after the activity is destroyed; isDestroyed needs API
                // 17, so older devices skip this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity)mContext).isDestroyed()) {
                    return;
                }
                if (amberMultiNativeAd.isNative()) { // add native ad
                    adCardView = new NativeAdCardView(mContext, amberMultiNativeAd.getAmberNativeAd());
                    mAdvertiseContainer.addView(adCardView);
                } else if (amberMultiNativeAd.isBanner()) { // add banner ad
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mAdvertiseContainer.addView(amberMultiNativeAd.getAmberBannerAd().getAdView(), params);
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {

            }

            // Click and impression callbacks only send analytics events tagged with type "skin".
            @Override
            public void onAdClick(AmberMultiNativeAd nativeAd) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "skin");
                StatisticalManager.getInstance().sendAllEvent(mContext, "ad_main_page_cli", map);
            }

            @Override
            public void onAdImpression(AmberMultiNativeAd ad) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "skin");
                StatisticalManager.getInstance().sendAllEvent(mContext, "ad_main_page_show", map);
            }

            @Override
            public void onAdRequest(AmberMultiNativeAd ad) {
            }

            @Override
            public void onAdClose(AmberMultiNativeAd ad) {
            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager impl) {
                // Hands the ad container to the manager when its request chain begins.
                impl.addSpaceViewToAdLayout(mAdvertiseContainer);
            }
        }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
        manager.requestAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        mParentLl.setVisibility(View.GONE);
        exitAd = null;
    }

    /**
     * Adds, in this order, the apply card, the ad container, the weather card and the hide-icon
     * card. Each card click sets its has* flag, so exitDialogType stops offering that action.
     */
    private void addCardView() {
        WidgetCardView applyCardView = new WidgetCardView(this, R.string.apply_Widget,
                R.string.widget_description, R.string.apply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasApply = true;
                Utils.applyWidgetByPkgName(mContext, getPackageName());
            }
        });

        WidgetCardView weatherInfoCard = new WidgetCardView(this, R.string.card_weather_title,
                R.string.card_weather_description, R.string.card_weather_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasShowWeatherDetail = true;
                if (WidgetTaskUtils.isWeatherInstalled(mContext)) {
                    WidgetTaskUtils.startDorroTo(mContext);
                } else {
                    WidgetTaskUtils.startAPPByPkgName(mContext, WidgetStatusManager.getInstance().getMainWidget());
                }
                // The weather card leaves this screen after handing off, like the more-weather
                // exit dialog action.
                finish();
            }
        });

        WidgetCardView moreWidgetCard = new WidgetCardView(this, R.string.more_widget,
                R.string.more_to_explore, R.string.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasShowStore = true;
                Intent store_intent = new Intent(CommonMainActivity.this, WidgetStoreActivity.class);
                startActivity(store_intent);
            }
        });

        WidgetCardView hidingIconCardView = new WidgetCardView(this, R.string.hiding_icon,
                R.string.hideIconDes, R.string.hideIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirm dialog. Cancel dismisses it, and hide removes this activity's
                // launcher icon and finishes.
                View view = View.inflate(mContext, R.layout.dialog, null);
                final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView desctiption = (TextView) view.findViewById(R.id.description);
                LinearLayout negativeLayout = (LinearLayout) view.findViewById(R.id.negativeLayout);
                LinearLayout positiveLayout = (LinearLayout) view.findViewById(R.id.positiveLayout);
                TextView negative = (TextView) view.findViewById(R.id.negative);
                negative.setText(mContext.getString(R.string.cancel));
                TextView positive = (TextView) view.findViewById(R.id.positive);
                positive.setText(mContext.getString(R.string.hide));
                // The condensed bold title typeface is applied only above API 15.
                if (Build.VERSION.SDK_INT > 15) {
                    Typeface condensedFace = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                    title.setTypeface(condensedFace);
                }
                title.setText(R.string.confirm);
                desctiption.setText(R.string.describe);

                negativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                positiveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐藏图标

                        WidgetTaskUtils.hideIcon(mContext, CommonMainActivity.class);
                        finish();
                    }
                });
            }
        });

        mParentLl.addView(applyCardView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The ad slot gets a fixed 500-pixel height, centered, whether or not an ad has arrived.
        params.height = 500;
        mParentLl.addView(mAdvertiseContainer, params);
        mParentLl.addView(weatherInfoCard);
        mParentLl.addView(hidingIconCardView);

        // gdpr view
        if (PrivacyManager.getInstance().isEEAUser(mContext)) {
            final TextView gdpr = (TextView) findViewById(R.id.tv_gdpr);
            gdpr.setVisibility(View.VISIBLE);
            gdpr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            gdpr.getPaint().setAntiAlias(true);
            gdpr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyManager.getInstance().showGDPRDialogNow(CommonMainActivity.this, new PrivacyManager.IPrivacyDialogListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismissed(int reason) {

                        }
                    });
                }
            });
        } else {
            View view = findViewById(R.id.tv_gdpr);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the root layout and builds the cards. The settings button appears only when the
     * weather app's version code is above 78 or the lite package is installed.
     */
    private void initSkinView() {

        mRootLl = findViewById(R.id.root_layout);
        mRootLl.setVisibility(View.VISIBLE);

        mParentLl = (LinearLayout) findViewById(R.id.activity_main_layout);
        addCardView();

        LinearLayout settingButtonLayout = (LinearLayout) findViewById(R.id.setting_button_layout);
        if (WidgetTaskUtils.getWeatherVersionCode(mContext, "mobi.rennovik.ezweather") > 78 || WidgetTaskUtils.checkAppInstalled(mContext, "mobi.rennovik.ezweatherlite")) {
            settingButtonLayout.setVisibility(View.VISIBLE);
        }

        // Resets two static flags in WidgetTaskUtils every time the skin page is built.
        WidgetTaskUtils.isClickDialogOk = false;
        WidgetTaskUtils.isClickMainInterfaceDownloadButton = false;

        settingButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched by a custom action; when no activity handles it, the exception is
                // caught and only logged.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.WIDGETSETTING");
                    intent.putExtra("widget_pkg_name", getPackageName());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts the GA service when today's report has not yet been sent.
        if (!MulPreference.isTodayGaSend(this)) {
            Intent gaIntent = new Intent(this, GAIntentService.class);
            startService(gaIntent);
        }
        // Clearing the first-open flag here, not in init, keeps it true for the whole first
        // session.
        if (WidgetPreference.IsFirstOpenMainInterface(mContext)) {
            WidgetPreference.SetIsFirstOpenMainInterface(mContext, false);
        }
        
    }

    @Override
    public void finish() {
        // Closes the dialog shared through WidgetTaskUtils as this screen finishes, so it does not
        // stay on screen.
        super.finish();
        if (WidgetTaskUtils.dialog != null)
            WidgetTaskUtils.dialog.dismiss();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        PageTimeUtils.onPause(this);
        Glide.with(mContext).pauseRequests();
        // Cleared before super.onPause so a start interstitial that loads from here on is not
        // shown.
        activityIsForeground = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: on the first open (count 1) after the user applied but did not visit the store, the
     * result is EXIT_DIALOG_STORE. On later opens only the store is offered, until visited; then
     * -1.
     */
    private int exitDialogType() {
        if (MulPreference.getCommonActivityOpenCount(this) == 1) {
            if (!hasApply) {
                return EXIT_DIALOG_APPLY;
            } else if (!hasShowStore) {
                return EXIT_DIALOG_STORE;
            } else if (!hasShowWeatherDetail) {
                return EXIT_DIALOG_MORE_WEATHER;
            }
        } else {
            if (!hasShowStore) {
                return EXIT_DIALOG_STORE;
            }

        }
        return -1;
    }

    @Override
    public void onAddProcessView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRlView.addView(view, layoutParams);
    }

    @Override
    public boolean needInitAnim(boolean hasMainStatus) {
        // Example: with no main status and the skin init flag still unset, an animation is
        // requested; once onSkinStatus stores the flag, later launches get false.
        return !hasMainStatus && !SkinInitializePreference.isShowSkinInitialize(mContext);
    }

    @Override
    public boolean isActivityForeground() {
        // Read by the process; tracks onResume/onPause.
        return activityIsForeground;
    }

    @Override
    public boolean isFirstOpenApp() {
        // True only in the first session of the main interface, as set in init.
        return isNewUser;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the result for REQUEST_CODE_REQUEST_PERMISSION advances the process. Other request
        // codes are ignored here.
        if (requestCode == WidgetProcess.REQUEST_CODE_REQUEST_PERMISSION) {
            if (mWidgetProcess != null) {
                mWidgetProcess.nextProcess();
            }
        }
    }

    /**
     * Stage hooks with empty bodies take no action here; only the recovery callbacks change state,
     * through clickToInstallRecovery.
     */
    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessGDPRStart() {

    }

    @Override
    public void onProcessGDPR() {

    }

    @Override
    public void onProcessGDPREnd(boolean isShowed) {

    }

    @Override
    public void onProcessLocationStart() {

    }

    @Override
    public void onProcessLocation() {

    }

    @Override
    public void onProcessLocationEnd(boolean isShowed) {

    }


    @Override
    public void onProcessRecoveryStart() {

    }

    @Override
    public void onProcessRecovery() {
        // Marks the recovery stage as entered so onResume can check for the installed package.
        clickToInstallRecovery = true;

    }

    @Override
    public void onProcessRecoveryEnd(boolean recoveryShown, boolean recoveryForced) {
        // Keeps the flag only when recovery was actually shown; otherwise onResume will not try to
        // advance.
        clickToInstallRecovery = recoveryShown;
    }

    @Override
    public void onProcessMainAnimStart() {

    }

    @Override
    public void onProcessMainAnim() {

    }

    @Override
    public void onProcessMainAnimEnd() {

    }

    @Override
    public void onProcessMainStart() {

    }

    @Override
    public void onProcessMain() {

    }

    @Override
    public void onProcessMainEnd(boolean setupStageShown) {

    }

    @Override
    public void onProcessSkinAnimStart() {

    }

    @Override
    public void onProcessSkinAnim() {

    }

    @Override
    public void onProcessSkinAnimEnd() {

    }

    @Override
    public void onProcessSkinStart() {

    }

    @Override
    public void onProcessSkin() {

    }

    @Override
    public void onProcessSkinEnd(boolean recoveryForced) {

    }

    /**
     * No action at the end; onKeyDown reads completion directly through isComplete.
     */
    @Override
    public void onProcessEnd() {

    }
}
