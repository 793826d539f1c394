/*
 * Runs a settings screen whose switches and option rows each write a preference, log an analytics
 * event and then call setViewStatus, which repaints every highlight from the stored values rather
 * than from the click itself. onCreate must build the views in initViews before setViewStatus and
 * initEvents run, because both read the fields it fills. The screen also fills an ad container,
 * taking a finished pool cache first and otherwise requesting a fresh ad; it subscribes to
 * EventBus for purchase and cached-ad events between onCreate and onDestroy. When opened from the
 * widget-add flow, it shows an apply button and refreshes widgets in finish().
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.text.TextUtilsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.ad.AdSettingsPoolManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.FloatingWindowManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WeatherLockerUtils;
import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;
import weather.forecast.widget.weatherandclock.guide_alive.WidgetAliveGuideManager;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenSetting;
import weather.forecast.widget.weatherandclock.lockscreen.ServiceUtils;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.ui.relax.SSRelaxSettingActivity;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OpenDialogCallback {

    /**
     * Intent extra key for the launch source; onCreate compares its value with the literal 1, the
     * same value as EXTRA_FROM_APPLY_WIDGET, to detect the widget-add flow.
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final int EXTRA_FROM_APPLY_WIDGET = 1;
    public static final int FROM_MAIN_TEMP = 14534;
    private FrameLayout adIncludeLayout;
    private ImageView mIvBack;
    private TextView mTvTempC, mTvTempF;
    private TextView mTv24Hour, mTv12Hour;
    private TextView mLockOn, mLockOff;
    private TextView refresh1textview, refresh2textview, refresh3textview, refresh4textview, refresh5textview, refresh6textview;
    private TextView wind1textview, wind2textview, wind3textview, wind4textview, wind5textview;
    private TextView pres1textview, pres2textview, pres3textview, pres4textview, pres5textview, pres6textview;
    private TextView tvClosePushYes, tvClosePushNo;
    private LinearLayout lockerLayout;
    private TextView mReportMorOn, mReportMorOff, mReportNigOn, mReportNigOff;
    private View mScreenSaverContainer, mScreenSaverLine;
    private TextView mScreenSaverOn, mScreenSaverOff;
    /**
     * setViewStatus indexes these three arrays directly with the stored preference values, so wind
     * unit values must stay within 0..4, and pressure and interval values within 0..5.
     */
    private TextView[] windunitTextview = new TextView[5];
    private TextView[] presunitTextview = new TextView[6];
    private TextView[] internalTextview = new TextView[6];
    /**
     * Set once in onCreate from the default locale; getTvDrawable uses it to swap the left and
     * right pill shapes.
     */
    private boolean isRTL = false;
    private View mLayoutBackgroundSetting = null;
    private View applyWidgetLayout;
    private TextView mTextBackgroundSetting = null;
    private Context mContext = null;
    /**
     * This class never reassigns it, so every per-widget preference read and write here uses id 0.
     */
    private int widgetId = 0;
    private TextView mApplyWidget;
    private LinearLayout relax_linear;
    /**
     * True only when EXTRA_FROM carried 1; it controls the apply button's visibility and the
     * widget refresh in finish().
     */
    private boolean isFromAddWidget = false;
    private TextView mTvHelp;
    private View mWidgetUpdateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; both subscriber methods are declared to run on
        // the main thread.
        EventBus.getDefault().register(this);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mul_widget_setting);
        // A normal launch has no extra, so the default -1 leaves the flag false.
        if (1 == getIntent().getIntExtra(EXTRA_FROM, -1)) {
            isFromAddWidget = true;
        }
        mContext = this;
        StatisticalManager.getInstance().sendAllEvent(mContext, "A_open_setting");

        // Sizes the top image to the status bar height so the content starts below the transparent
        // status bar.
        ImageView topImageView = (ImageView) findViewById(R.id.mul_widget_setting_top_imageview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        layoutParams.height = ToolUtils.getStatusBarHeight(mContext);
        topImageView.setLayoutParams(layoutParams);
        ToolUtils.setTransparentBar(this, topImageView);
        isRTL = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
        // Order matters: initViews fills the fields and arrays that setViewStatus paints and that
        // initEvents attaches listeners to.
        initViews();
        setViewStatus();
        initEvents();
        // Logs a page-view event tagged with this class's simple name and the settings ad
        // placement string.
        AdPvAnalytics.sendAdPvEvent(mContext, getClass().getSimpleName(), getString(R.string.amber_ad_setting));

        initHelp();
        // The guide dialog's outcome comes back through onWidgetAliveSystemViewCallback; onDestroy
        // removes this registration.
        WidgetAliveGuideManager.getInstance().registerSystemViewCallback(this);
    }

    /**
     * The help group starts visible only when the guide manager reports that all its conditions
     * are met; tapping the item opens the guide dialog, and the callback then hides or shows the
     * group.
     */
    private void initHelp() {
        mTvHelp = (TextView) findViewById(R.id.tv_group_title_help);
        mWidgetUpdateView = findViewById(R.id.ll_settings_item_help_widget_update);
        mWidgetUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetAliveGuideManager.getInstance().showGuideDialog(mContext);
            }
        });

        if (WidgetAliveGuideManager.getInstance().isFillAllCondition(this)) {
            setHelpVisibility(true);
            // 展示UI
            StatisticalManager.getInstance().sendEvent(this, 16, "white_setting_show");
        } else {
            setHelpVisibility(false);
        }
    }

    /**
     * Runs on every return to the page, so a change made in SettingSetBackGroundActivity shows up
     * in both the label and the root color. Type 0 shows the photos text, type 2 shows the color
     * text and type 3 shows a fixed label; type 1 and any other value leave the label as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
        MobclickAgent.onResume(this);

        int bgType = MulPreference.getBackGroundStyle(SettingActivity.this);
        if (bgType == 0) {
            String text = getResources().getString(R.string.setting_background_text_using_photos);
            mTextBackgroundSetting.setText(text);
        } else if (bgType == 2) {
            String text = getResources().getString(R.string.setting_background_text_using_color);
            MulPreference.getBackGroundStaticColor(this);
            mTextBackgroundSetting.setText(text);
        } else if (bgType == 3) {
            mTextBackgroundSetting.setText("Picture Pro");
        }
        // Repaints the root background from the same stored style that chose the label above.
        setBackground();


        Map<String, String> properties = new HashMap<>();
        properties.put("THEME", bgType + " ");
    }

    /**
     * Besides finding views, this wires click handlers, fills the three index arrays, sets up the
     * privacy links and loads the ad. onEvent(PayVipEvent) calls it again, so a second run finds
     * the same views again, replaces the listeners and re-checks the paid-user visibility.
     */
    private void initViews() {

        mIvBack = (ImageView) findViewById(R.id.setting_back_image);
        mTvTempC = (TextView) findViewById(R.id.setting_temp_c_textview);
        mTvTempF = (TextView) findViewById(R.id.setting_temp_f_textview);
        mTv24Hour = (TextView) findViewById(R.id.setting_time_24h_textview);
        mTv12Hour = (TextView) findViewById(R.id.setting_time_12h_textview);
        mLockOn = (TextView) findViewById(R.id.setting_locker_on);
        mLockOff = (TextView) findViewById(R.id.setting_locker_off);
        refresh1textview = (TextView) findViewById(R.id.setting_refresh_1_textview);
        refresh2textview = (TextView) findViewById(R.id.setting_refresh_2_textview);
        refresh3textview = (TextView) findViewById(R.id.setting_refresh_3_textview);
        refresh4textview = (TextView) findViewById(R.id.setting_refresh_4_textview);
        refresh5textview = (TextView) findViewById(R.id.setting_refresh_5_textview);
        refresh6textview = (TextView) findViewById(R.id.setting_refresh_6_textview);
        wind1textview = (TextView) findViewById(R.id.setting_windspeed_unit_1_textview);
        wind2textview = (TextView) findViewById(R.id.setting_windspeed_unit_2_textview);
        wind3textview = (TextView) findViewById(R.id.setting_windspeed_unit_3_textview);
        wind4textview = (TextView) findViewById(R.id.setting_windspeed_unit_4_textview);
        wind5textview = (TextView) findViewById(R.id.setting_windspeed_unit_5_textview);
        pres1textview = (TextView) findViewById(R.id.setting_pres_unit_1_textview);
        pres2textview = (TextView) findViewById(R.id.setting_pres_unit_2_textview);
        pres3textview = (TextView) findViewById(R.id.setting_pres_unit_3_textview);
        pres4textview = (TextView) findViewById(R.id.setting_pres_unit_4_textview);
        pres5textview = (TextView) findViewById(R.id.setting_pres_unit_5_textview);
        pres6textview = (TextView) findViewById(R.id.setting_pres_unit_6_textview);
        lockerLayout = (LinearLayout) findViewById(R.id.layout_locker);
        mLayoutBackgroundSetting = findViewById(R.id.setting_background_layout);
        mTextBackgroundSetting = (TextView) findViewById(R.id.setting_background_text);

        // The "On" fields are bound to the *_no ids and the "Off" fields to the *_yes ids; onClick
        // maps a tap on "no" (do not close) to switching the report on.
        mReportMorOn = (TextView) findViewById(R.id.tv_close_moring_report_no);
        mReportMorOff = (TextView) findViewById(R.id.tv_close_moring_report_yes);
        mReportNigOn = (TextView) findViewById(R.id.tv_close_night_report_no);
        mReportNigOff = (TextView) findViewById(R.id.tv_close_night_report_yes);
        // Same inverted naming as the reports: the *_yes id turns the screen saver off and the
        // *_no id turns it on.
        mScreenSaverOff = (TextView) findViewById(R.id.tv_close_screen_saver_report_yes);
        mScreenSaverOn = (TextView) findViewById(R.id.tv_close_screen_saver_report_no);
        mScreenSaverLine = findViewById(R.id.ll_screen_saver_setting_view_line);
        mScreenSaverContainer = findViewById(R.id.ll_screen_saver_setting_view);
        mApplyWidget = (TextView) findViewById(R.id.widget_apply);
        applyWidgetLayout = findViewById(R.id.widget_apply_layout);

        mReportMorOn.setOnClickListener(this);
        mReportMorOff.setOnClickListener(this);
        mReportNigOn.setOnClickListener(this);
        mReportNigOff.setOnClickListener(this);
        mApplyWidget.setOnClickListener(this);
        mScreenSaverOff.setOnClickListener(this);
        mScreenSaverOn.setOnClickListener(this);
        // The block-ad row goes to onClick, which opens the VIP dialog.
        findViewById(R.id.ll_block_ad).setOnClickListener(this);

        // Array position is the stored refresh interval value; for example, a stored 3 highlights
        // refresh4textview.
        internalTextview[0] = refresh1textview;
        internalTextview[1] = refresh2textview;
        internalTextview[2] = refresh3textview;
        internalTextview[3] = refresh4textview;
        internalTextview[4] = refresh5textview;
        internalTextview[5] = refresh6textview;

        windunitTextview[0] = wind1textview;
        windunitTextview[1] = wind2textview;
        windunitTextview[2] = wind3textview;
        windunitTextview[3] = wind4textview;
        windunitTextview[4] = wind5textview;

        presunitTextview[0] = pres1textview;
        presunitTextview[1] = pres2textview;
        presunitTextview[2] = pres3textview;
        presunitTextview[3] = pres4textview;
        presunitTextview[4] = pres5textview;
        presunitTextview[5] = pres6textview;

        checkIfShowLockerSwitch();

        tvClosePushYes = (TextView) findViewById(R.id.tv_close_push_yes);
        tvClosePushNo = (TextView) findViewById(R.id.tv_close_push_no);
        // "Yes" stores that the user closed push messages and "No" reopens them; each then
        // repaints so the pill moves.
        tvClosePushYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MulPreference.setUserClosePushOrNot(mContext, true);
                setViewStatus();
            }
        });
        tvClosePushNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MulPreference.setUserClosePushOrNot(mContext, false);
                setViewStatus();
            }
        });

        // Underlined link that opens the terms of service URL through an ACTION_VIEW intent; if no
        // app can handle it, the ActivityNotFoundException is caught and the tap does nothing.
        TextView tv_ad_private_per = (TextView) findViewById(R.id.tv_ad_private_per);
        tv_ad_private_per.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_ad_private_per.getPaint().setAntiAlias(true);
        tv_ad_private_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.amber_product_terms_of_service)));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tv_gdpr = (TextView) findViewById(R.id.tv_gdpr);
        // The GDPR entry appears only for users that PrivacyManager classes as EEA users; everyone
        // else gets it as GONE.
        if (PrivacyManager.getInstance().isEEAUser(mContext)) {
            tv_gdpr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_gdpr.getPaint().setAntiAlias(true);
            tv_gdpr.setVisibility(View.VISIBLE);
            tv_gdpr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both dialog callbacks are empty, so this screen does not act on the dialog's
                    // result.
                    PrivacyManager.getInstance().showGDPRDialogNow(SettingActivity.this, new PrivacyManager.IPrivacyDialogListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismissed(int type) {

                        }
                    });
                }
            });
        } else {
            tv_gdpr.setVisibility(View.GONE);
        }

        // Must be assigned before initAdmanager, which clears this container and adds to it.
        adIncludeLayout = (FrameLayout) findViewById(R.id.setting_ad_include_container);

        // Any exception during ad setup is caught and printed, so the rest of initViews still runs
        // and the page opens without an ad.
        try {
            initAdmanager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Users who paid to block ads have the push notification row hidden; re-running after a
        // purchase event updates this.
        if (AmberAdBlocker.hasPayForBlockerAd(mContext)) {
            findViewById(R.id.ll_push_notification).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_push_notification).setVisibility(View.VISIBLE);
        }
        relax_linear = (LinearLayout) findViewById(R.id.ll_screen_saver_relax_setting);
        relax_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRelaxSettingActivity();
            }
        });
    }

    private void startRelaxSettingActivity() {
        //open activity
        SSRelaxSettingActivity.start(mContext);
    }

    private void checkIfShowLockerSwitch() {
        boolean isShow = isShowLockerSwitch();
        if (isShow) {
            lockerLayout.setVisibility(View.GONE);
        } else {
            lockerLayout.setVisibility(View.GONE);
        }
    }

    // 如果AmberLocker能使用，就显示锁屏
    private boolean isShowLockerSwitch() {

        // Returns true when no main locker is recorded (null or empty) or when the recorded
        // package starts with the given prefix, and false for any other package.
        final String mainLockerPkg = LockScreenSetting.getMainLocker(mContext);
        if (TextUtils.isEmpty(mainLockerPkg) ||
                mainLockerPkg.startsWith("mobi.rennovik.ezweather.locker.weather")) {
            return true;
        }
        return false;
    }

    /**
     * Maps the stored style to the root color. Types 1 and 2 parse the stored static color string,
     * type 2 inside a try block; types 0, 3 and any unknown value use the fixed default color.
     */
    private void setBackground() {
        int bgType = MulPreference.getBackGroundStyle(mContext);
        if (bgType == 0) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        } else if (bgType == 1) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor(MulPreference.getBackGroundStaticColor(mContext)));
        } else if (bgType == 2) {
            try {
                findViewById(R.id.root_view).setBackgroundColor(Color.parseColor(MulPreference.getBackGroundStaticColor(mContext)));
            } catch (IllegalStateException | IllegalArgumentException e) {
                findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
                e.printStackTrace();
            }
        } else if (bgType == 3) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        } else {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        }
    }

    /**
     * Two-option switches go to this activity's onClick. Each option cell of the unit and interval
     * rows shares one listener per row, which finds the tapped cell by identity in its array.
     */
    private void initEvents() {
        mIvBack.setOnClickListener(this);
        mTvTempC.setOnClickListener(this);
        mTvTempF.setOnClickListener(this);
        mTv24Hour.setOnClickListener(this);
        mTv12Hour.setOnClickListener(this);
        mLockOn.setOnClickListener(this);
        mLockOff.setOnClickListener(this);

        for (TextView textview : windunitTextview) {
            textview.setOnClickListener(windunitOnclickLister);
        }
        for (TextView textview : internalTextview) {
            textview.setOnClickListener(internalOnclickLister);
        }
        for (TextView textview : presunitTextview) {
            textview.setOnClickListener(presunitOnClickListener);
        }

        // Opens the background picker; when the user comes back, onResume refreshes the label and
        // root color.
        mLayoutBackgroundSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SettingSetBackGroundActivity.class);
                mContext.startActivity(intent);
                StatisticalManager.getInstance().sendDefaultEvent(mContext, "B_theme_select");
            }
        });
    }

    /**
     * Puts widgetId into the result under the appWidgetId key, opens FragmentManagerActivity with
     * the same id, then ends through the overridden finish().
     */
    private void commitSetting() {
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", widgetId);
        setResult(RESULT_OK, resultValue);
        startActivity(new Intent(mContext, FragmentManagerActivity.class).putExtra("appWidgetId", widgetId));
        finish();
    }

    /**
     * Dispatches on view id; most branches write a preference and log an event with a "key"
     * property. After the chain, setViewStatus repaints everything except after a locker-on tap,
     * whose branch repaints only its own two views because enabling may stop at the install or
     * permission dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        HashMap<String, String> properties = new HashMap<>();
        if (id == R.id.setting_back_image) {
            this.finish();
        } else if (id == R.id.setting_temp_c_textview) {
            MulPreference.setCelsiusStat(mContext, widgetId, true);
            properties.put("key", "temp_c");
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Temp_Unit", properties);
        } else if (id == R.id.setting_temp_f_textview) {
            properties.put("key", "temp_f");
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Temp_Unit", properties);
            MulPreference.setCelsiusStat(mContext, widgetId, false);
        } else if (id == R.id.setting_time_12h_textview) {
            // Both time-format branches also set setSetTimeStat to true, recording that the format
            // was chosen explicitly, before storing the 24-hour flag.
            MulPreference.setSetTimeStat(mContext, widgetId, true);
            MulPreference.set24FormatStat(mContext, false, widgetId);
            properties.put("key", "format_24");
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Time_Format", properties);
        } else if (id == R.id.setting_time_24h_textview) {
            MulPreference.setSetTimeStat(mContext, widgetId, true);
            MulPreference.set24FormatStat(mContext, true, widgetId);
            properties.put("key", "format_12");
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Time_Format", properties);
        } else if (id == R.id.setting_locker_on) {
            // Enabling the locker needs two things in turn: the weather locker must be installed,
            // otherwise an install dialog shows, and overlay drawing must be allowed, otherwise a
            // permission dialog shows. Only when both hold are the main locker set, the lock
            // screen opened and the service launched.
            if (!WeatherLockerUtils.isInstallWeatherLocker(mContext)) {
                WeatherLockerUtils.showWeatherLockerDialog(mContext);
            } else {

                if (!FloatingWindowManager.canDrawOverlayViews(this)) {

                    FloatingWindowManager.getInstance().showSettingFloatingDialog(this);
                } else {
                    LockScreenSetting.setMainAndSkinLocker(mContext, "mobi.rennovik.ezweather.locker.weather.weatherlocker");
                    LockScreenSetting.openLockScreen(mContext);
                    ServiceUtils.launchMainLockerService(mContext);

                    properties.put("key", "locker_on");
                    StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_locker", properties);

                    // Paints from the actual opened state rather than assuming success, using the
                    // fixed left and right drawables directly instead of getTvDrawable.
                    if (LockScreenSetting.isAmberLockerOpened(mContext)) {
                        mLockOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_l));
                        mLockOff.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } else {
                        mLockOn.setBackgroundColor(Color.parseColor("#00ffffff"));
                        mLockOff.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_r));
                    }
                }
            }
        } else if (id == R.id.setting_locker_off) {
            LockScreenSetting.closeLockScreen(mContext);
            properties.put("key", "locker_off");
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_locker", properties);
        } else if (id == R.id.tv_close_night_report_yes) {
            BriefReportPreference.saveNightSwitchOn(this, false);
        } else if (id == R.id.tv_close_night_report_no) {
            BriefReportPreference.saveNightSwitchOn(this, true);
        } else if (id == R.id.tv_close_moring_report_yes) {
            BriefReportPreference.saveMorningSwitchOn(this, false);
        } else if (id == R.id.tv_close_moring_report_no) {
            BriefReportPreference.saveMorningSwitchOn(this, true);
        } else if (id == R.id.ll_block_ad) {
            new VipPluginDialog(mContext, 1).show();
        } else if (id == R.id.widget_apply) {
            finish();
        } else if (id == R.id.tv_close_screen_saver_report_yes) {
            ScreenSaverManager.get().onSetScreenSaverOpenStatus(false);
        } else if (id == R.id.tv_close_screen_saver_report_no) {
            ScreenSaverManager.get().onSetScreenSaverOpenStatus(true);
        }

        // Locker-on is left out because its branch already painted its result or left a dialog
        // showing.
        if (id != R.id.setting_locker_on) {
            setViewStatus();
        }


    }

    /**
     * Returns the left-rounded pill for isLeft, mirrored under RTL; for example, when isRTL is
     * true, getTvDrawable(true) returns rounded_rectangle_r.
     */
    public Drawable getTvDrawable(boolean isLeft) {
        if (isRTL) {
            isLeft = !isLeft;
        }
        return isLeft ? getResources().getDrawable(R.drawable.rounded_rectangle_l) : getResources().getDrawable(R.drawable.rounded_rectangle_r);
    }

    /**
     * Repaints every control from stored state. In each two-option switch, the selected side gets
     * the rounded pill and the other side a transparent color. The temperature, time, locker and
     * push rows use the left pill for their first option, while the report and screen saver rows
     * put the on state on the right-shaped pill.
     */
    private void setViewStatus() {

        if (MulPreference.getUserClosePushOrNot(mContext)) {
            tvClosePushYes.setBackgroundDrawable(getTvDrawable(true));
            tvClosePushNo.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            tvClosePushNo.setBackgroundDrawable(getTvDrawable(false));
            tvClosePushYes.setBackgroundColor(Color.parseColor("#00000000"));
        }

        if (MulPreference.getCelsiusStat(mContext, widgetId)) {
            mTvTempF.setBackgroundColor(Color.parseColor("#00000000"));
            mTvTempC.setBackgroundDrawable(getTvDrawable(true));
        } else {
            mTvTempC.setBackgroundColor(Color.parseColor("#00ffffff"));
            mTvTempF.setBackgroundDrawable(getTvDrawable(false));
        }

        if (MulPreference.get24FormatStat(mContext, widgetId)) {
            mTv24Hour.setBackgroundDrawable(getTvDrawable(true));
            mTv12Hour.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            mTv24Hour.setBackgroundColor(Color.parseColor("#00ffffff"));
            mTv12Hour.setBackgroundDrawable(getTvDrawable(false));
        }

        if (LockScreenSetting.isAmberLockerOpened(mContext)) {
            mLockOn.setBackgroundDrawable(getTvDrawable(true));
            mLockOff.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            mLockOn.setBackgroundColor(Color.parseColor("#00ffffff"));
            mLockOff.setBackgroundDrawable(getTvDrawable(false));
        }

        if (BriefReportPreference.isMorningSwitchOn(this)) {
            mReportMorOn.setBackgroundDrawable(getTvDrawable(false));
            mReportMorOff.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            mReportMorOn.setBackgroundColor(Color.parseColor("#00ffffff"));
            mReportMorOff.setBackgroundDrawable(getTvDrawable(true));
        }

        if (BriefReportPreference.isNightSwitchOn(this)) {
            mReportNigOn.setBackgroundDrawable(getTvDrawable(false));
            mReportNigOff.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            mReportNigOn.setBackgroundColor(Color.parseColor("#00ffffff"));
            mReportNigOff.setBackgroundDrawable(getTvDrawable(true));
        }

        if (ScreenSaverManager.get().providerScreenSaverOpenStatus()) {
            mScreenSaverOn.setBackgroundDrawable(getTvDrawable(false));
            mScreenSaverOff.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            mScreenSaverOn.setBackgroundColor(Color.parseColor("#00ffffff"));
            mScreenSaverOff.setBackgroundDrawable(getTvDrawable(true));
        }

        // Every wind cell is first set to partly transparent white and then the stored index is
        // set to opaque white; for example, a stored 2 highlights wind3textview.
        int unit = MulPreference.getWindspeedUnit(mContext, widgetId);

        for (TextView textview : windunitTextview) {
            textview.setTextColor(Color.parseColor("#66ffffff"));
        }
        windunitTextview[unit].setTextColor(Color.parseColor("#ffffff"));


        // Same dim-then-highlight pattern for pressure, where indices 0..5 map to pres1..pres6.
        int pres_unit = MulPreference.getPresUnit(mContext, widgetId);

        for (TextView textview : presunitTextview) {
            textview.setTextColor(Color.parseColor("#66ffffff"));
        }
        presunitTextview[pres_unit].setTextColor(Color.parseColor("#ffffff"));


        // Same pattern for the refresh interval; the stored value is used directly as the array
        // index.
        int internal = MulPreference.getUpdateInterval(mContext, widgetId);

        for (TextView textview : internalTextview) {
            textview.setTextColor(Color.parseColor("#66ffffff"));
        }
        internalTextview[internal].setTextColor(Color.parseColor("#ffffff"));

        // Only shows the apply row; this method never hides it, so in other launches its
        // visibility comes from the layout.
        if (isFromAddWidget) {
            applyWidgetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the tapped cell by reference and stores its position as the unit; for example, tapping
     * wind2textview saves 1. The analytics key is the cell's visible text, and a
     * ClassCastException from the preference write is caught and printed. The repaint runs even
     * when no cell matched.
     */
    View.OnClickListener windunitOnclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < windunitTextview.length; i++) {
                if (windunitTextview[i] == v) {
                    try {
                        MulPreference.setWindspeedUnit(mContext, widgetId, i);
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("key", windunitTextview[i].getText().toString());
                        StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Wind_speed_unit", properties);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            setViewStatus();
        }
    };

    /**
     * Same identity lookup as the wind listener; tapping pres6textview saves 5 and logs the cell's
     * text under A_Pressure_unit.
     */
    View.OnClickListener presunitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < presunitTextview.length; i++) {
                if (presunitTextview[i] == v) {
                    MulPreference.setPresUnit(mContext, widgetId, i);
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("key", presunitTextview[i].getText().toString());
                    StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Pressure_unit", properties);
                    break;
                }
            }
            setViewStatus();
        }
    };

    /**
     * Stores the tapped refresh cell's position as the update interval, for example 0 for
     * refresh1textview, then logs its label and repaints.
     */
    View.OnClickListener internalOnclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < internalTextview.length; i++) {
                if (internalTextview[i] == v) {
                    MulPreference.setUpdateInterval(mContext, widgetId, i);
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("key", internalTextview[i].getText().toString());
                    StatisticalManager.getInstance().sendDefaultEvent(mContext, "A_Refresh_interval", properties);
                    break;
                }
            }
            setViewStatus();
        }

    };

    /**
     * Clears the container, then uses the pool's ad only when caching has finished and the ad is
     * non-null. In every other case it requests a new ad, and requestNativeAd may return without
     * requesting for paid users.
     */
    private void initAdmanager() {
        adIncludeLayout.removeAllViews();
        boolean isCacheFinish = AdSettingsPoolManager.getInstance().isCacheFinish();
        if (isCacheFinish) {
            AmberMultiNativeAd cacheAd = AdSettingsPoolManager.getInstance().getCacheAd();
            if (cacheAd != null) {
                renderAdView(cacheAd);
                return;
            }
        }
        requestNativeAd();
    }

    /**
     * Paid ad-free users get no request. The view binder maps the ad layout's icon, image, button,
     * title, description and privacy icon ids, and the manager is built with the app id, the
     * settings placement and the 250 banner size option.
     */
    private void requestNativeAd() {

        if (AmberAdBlocker.hasPayForBlockerAd(this)) {
            return;
        }

        AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.mul_widget_setting_ads).iconImageId(R.id.mul_widget_setting_ads_icon)
                .mainImageId(R.id.mul_widget_setting_ads_image).callToActionId(R.id.mul_widget_setting_ads_button)
                .titleId(R.id.mul_widget_setting_ads_title).textId(R.id.mul_widget_setting_ads_description).privacyInformationIconImageId(R.id.mul_widget_setting_ads_choice).build();

        AmberMultiNativeManager manager = new AmberMultiNativeManager(mContext, this.getString(R.string.amber_ad_app_id),
                this.getString(R.string.amber_ad_setting), viewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdRequest(AmberMultiNativeAd amberNativeAd) {

            }

            @Override
            public void onAdLoaded(AmberMultiNativeAd amberNativeAd) {
                // A loaded ad goes straight into the container through the same path as a cached
                // ad.
                renderAdView(amberNativeAd);
            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberNativeAd) {
                // Counts the impression for the user and sends one event to both analytics
                // channels, whose type flags are combined with a bitwise OR.
                AdUserInfo.getInstance(mContext).addAdShowCount("ad_value_setting_show");
                StatisticalManager.getInstance()
                        .sendEvent(mContext, UmengEvent.getInstance().getType() | FacebookEvent.getInstance().getType(), "setting_ad_impression");

            }

            @Override
            public void onAdFailed(String s) {
                // On failure the container is emptied; the null check covers a callback arriving
                // when the field is unset.
                if (adIncludeLayout != null) {
                    adIncludeLayout.removeAllViews();
                }
            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberNativeAd) {
                AdUserInfo.getInstance(mContext).addAdClickCount("ad_value_setting_click");
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberNativeAd) {

            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {
                // When the ad chain starts, the manager adds a spacer view to the container.
                amberMultiNativeManager.addSpaceViewToAdLayout(adIncludeLayout);
            }
        }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
        manager.requestAd();
    }

    /**
     * After a VIP purchase, hides the ad container and re-runs initViews and setViewStatus so that
     * the paid-user checks, such as hiding the push row, take effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent payVipEvent) {
        adIncludeLayout.setVisibility(View.GONE);
        initViews();
        setViewStatus();
    }

    /**
     * Receives an ad posted through EventBus; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCacheChance(AmberMultiNativeAd amberNativeAd) {
        if (amberNativeAd != null) {
            renderAdView(amberNativeAd);
        }
    }

    /**
     * Native ads first clear the pool's cached ad, then inflate through the binder layout, render,
     * and register the image, icon and call-to-action views for clicks before adding the view.
     * Banner ads add their own view, and any other kind adds nothing.
     */
    private void renderAdView(AmberMultiNativeAd amberNativeAd) {
        if (amberNativeAd.isNative()) {
            //AmberNativeAd
            AdSettingsPoolManager.getInstance().clearCacheAd();
            View adView = amberNativeAd.getAmberNativeAd().createAdView(adIncludeLayout);
            View imageView = adView.findViewById(R.id.mul_widget_setting_ads_image);
            View iconView = adView.findViewById(R.id.mul_widget_setting_ads_icon);
            View ctaView = adView.findViewById(R.id.mul_widget_setting_ads_button);
            amberNativeAd.getAmberNativeAd().renderAdView(adView);
            amberNativeAd.getAmberNativeAd().prepare(adView, Arrays.asList(imageView, iconView, ctaView));
            adIncludeLayout.addView(adView);
        } else if (amberNativeAd.isBanner()) {
            //AmberBannerAd
            adIncludeLayout.addView(amberNativeAd.getAmberBannerAd().getAdView());
        }
    }

    /**
     * Stops the page timer and analytics session before calling super, the reverse of onResume's
     * order.
     */
    @Override
    protected void onPause() {
        PageTimeUtils.onPause(this);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from REQUEST_CODE_OVERLAY, success is logged only if overlay permission is now
        // granted.
        if (requestCode == FloatingWindowManager.REQUEST_CODE_OVERLAY) {
            if (FloatingWindowManager.canDrawOverlayViews(this)) {
                StatisticalManager.getInstance().sendDefaultEvent(this, "float_pemission_set_success");
            }
        }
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
     * Removes both registrations made in onCreate so that neither EventBus nor the guide manager
     * keeps calling this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WidgetAliveGuideManager.getInstance().unregisterSystemViewCallback(this);
    }

    /**
     * Every exit that calls finish(), including the back arrow and the apply button, goes through
     * here. From the widget-add flow, widgets are updated first, and the result is always set to
     * RESULT_OK without data.
     */
    @Override
    public void finish() {
        if (isFromAddWidget) {
            RemoteViewUtil.updateWidget(mContext);
        }
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Shows or hides the help title and its item together, so the group never appears
     * half-visible.
     */
    private void setHelpVisibility(boolean visibility) {
        if (visibility) {
            mTvHelp.setVisibility(View.VISIBLE);
            mWidgetUpdateView.setVisibility(View.VISIBLE);
        } else {
            mTvHelp.setVisibility(View.GONE);
            mWidgetUpdateView.setVisibility(View.GONE);
        }

    }

    /**
     * Only SET_FAIL shows the help group again; SET_SUCCESS and any other result hide it.
     */
    @Override
    public void onWidgetAliveSystemViewCallback(BaseWidgetAliveGuideDialog dialog, Result result) {
        if (result == Result.SET_SUCCESS) {
            setHelpVisibility(false);
        } else if (result == Result.SET_FAIL) {
            setHelpVisibility(true);
        } else {
            setHelpVisibility(false);
        }
    }

}
