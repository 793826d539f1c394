/*
 * Presenter for a paging screen saver. It holds the current page index, toolbar visibility and
 * sound choice, and pushes each change to the view. onStart and onStop bracket a per-minute ticker
 * that refreshes the time, and initTimerTicker and cancelClock manage a second per-minute ticker
 * for the clock. Data loads, theme clicks and page swipes all update index and then
 * changeControlStatus, and they save the choice only for content that exists locally. Ad requests
 * are guarded so only one batch runs at a time, and closing shows a loaded interstitial before the
 * activity finishes.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.List;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseActivity;
import weather.forecast.widget.weatherandclock.screensaver.data.SSBeanUtil;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;
import weather.forecast.widget.weatherandclock.screensaver.data.statistics.SSStatistics;
import weather.forecast.widget.weatherandclock.screensaver.receiver.SSPowerChargeReceiver;
import weather.forecast.widget.weatherandclock.screensaver.ui.saver.SSScreenSaverActivity;
import weather.forecast.widget.weatherandclock.screensaver.ui.theme.ThemeActivity;
import weather.forecast.widget.weatherandclock.screensaver.utils.SSBannerAdvertiseListener;
import weather.forecast.widget.weatherandclock.screensaver.utils.SSInterstitialAdListener;
import weather.forecast.widget.weatherandclock.screensaver.utils.SSPreference;

public class SSSaver2Presenter implements SSSaver2Contract.Presenter {
    /**
     * Cast to SSBaseActivity in onClose and the interstitial close callback, and to
     * SSScreenSaverActivity in onThemeViewClick, so it must be an activity of those types when
     * those paths run.
     */
    private Context mContext;
    private SSStatistics mStatistics;
    private SSSaver2Contract.View mView;
    /**
     * Stays null until initTimerTicker runs.
     */
    private ClockTimeTickerRunnable clockTimeTickerRunnable;
    private List<SSBean> data;
    /**
     * Current page position, shared by content loading, paging, close statistics and onDestroy.
     */
    private int index = 0;
    private boolean isControlShow = true;
    private boolean isVoiceChoice = false;
    /**
     * Seconds shown by the indicator countdown. onLoadIndicate decrements this field in place and
     * never restores it.
     */
    int mTickCount = 4;
    Handler mHandle;
    private AmberInterstitialAd mAdvertise;
    /**
     * Set before an ad batch starts; cleared by the first success or error callback from either
     * the banner or the interstitial. If the ad is skipped because it was paid off or the app id
     * is not positive, it stays true and later requests do nothing.
     */
    private boolean isLoading = false;
    /**
     * Starts at 1 for the first page shown. Each theme click or page selection adds one, and
     * onDestroy reports the total.
     */
    private int browseNum = 1;
    /**
     * Set on the first close so that a second close while the interstitial is up finishes straight
     * away.
     */
    private boolean isClose = false;
    /**
     * Starts at -1 so the first releaseVideo call with any non-negative position goes through.
     */
    private int lastPosition = -1;

    /**
     * Ordered from 10% to 100%, so entry i is the icon for (i + 1) * 10 percent.
     */
    private int[] BATTERY_STATUS_ICONS = {
            R.drawable.ss_ic_battery_10,
            R.drawable.ss_ic_battery_20,
            R.drawable.ss_ic_battery_30,
            R.drawable.ss_ic_battery_40,
            R.drawable.ss_ic_battery_50,
            R.drawable.ss_ic_battery_60,
            R.drawable.ss_ic_battery_70,
            R.drawable.ss_ic_battery_80,
            R.drawable.ss_ic_battery_90,
            R.drawable.ss_ic_battery_100
    };

    public SSSaver2Presenter(Context pContext, SSSaver2Contract.View pView) {
        this.mContext = pContext;
        mView = pView;
        mRunnable = new SSTimeTickerRunnable(pContext);
        mStatistics = new SSStatistics(mContext);
        // The no-argument Handler binds to the looper of the thread that builds the presenter, and
        // the delayed loading view in onClose runs on it.
        mHandle = new Handler();
    }

    @Override
    public void onStart() {
        TimeTickerManager.getInstance(mContext).registerTimeTicker(mContext, mRunnable);
    }

    @Override
    public void onStop() {
        TimeTickerManager.getInstance(mContext).unRegisterTimeTicker(mContext, mRunnable);
        // Also drops the clock ticker, so after a stop the clock needs initTimerTicker again.
        TimeTickerManager.getInstance(mContext).unRegisterTimeTicker(mContext, clockTimeTickerRunnable);
    }

    @Override
    public void onLoadData(String pFrom) {
        //  广告开始加载
        onRequestAdvertise();

        if (isVoiceChoice) {
            mView.onUpdateVoiceSwitchOpen(R.drawable.ss_ic_voice_on);
        } else {
            mView.onUpdateVoiceSwitchClose(R.drawable.ss_ic_voice_off);
        }

        // The saved choice replaces whatever index was before, so the view opens on the last
        // stored content.
        index = ScreenSaverManager.get().onReadCurrentContentChoice();
        mView.onUpdateContent(index);
        changeControlStatus();
    }

    @Override
    public void onUpdateBatteryStatus(Intent intent) {
        int batteryLevel = intent.getIntExtra("level", 0);
        int batteryScale = intent.getIntExtra("scale", 100);
        // Example: level 57 and scale 100 give percent 57 and index 5, so the icon is entry 4
        // (50%) and the title reads "57%". Level 100 gives index 10 and icon entry 9. Level 5
        // gives index 0, so the title shows "10%".
        int percent = batteryLevel * 100 / batteryScale;
        int index = percent / 10;
        // Levels below 10% are shown as 10%
        if (SSPowerChargeReceiver.isCharging(mContext)) {
            mView.onUpdateBatteryIcon(R.mipmap.ss_ic_battery_ing);
            if (index == 0) {
                mView.onUpdateBatteryTitle("10%");
            } else {
                mView.onUpdateBatteryTitle(percent + "%");
            }
        } else {
            if (index == 0) {
                mView.onUpdateBatteryIcon(BATTERY_STATUS_ICONS[0]);
                mView.onUpdateBatteryTitle("10%");
            } else {
                mView.onUpdateBatteryIcon(BATTERY_STATUS_ICONS[index - 1]);
                mView.onUpdateBatteryTitle(percent + "%");
            }
        }
    }

    @Override
    public void onLoadDataFromThemeClick(int position) {
        //  主题切换
        index = position;
        browseNum++;
        onRequestAdvertise();
        // The choice is stored only for content that exists locally, but the view is told to show
        // the position in every case.
        if (isExistLocal(position)) {
            if (isVoiceChoice) {
                mView.onUpdateVoiceSwitchOpen(R.drawable.ss_ic_voice_on);
            } else {
                mView.onUpdateVoiceSwitchClose(R.drawable.ss_ic_voice_off);
            }
            ScreenSaverManager.get().onSaveCurrentContentChoice(position);
        }
        mView.onUpdateContent(position);
        changeControlStatus();
    }

    @Override
    public void onVideoViewClick() {
        if (isControlShow) {
            isControlShow = false;
            mView.onHiddenControlToolBar();
        } else {
            isControlShow = true;
            // The toolbar receives whether the content exists locally, so its controls can reflect
            // that.
            boolean exitLocal = isExistLocal(index);
            mView.onShowControlToolBar(exitLocal);
        }
    }

    @Override
    public void onVoiceSwitchTransfer() {
        //  音量开关切换
        if (isVoiceChoice) {
            isVoiceChoice = false;
            mView.onUpdateVoiceSwitchClose(R.drawable.ss_ic_voice_off);
        } else {
            isVoiceChoice = true;
            mView.onUpdateVoiceSwitchOpen(R.drawable.ss_ic_voice_on);
        }
    }

    @Override
    public void onVoiceOpenFromTimer() {
        isVoiceChoice = true;
        mView.onUpdateVoiceSwitchOpen(R.drawable.ss_ic_voice_on);
    }

    @Override
    public void onContentTransfer() {
    }

    private void onContentChange() {
    }

    @Override
    public void onClose(String pFrom) {
        //  关闭：首次关闭时先展示插屏广告
        if (isClose) {
            ((SSBaseActivity) mContext).finish();
            if (ScreenSaverManager.get().providerCallback() != null) {
            }
        } else {
            // Marked before the ad is shown, so the interstitial's close callback or a repeated
            // close can finish the activity.
            isClose = true;
            if (mAdvertise != null) {
                mAdvertise.showAd();
                // After 400 ms the loading view goes up behind the interstitial. It is posted on
                // mHandle, not run at once.
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.onShowLoadingView();
                    }
                }, 400);
            } else {
                // With no loaded interstitial the flag is rolled back and the activity finishes
                // immediately.
                isClose = false;
                mView.onActivityFinish();
                ((SSBaseActivity) mContext).finish();
                if (ScreenSaverManager.get().providerCallback() != null) {
                }
            }
            // Sent only on this first-close path, with the sound choice as "true" or "false" and
            // the current page index.
            mStatistics.onTestSaverMainClose(pFrom
                    , isVoiceChoice ? "true" : "false"
                    , "" + index);
        }
    }

    @Override
    public void onPageSelected(int selected, View playView) {
        // Swiping always forces the toolbar visible, whatever its previous state.
        // changeControlStatus runs first with the old visibility flag and is then overridden by
        // onShowControlToolBar below.
        index = selected;
        browseNum++;
        changeControlStatus();
        boolean isExist = isExistLocal(selected);
        if (isExist) {
            ScreenSaverManager.get().onSaveCurrentContentChoice(index);
        }
        mView.onShowControlToolBar(isExist);
        isControlShow = true;
        mView.playVideo(selected, playView);
    }

    /**
     * Shows or hides the toolbar to match isControlShow, so state from earlier taps carries across
     * content changes.
     */
    private void changeControlStatus() {
        if (isControlShow) {
            boolean exitLocal = isExistLocal(index);
            mView.onShowControlToolBar(exitLocal);
        } else {
            mView.onHiddenControlToolBar();
        }
    }

    @Override
    public void onLoadIndicate() {
        if (ScreenSaverManager.get().providerScreenSaverIndicateOpen()) {
            mView.onShowIndicate();
            mView.onUpdateIndicateTime(mTickCount);
            // The timer runs mTickCount seconds at one-second steps. Each tick and the finish each
            // take one off the field and push the new value to the view.
            new CountDownTimer(mTickCount * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTickCount--;
                    mView.onUpdateIndicateTime(mTickCount);
                }

                @Override
                public void onFinish() {
                    mTickCount--;
                    mView.onUpdateIndicateTime(mTickCount);
                    mView.onHiddenIndicate();
                }
            }.start();

        }
    }

    @Override
    public void onShowMainScreenSaverStatistics(String pFrom) {
        if (mStatistics != null) {
            // Only "charge" and "tab_news" call a preference writer. Any other source just reports
            // the two stored counts.
            if ("charge".equals(pFrom)) {
                SSPreference.saveScreenSaverChargeShowCount(mContext);
            } else if ("tab_news".equals(pFrom)) {
                SSPreference.saveScreenSaverTabShowCount(mContext);
            }
            mStatistics.onTestSaverMainShow(pFrom
                    , "" + SSPreference.readScreenSaverChargeShowCount(mContext)
                    , "" + SSPreference.readScreenSaverTabShowCount(mContext));
        }
    }

    @Override
    public void releaseVideo(int position, int index, View releaseView) {
        // The parameter index shadows the field. A repeated call for the same position releases
        // nothing.
        if (lastPosition != position) {
            lastPosition = position;
            mView.releaseVideo(index, true, releaseView);
        }
    }

    @Override
    public void onFuncToLast() {
    }

    @Override
    public void onThemeViewClick() {
        // The theme button preference is touched only when the manager exposes a preference
        // object.
        StatisticalManager.getInstance().sendAllEvent(mContext, "t_saver_in");
        if (ScreenSaverManager.get().mPerference != null) {
            ScreenSaverManager.get().mPerference.setSSThemeButtonStatus();
        }
        Intent intent = new Intent(mContext, ThemeActivity.class);
        // NEW_TASK lets the start succeed from a non-activity context. The transition call below
        // still needs the context to be an SSScreenSaverActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ((SSScreenSaverActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    }

    @Override
    public List<SSBean> fillData() {
        data = SSBeanUtil.getData(mContext);
        return data;
    }

    private void onRequestAdvertise() {
        // Skips the request while a previous batch is still waiting for a callback.
        if (!isLoading) {
            isLoading = true;
            // A paid ad block and a non-positive app id both hide the ad container and request
            // nothing.
            if (AmberAdBlocker.hasPayForBlockerAd(mContext)) {
                mView.onHiddenAdvertiseContainer();
            } else if (ScreenSaverManager.get().providerAppId() <= 0) {
                mView.onHiddenAdvertiseContainer();
            } else {
                loadBottomBanner();
                loadAdvertise();
            }
        }
    }

    private void loadBottomBanner() {
        // A non-positive banner id hides the container. A positive id is used as a string resource
        // id, just like the app id.
        if (ScreenSaverManager.get().providerAdvertiseBannerId() <= 0) {
            mView.onHiddenAdvertiseContainer();
        } else {
            AmberBannerManager amberBannerManager = new AmberBannerManager(mContext
                    , mContext.getResources().getString(ScreenSaverManager.get().providerAppId())
                    , mContext.getResources().getString(ScreenSaverManager.get().providerAdvertiseBannerId())
                    , new SSBannerAdvertiseListener() {
                @Override
                public void onAdLoaded(AmberBannerAd ad) {
                    super.onAdLoaded(ad);
                    // Either ad type clearing isLoading lets a later call request both ads again.
                    isLoading = false;
                    if (ad != null && ad.getAdView() != null) {

                    }
                }

                @Override
                public void onAdClicked(AmberBannerAd ad) {
                    StatisticalManager.getInstance()
                            .sendAllEvent(mContext, "ad_meditation_page_cli");
                }

                @Override
                public void onLoggingImpression(AmberBannerAd ad) {
                    StatisticalManager.getInstance()
                            .sendAllEvent(mContext, "ad_meditation_page_show");
                }

                @Override
                public void onError(String adError) {
                    isLoading = false;
                    // On a banner failure the container is emptied, including any space view added
                    // when the chain began.
                    mView.onProviderAdvertiseContainer().removeAllViews();
                }

                @Override
                public void onBannerAdChainBeginRun(IAmberBannerManager impl) {
                    // Before the banner chain runs, a space view is put into the container through
                    // the passed-in manager.
                    impl.addSpaceViewToAdLayout(mView.onProviderAdvertiseContainer());
                }
            }, mView.onProviderAdvertiseContainer()
                    , AmberBannerAd.AMBER_BANNER_SIZE_50);
            amberBannerManager.requestAd();
        }
    }

    private void loadAdvertise() {
        // With no positive interstitial id nothing is requested, so mAdvertise stays null and
        // onClose finishes at once.
        if (ScreenSaverManager.get().providerAdvertiseTableScreenId() > 0) {
            AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(mContext
                    , mContext.getResources().getString(ScreenSaverManager.get().providerAppId())
                    , mContext.getResources().getString(ScreenSaverManager.get().providerAdvertiseTableScreenId())
                    , new SSInterstitialAdListener() {
                @Override
                public void onAdLoaded(AmberInterstitialAd ad) {
                    super.onAdLoaded(ad);
                    isLoading = false;
                    // Keeping the loaded ad lets the next onClose show it.
                    mAdvertise = ad;
                }

                @Override
                public void onError(String adError) {
                    isLoading = false;
                }

                @Override
                public void onAdClose(AmberInterstitialAd ad) {
                    super.onAdClose(ad);
                    // Closing the interstitial ends the close sequence begun in onClose by
                    // resetting the flag and finishing the activity.
                    isClose = false;
                    mView.onActivityFinish();
                    ((SSBaseActivity) mContext).finish();
                    if (ScreenSaverManager.get().providerCallback() != null) {
                    }
                }

                @Override
                public void onAdClicked(AmberInterstitialAd ad) {
                    StatisticalManager.getInstance()
                            .sendAllEvent(mContext, "ad_meditation_back_cli");
                }

                @Override
                public void onLoggingImpression(AmberInterstitialAd ad) {
                    StatisticalManager.getInstance()
                            .sendAllEvent(mContext, "ad_meditation_back_show");
                }
            });
            amberInterstitialManager.requestAd();
        }
    }

    @Override
    public boolean isExistLocal(int index) {
        // Delegates to the data helper with the same position numbering used for index.
        return SSBeanUtil.isExistLocal(mContext, index);
    }

    @Override
    public void initTimerTicker() {
        // Any earlier clock ticker is unregistered before the replacement is made, so repeated
        // calls keep one clock registration.
        if (clockTimeTickerRunnable != null) {
            TimeTickerManager.getInstance(mContext).unRegisterTimeTicker(mContext, clockTimeTickerRunnable);
        }
        clockTimeTickerRunnable = new ClockTimeTickerRunnable(mContext);
        TimeTickerManager.getInstance(mContext).registerTimeTicker(mContext, clockTimeTickerRunnable);
    }

    @Override
    public void cancelClock() {
        if (clockTimeTickerRunnable != null) {
            TimeTickerManager.getInstance(mContext).unRegisterTimeTicker(mContext, clockTimeTickerRunnable);
        }
    }

    @Override
    public void setVoice(boolean flag) {
        // Sets the flag only. The voice icon is refreshed later by onLoadData or a theme click.
        isVoiceChoice = flag;
    }

    @Override
    public void onDestroy() {
        // A negative stored count is reported as 0. Example: -1 becomes 0, while 3 stays 3.
        int downLoadNum = ScreenSaverManager.get().mPerference.onReadDownLoadNum();
        if (downLoadNum < 0) {
            downLoadNum = 0;
        }
        mStatistics.onTestSaverBInfo(browseNum, downLoadNum, index);
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public void setPosition(int position) {
        index = position;
    }

    @Override
    public void onRealScreenShowShowEvent(String pFrom) {
        if (mStatistics != null) {
            mStatistics.onTestSaverMainRealShow(pFrom
                    , "" + SSPreference.readScreenSaverChargeShowCount(mContext)
                    , "" + SSPreference.readScreenSaverTabShowCount(mContext));
        }
    }


    private SSTimeTickerRunnable mRunnable;

    private class SSTimeTickerRunnable extends TimeTickerManager.AbsTimeTickerRunnable {

        public SSTimeTickerRunnable(Context context) {
            // Main-thread ticker firing every 60000 ms with no adjustment. Each run refreshes the
            // time on the view.
            this(context, "lib_widget_screen_saver", false, true, 60000L);
        }

        public SSTimeTickerRunnable(Context context, String name, boolean canAdjust, boolean useMainThread, long intervalMillis) {
            super(context, name, canAdjust, useMainThread, intervalMillis);
        }

        @Override
        public boolean onPerform(Context context, int count) {
            // Returns true after every run, including when the view is null.
            if (mView != null) {
                mView.onUpdateTime();
            }
            return true;
        }
    }

    private class ClockTimeTickerRunnable extends TimeTickerManager.AbsTimeTickerRunnable {

        public ClockTimeTickerRunnable(Context context) {
            // Same minute interval as the time ticker but registered under its own name, so it can
            // be unregistered separately.
            this(context, "lib_widget_screen_saver_clock", false, true, 60000L);
        }

        public ClockTimeTickerRunnable(Context context, String name, boolean canAdjust, boolean useMainThread, long intervalMillis) {
            super(context, name, canAdjust, useMainThread, intervalMillis);
        }

        @Override
        public boolean onPerform(Context context, int count) {
            if (mView != null) {
                // Passes the ticker's run count to the view along with the clock update.
                mView.onUpdateClock(count);
            }
            return true;
        }
    }
}
