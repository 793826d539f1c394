/*
 * Plays a Lottie animation that gates an interstitial ad: the animation's start requests an ad,
 * and its end either shows the loaded ad or reports completion at once. playAnimationAndLoadAd
 * must set the app id, unit id and host activity before the animation starts, because the start
 * callback reads them. The ad callback stores the loaded ad in mInterstitialAd, and showAd reads
 * it when the animation ends, so an ad only appears if it loaded while the animation ran. Progress
 * goes out through the optional LottieAnimViewListener, with onComplete fired on one of two paths:
 * when the shown ad closes, or at the animation's end when no ad is shown.
 */
package weather.forecast.widget.weatherandclock.widget_status.process.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.widget_status.process.WidgetProcess;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class LottieAnimView extends LottieAnimationView {
    private String mAppId;
    private String mUnitId;
    /**
     * Kept for the ad manager and statistics calls, which run later from callbacks.
     */
    private Context mContext;
    /**
     * Set only by the ad-loaded callback; while it is null, showAd goes straight to onComplete.
     */
    private AmberInterstitialAd mInterstitialAd;
    private LottieAnimViewListener mListener;
    /**
     * Host whose foreground state decides in showAd whether the ad may be shown; when it is null
     * the ad is skipped.
     */
    private WidgetProcess.WidgetProcessActivity activity;

    public LottieAnimView(Context context) {
        this(context, null);
    }

    public LottieAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Returning true consumes every touch, so taps never pass through the view.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 播放动画，加载广告
        addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mListener != null) {
                    mListener.onAnimatorFinished();
                }
                showAd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mListener != null) {
                    mListener.onAnimatorStart();
                }
                // The ad request starts with the animation, so the ad has the animation's length
                // to load before showAd checks for it.
                loadAd();
            }
        });
    }

    public void setListener(LottieAnimViewListener listener) {
        mListener = listener;
    }

    public void playAnimationAndLoadAd(String appId, String unitId, WidgetProcess.WidgetProcessActivity activity) {
        // Stored before playAnimation because onAnimationStart calls loadAd, which returns early
        // when either id is empty.
        mAppId = appId;
        mUnitId = unitId;
        this.activity = activity;
        playAnimation();
    }

    /**加载广告*/
    private void loadAd() {
        // Without both ids no request is made and onLoadAd is not fired.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
            return;
        }
        if (mListener != null) {
            mListener.onLoadAd();
        }
        AmberInterstitialManager adManager = new AmberInterstitialManager(mContext, mAppId, mUnitId, new AmberInterstitialAdListener() {
            @Override
            public void onError(String error) {}
            @Override
            public void onAdRequest(AmberInterstitialAd adData) {}
            @Override
            public void onAdClose(AmberInterstitialAd adData) {
                if (mListener != null) {
                    mListener.onCloseAd();
                    mListener.onComplete();
                }
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd adData) {
                mInterstitialAd = adData;
            }
            /*** 广告被点击时调用*/
            @Override
            public void onAdClicked(AmberInterstitialAd adManager) {
                // The event name depends on whether the main widget is active; both branches send
                // type=second.
                if (WidgetStatusManager.getInstance().isMainWidget()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "second");
                    StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launch_cli", map);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "second");
                    StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launchskin_cli", map);
                }
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd adData) {
                if (WidgetStatusManager.getInstance().isMainWidget()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "second");
                    StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launch_show", map);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "second");
                    StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launchskin_show", map);
                }
            }
        });
        adManager.requestAd();
    }

    private void showAd() {
        // All four conditions must hold: the ad is present, it is loaded, a host is set and the
        // host is in the foreground. Otherwise onComplete fires right away instead of after an ad
        // close.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoad() &&
                activity != null && activity.isActivityForeground() ) {
            mInterstitialAd.showAd();
            if (mListener != null) {
                mListener.onShowAd();
            }
        } else {
            if (mListener != null) {
                mListener.onComplete();
            }
        }
    }

}
