/*
 * Runs the startup splash and a startup interstitial ad together. initStartAd hides the splash at
 * once when there is no network; otherwise it requests an ad and starts a countdown that limits
 * the wait. The wait ends at the first of three events: the timer finishing, a load error, or an
 * ad impression. Each one hides the splash after a delay and tells the listener what happened.
 * needShowInterstitial is cleared whenever the splash is hidden, so an ad that loads late is not
 * shown. The listener is null-checked at every use, so set it before initStartAd or its early
 * callbacks are lost.
 */
package weather.forecast.widget.weatherandclock.common.ad;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class StartAdController {

    private Context context;

    private DisplayMainPageListener displayMainPageListener;
    /**
     * The splash view being controlled; its visibility also serves as the loading state that
     * isStartAdLoadingDisplay reports.
     */
    private final View startAnimPage;
    private AmberInterstitialAd amberInterstitialAd;
    private CountDownTimer countDownTimerInterstitial;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked in onAdLoaded; it stays true until the splash is hidden or a caller clears it.
     */
    private boolean needShowInterstitial = true;

    public StartAdController(@NonNull Context context, ViewGroup viewGroup, boolean isWpFunctionOpen) {
        this.context = context;
        // Uses the quote splash layout when isWpFunctionOpen is true, otherwise the star animation
        // layout.
        startAnimPage = viewGroup.findViewById(isWpFunctionOpen ? R.id.splash_quote_anim_layout : R.id.layout_star_anim);
        // The timeout comes from a preference in seconds, so 5 gives 5000 ms; onTick is empty, so
        // only onFinish has any effect.
        countDownTimerInterstitial = new CountDownTimer(WidgetPreference.getStartInterstitialAdRequestTime(context) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Timeout path: hide the splash and report false, meaning no ad was shown.
                hideStartPageAnim();
                if (displayMainPageListener != null) {
                    displayMainPageListener.showMainPage(false);
                }
            }
        };
    }

    /**
     * Stops the timeout so onFinish cannot report again after an ad or an error has already ended
     * the wait.
     */
    public void cancelCountDown() {
        if (countDownTimerInterstitial != null) {
            countDownTimerInterstitial.cancel();
        }
    }

    /**
     * The offline path never calls showMainPage; the listener only gets displayMainPage, from
     * hideStartPageAnim.
     */
    public void initStartAd() {
        if (!CommonUtils.isNetworkAvaliable(context)) {
            hideStartPageAnim();
        } else {
            loadInterstitialAd();
        }
    }

    public boolean isStartAdLoadingDisplay() {
        return startAnimPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a new manager on every call and wires the ad callbacks into the splash and timer
     * state.
     */
    private void loadInterstitialAd() {
        Resources resources = context.getResources();
        String appId = resources.getString(R.string.amber_ad_app_id);
        String placeId = resources.getString(R.string.amber_ad_start_interstitial);
        AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(context, appId, placeId, new AmberInterstitialAdListener() {
            @Override
            public void onError(String s) {
                // Cancels the timer first so the timeout cannot send a second showMainPage(false).
                cancelCountDown();
                hideStartPageAnim();
                if (displayMainPageListener != null) {
                    displayMainPageListener.showMainPage(false);
                }
            }

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                StartAdController.this.amberInterstitialAd = amberInterstitialAd;
                // Shows the ad immediately only while it is still wanted; the field is cleared
                // after showAd, so one loaded ad is shown once.
                if (needShowInterstitial && StartAdController.this.amberInterstitialAd != null && StartAdController.this.amberInterstitialAd.isAdLoad()) {
                    StartAdController.this.amberInterstitialAd.showAd();
                    StartAdController.this.amberInterstitialAd = null;
                }
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                AdUserInfo.getInstance(context).addAdClickCount("ad_value_startpage_click");
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                // After 400 ms the timeout is cancelled and the splash hidden, so the timer cannot
                // call showMainPage(false) while the ad is on screen.
                AdUserInfo.getInstance(context).addAdShowCount("ad_value_startpage_show");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelCountDown();
                        hideStartPageAnim();
                    }
                }, 400);
            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                if (displayMainPageListener != null) {
                    // True marks the path where an ad was actually shown and then closed.
                    displayMainPageListener.showMainPage(true);
                }
            }
        });
        // The timer starts before the request, so an error reported inside requestAd can cancel
        // it. The timeout covers loading and showing the ad.
        countDownTimerInterstitial.start();
        amberInterstitialManager.requestAd();
    }

    private void hideStartPageAnim() {
        // Cleared first so that any onAdLoaded arriving later skips showing the ad.
        needShowInterstitial = false;
        // If the splash is already gone, nothing is posted and displayMainPage is not called
        // again.
        if (startAnimPage.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimPage.setVisibility(View.GONE);
                    if (displayMainPageListener != null) {
                        displayMainPageListener.displayMainPage();
                    }
                }
            }, 600);
        }
    }

    public void setNeedShowInterstitial(boolean needShowInterstitial) {
        this.needShowInterstitial = needShowInterstitial;
    }

    public void setDisplayMainPageListener(DisplayMainPageListener displayMainPageListener) {
        this.displayMainPageListener = displayMainPageListener;
    }

    /**
     * displayMainPage fires once the splash view is removed; showMainPage gets true after an ad
     * closes and false on timeout or error.
     */
    public interface DisplayMainPageListener {

        void displayMainPage();

        void showMainPage(boolean bgmanage);
    }
}
