/*
 * Coordinates the loading of one banner ad within a chain of controllers and decides when a loaded
 * ad or an error reaches the outer listener. Each controller reads its ids from the extras map,
 * and its inner AdapterEventListener receives ad events and forwards them outward alongside
 * analytics calls. When loadMethod is 1, the chain runs in sequence and an error starts the next
 * controller's load. Otherwise, delivery waits until canResultNow or a timeout allows it.
 * canResultNow is set for step 0, by setIsMultiType, or when passed down from a failed
 * predecessor, and setResulted blocks later deliveries.
 */
package com.dorroto.sdk.amberadsdk.banner.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.manager.AmberBannerManagerImpl;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AmberBannerController {

    protected final Context context;
    protected final WeakReference<Context> activityContext;
    /**
     * isTimeOut and canResultNow each open the gate for delivering a stored ad, and isResulted
     * closes it for good. hasError and errorMsg remember a failure so it can be passed on once
     * this controller is allowed to result.
     */
    private boolean isTimeOut = false;
    private boolean isResulted = false;
    private boolean canResultNow = false;
    private boolean hasError = false;
    /**
     * In multi-type mode, delivery skips sendAdFill(true), but sendAdFill(false) still runs when
     * an ad loads.
     */
    private boolean isMultiType = false;
    private String errorMsg = "";
    protected final int loadMethod;


    /**
     * The amber app id
     */
    protected final String amberAppId;
    /**
     * The ids taken from the ad extras
     */
    protected final String appId;
    protected final String adUnitId;
    protected final String placementId;
    protected final int step;

    @NonNull
    protected final AdapterEventListener mAdListenerAdapter;
    @Nullable
    private AmberBannerAdListener mAdListener;
    /**
     * Filled only on the path where loadMethod is not 1, so that setTimeOut and setCanResultNow
     * can deliver the ad later; it stays null on the sequential path.
     */
    private AmberBannerAdImpl amberBannerAd;
    protected ViewGroup containerView;

    protected int bannerSize;

    private AmberBannerController mNextAdController;

    private AmberBannerManagerImpl.ParallelLoadListener parallelLoadListener;

    /**
     * Initial method of AmberBannerController
     *
     * @param context
     * @param amberAppId
     */
    protected AmberBannerController(final int step, @NonNull Context context, @NonNull String amberAppId,
                                    @NonNull Map<String, String> outerAdExtras, @Nullable AmberBannerAdListener outerAdListener
            , int method, ViewGroup containerView, int bannerSize) {
        // The application context is kept for long-lived use, while the caller's context, which
        // may be an Activity, is held only weakly so the controller does not keep it alive.
        this.context = context.getApplicationContext();
        mAdListener = outerAdListener;
        this.amberAppId = amberAppId;
        this.step = step;
        mAdListenerAdapter = new AdapterEventListener();
        // A missing key leaves the matching id null, even though the ad constructor marks these
        // ids NonNull.
        this.appId = outerAdExtras.get(AmberBannerAd.AD_EXTRAS_KEY_APP_ID);
        this.adUnitId = outerAdExtras.get(AmberBannerAd.AD_EXTRAS_KEY_UNIT_ID);
        this.placementId = outerAdExtras.get(AmberBannerAd.AD_EXTRAS_KEY_PLACEMENT_ID);
        this.loadMethod = method;
        activityContext = new WeakReference<Context>(context);
        // A controller with step 0 may deliver as soon as its ad loads; any other controller waits
        // for setCanResultNow, setIsMultiType or a timeout.
        if (step == 0) {
            canResultNow = true;
        }
        this.containerView = containerView;
        this.bannerSize = bannerSize;
    }

    public AmberBannerController getNextAdController() {
        return mNextAdController;
    }

    public boolean isNextAdController() {
        return mNextAdController != null;
    }

    /**
     * Returns the argument so chains can be built fluently; for example,
     * a.nextAdController(b).nextAdController(c) links a to b and b to c.
     */
    public AmberBannerController nextAdController(@NonNull AmberBannerController controller) {
        mNextAdController = controller;
        return mNextAdController;
    }

    /**
     * Whether a loaded ad is delivered when the timeout is reached.
     *
     * @return
     */
    protected boolean isNeedHandleTimeOut() {
        // A subclass can return false so that a timeout delivers the stored ad only when this
        // controller has a successor.
        return true;
    }

    /**
     * Delivers a stored, undelivered ad the same way onAdLoaded does, but never sets isResulted.
     * Callers must therefore call setResulted, or a later setCanResultNow can deliver the same ad
     * again.
     */
    public void setTimeOut() {
        isTimeOut = true;
        if (isNextAdController() || isNeedHandleTimeOut()) {
            if (!isResulted && amberBannerAd != null) {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(amberBannerAd);
                }
                if (!isMultiType) {
                    amberBannerAd.analyticsAdapter.sendAdFill(true);
                }
                if (containerView != null) {
                    // The container is emptied before the ad view is added, so it holds only this
                    // banner.
                    containerView.removeAllViewsInLayout();
                    containerView.addView(amberBannerAd.getAdView());
                }
                if (parallelLoadListener != null) {
                    parallelLoadListener.onResulted();
                }
            }
        }
    }

    /**
     * Called on a successor when its predecessor fails. A stored ad is delivered now, and if this
     * controller has also failed, the permission moves further down the chain. Example: with three
     * controllers, the first two fail and the third has loaded. The first's error calls
     * setCanResultNow on the second, which has hasError set and passes it to the third, and the
     * third delivers its ad.
     */
    private void setCanResultNow() {
        canResultNow = true;
        if (!isResulted && amberBannerAd != null) {
            if (mAdListener != null) {
                mAdListener.onAdLoaded(amberBannerAd);
            }
            if (!isMultiType) {
                amberBannerAd.analyticsAdapter.sendAdFill(true);
            }
            if (containerView != null) {
                containerView.removeAllViewsInLayout();
                containerView.addView(amberBannerAd.getAdView());
            }
            if (parallelLoadListener != null) {
                parallelLoadListener.onResulted();
            }
        }
        // If the last controller in the chain has failed, its stored errorMsg is finally reported
        // through onError.
        if (hasError) {
            if (isNextAdController()) {
                getNextAdController().setCanResultNow();
            } else {
                if (mAdListener != null) {
                    mAdListener.onError(errorMsg);
                }
            }
        }
    }

    /**
     * Lets this controller deliver immediately and suppresses the fill(true) analytics call on
     * delivery.
     */
    public void setIsMultiType() {
        canResultNow = true;
        isMultiType = true;
    }

    /**
     * must call this method while you parallel handle ad listener call back.
     */
    public void setResulted() {
        // Neither onAdLoaded nor setTimeOut nor setCanResultNow sets this flag, so without this
        // call a stored ad can be delivered more than once.
        isResulted = true;
    }

    public void setParallelLoadListener(AmberBannerManagerImpl.ParallelLoadListener loadListener) {
        parallelLoadListener = loadListener;
    }

    public abstract void loadBannerAd();


    public class AdapterEventListener implements AmberBannerAdListener {

        protected AdapterEventListener() {

        }

        @Override
        public void onError(String adError) {
            hasError = true;
            errorMsg = adError;
            // When loadMethod is 1, the next controller starts loading only after this one fails,
            // and the last controller's failure goes to the outer listener.
            if (loadMethod == 1) {
                if (isNextAdController()) {
                    mNextAdController.loadBannerAd();
                } else {
                    if (mAdListener != null) {
                        mAdListener.onError(adError);
                    }
                }
            } else {
                // If this controller may not result yet, nothing is forwarded now; hasError and
                // errorMsg wait for setCanResultNow to pass the failure on.
                if (canResultNow) {
                    if (isNextAdController()) {
                        getNextAdController().setCanResultNow();
                    } else {
                        if (mAdListener != null) {
                            mAdListener.onError(adError);
                        }
                    }
                }
            }
        }

        @Override
        public void onAdLoaded(AmberBannerAd ad) {
            // Ads reaching these callbacks must be AmberBannerAdImpl instances, or the cast throws
            // ClassCastException.
            AmberBannerAdImpl bannerAd = (AmberBannerAdImpl) ad;
            // Every load is first reported with sendAdFill(false); sendAdFill(true) follows only
            // when the ad is actually delivered and multi-type mode is off.
            bannerAd.analyticsAdapter.sendAdFill(false);
            // The sequential path delivers at once, without storing the ad, setting isResulted or
            // notifying parallelLoadListener.
            if (loadMethod == 1) {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(ad);
                }
                if (!isMultiType) {
                    bannerAd.analyticsAdapter.sendAdFill(true);
                }
                if (containerView != null) {
                    containerView.removeAllViewsInLayout();
                    containerView.addView(ad.getAdView());
                }
            } else {
                // The ad is stored before the gate check, so that a later timeout or
                // setCanResultNow can still deliver it if delivery is not allowed now.
                amberBannerAd = bannerAd;
                if (!isResulted && (isTimeOut || canResultNow)) {
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded(ad);
                    }
                    if (!isMultiType) {
                        bannerAd.analyticsAdapter.sendAdFill(true);
                    }
                    if (containerView != null) {
                        containerView.removeAllViewsInLayout();
                        containerView.addView(ad.getAdView());
                    }
                    if (parallelLoadListener != null) {
                        parallelLoadListener.onResulted();
                    }
                }
            }
        }

        @Override
        public void onAdClicked(AmberBannerAd ad) {
            if (mAdListener != null) {
                mAdListener.onAdClicked(ad);
            }
            // The click reaches the outer listener before analytics records it.
            AmberBannerAdImpl bannerAd = (AmberBannerAdImpl) ad;
            bannerAd.analyticsAdapter.sendAdClick();
        }

        @Override
        public void onLoggingImpression(AmberBannerAd ad) {
            if (mAdListener != null) {
                mAdListener.onLoggingImpression(ad);
            }
            AmberBannerAdImpl bannerAd = (AmberBannerAdImpl) ad;
            bannerAd.analyticsAdapter.sendAdImpression();
        }

        @Override
        public void onAdRequest(AmberBannerAd ad) {
            // The request time is stamped on the ad before analytics sends the request event and
            // before the outer listener hears of it.
            ad.startRequestTime = System.currentTimeMillis();
            AmberBannerAdImpl bannerAd = (AmberBannerAdImpl) ad;
            bannerAd.analyticsAdapter.sendAdRequest();
            if (mAdListener != null) {
                mAdListener.onAdRequest(ad);
            }
        }

        @Override
        public void onAdClose(AmberBannerAd ad) {
            if (mAdListener != null) {
                mAdListener.onAdClose(ad);
            }
        }

        @Override
        public void onBannerAdChainBeginRun(IAmberBannerManager impl) {
            // Do nothing
        }
    }

}
