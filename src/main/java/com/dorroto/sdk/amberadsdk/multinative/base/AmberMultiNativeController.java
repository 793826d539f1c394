/*
 * Drives one step of a multi-format ad chain: depending on the ad style in the AdData it builds
 * either a banner or a native controller. That controller's load, click, impression and close
 * callbacks store the ad in a shared AmberMultiNativeAd holder, and these callbacks, along with
 * failures and requests, are forwarded through AdapterEventListener. Controllers are linked
 * through nextAdController into a chain. With loadMethod 1 the chain runs in order, and a failure
 * makes the next step call loadAd. Otherwise steps load in parallel, but a step reports its ad
 * only once it holds the turn (step 0, or handed on by a failed predecessor through
 * setCanResultNow) or after setTimeOut; earlier ads wait in the holder.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.manager.AdFactory;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManagerImpl;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeController {
    
    /**
     * Position in the chain; only step 0 starts with canResultNow set, so later steps must be
     * handed the turn.
     */
    protected final int step;
    @NonNull
    protected final Context context;
    /**
     * 1 selects sequential loading; any other value is treated as parallel loading in
     * AdapterEventListener.
     */
    protected final int loadMethod;
    @NonNull
    protected final AdapterEventListener mAdListenerAdapter;
    /**
     * Shared holder passed to the outer listener on every event; later callbacks overwrite its
     * slot, so a listener keeping a reference sees it change.
     */
    private AmberMultiNativeAd amberMultiNativeAd;
    private AmberController amberNativeController;
    private AmberBannerController amberBannerController;
    private static final String TAG = "AmberMultiNativeController：";
    private boolean isTimeOut = false;
    @Nullable
    private AmberMultiNativeAdListener mOutAdListener;
    /**
     * Set only through setResulted; filled does not set it, so until setResulted is called, a
     * later load or timeout in parallel mode may report again.
     */
    private boolean isResulted = false;
    private boolean canResultNow = false;//是否可以返回结果了
    /**
     * Records a failure that arrived before this step held the turn, so setCanResultNow can pass
     * the turn on, or report errorMsg, once the turn arrives.
     */
    private boolean hasError = false;
    private String errorMsg = "";
    private AmberMultiNativeController mNextAdController;
    private AmberMultiNativeManagerImpl.ParallelLoadListener parallelLoadListener;
    private AdData dataAdData;
    
    public AmberMultiNativeController(int step, @NonNull Context context, @NonNull String amberAdId,
            @Nullable AmberViewBinder viewBinder, @NonNull AdData adData,
            @Nullable AmberMultiNativeAdListener listener, int loadMethod,
            ViewGroup containerView, int bannerSize) {
        this.step = step;//如果是在第0步就可以先返回结果
        if (step == 0) {
            canResultNow = true;
        }
        dataAdData = adData;
        // Keeps the application context rather than the caller's, though AdFactory below still
        // receives the original context parameter.
        this.context = context.getApplicationContext();
        this.mOutAdListener = listener;
        this.loadMethod = loadMethod;
        mAdListenerAdapter = new AdapterEventListener();
        amberMultiNativeAd = new AmberMultiNativeAd();
        // Ad style 2 builds a banner controller; every other style, including unknown ones, builds
        // a native controller, so exactly one controller field is assigned (it may still be null
        // if AdFactory returns null).
        switch (adData.getAdStyle()) {
            // banner style
            case 2:
                amberBannerController =
                        AdFactory.createBannerAd(step, adData, context, amberAdId, new AmberBannerAdListener() {
                            @Override
                            public void onError(String error) {
                                mAdListenerAdapter.onAdFailed(error);
                            }
                            
                            @Override
                            public void onAdLoaded(AmberBannerAd ad) {
                                // Each banner callback stores the ad in the shared holder before
                                // forwarding, so the adapter and the outer listener see the latest
                                // banner.
                                amberMultiNativeAd.setAmberBannerAd(ad);
                                mAdListenerAdapter.onAdLoaded(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onAdClicked(AmberBannerAd ad) {
                                amberMultiNativeAd.setAmberBannerAd(ad);
                                mAdListenerAdapter.onAdClick(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onLoggingImpression(AmberBannerAd ad) {
                                amberMultiNativeAd.setAmberBannerAd(ad);
                                mAdListenerAdapter.onAdImpression(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onAdRequest(AmberBannerAd ad) {
                                // Requests forward the holder without storing the requested ad, so
                                // the holder may still be empty or hold an earlier ad.
                                mAdListenerAdapter.onAdRequest(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onAdClose(AmberBannerAd ad) {
                                amberMultiNativeAd.setAmberBannerAd(ad);
                                mAdListenerAdapter.onAdClose(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onBannerAdChainBeginRun(IAmberBannerManager bannerManager) {
                            
                            }
                        }, loadMethod, containerView, bannerSize);
                // If AdFactory returned null, this step has no inner controller, and loadAd and
                // setResulted then do nothing.
                if (amberBannerController != null) {
                    amberBannerController.setIsMultiType();
                }
                break;
            
            default:
                
                amberNativeController = AdFactory.createNativeAd(step, adData, context, amberAdId,
                        viewBinder, new AmberNativeEventListener() {
                            @Override
                            public void onNativeAdLoaded(AmberNativeAd ad) {
                                amberMultiNativeAd.setAmberNativeAd(ad);
                                mAdListenerAdapter.onAdLoaded(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onNativeAdFailed(String error) {
                                mAdListenerAdapter.onAdFailed(error);
                            }
                            
                            @Override
                            public void onNativeAdClick(AmberNativeAd ad) {
                                amberMultiNativeAd.setAmberNativeAd(ad);
                                mAdListenerAdapter.onAdClick(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onNativeAdImpression(AmberNativeAd ad) {
                                amberMultiNativeAd.setAmberNativeAd(ad);
                                mAdListenerAdapter.onAdImpression(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onNativeAdRequest(AmberNativeAd ad) {
                                mAdListenerAdapter.onAdRequest(amberMultiNativeAd);
                            }
                            
                            @Override
                            public void onNativeAdChainBeginRun(IAmberNativeManager nativeManager) {
                            
                            }
                        }, loadMethod);
                if (amberNativeController != null) {
                    amberNativeController.setIsMultiType();
                }
                break;
        }
    }
    
    /**
     * In sequential mode, onAdFailed of the previous step calls this on the next step.
     */
    public void loadAd() {
        if (amberBannerController != null) {
            amberBannerController.loadBannerAd();
        } else if (amberNativeController != null) {
            amberNativeController.loadNativeAd();
        }
    }
    
    /**
     * @return NextAdController
     */
    @Nullable
    public AmberMultiNativeController getNextAdController() {
        return mNextAdController;
    }
    
    /**
     * @return isNextAdController
     */
    public boolean isNextAdController() {
        return mNextAdController != null;
    }
    
    /**
     * @param nextAdController AmberMultiNativeController
     *
     * @return NextAdController
     */
    @NonNull
    public AmberMultiNativeController nextAdController(@NonNull AmberMultiNativeController nextAdController) {
        // Returns the argument so links can be chained, e.g.
        // a.nextAdController(b).nextAdController(c) builds the chain a to b to c.
        mNextAdController = nextAdController;
        return nextAdController;
    }
    
    protected boolean isNeedHandleTimeOut() {
        // Flow-platform steps do not force a result on timeout unless they have a next step.
        return dataAdData.getPlatform() != AmberMultiNativeAd.AMBER_NATIVE_FLOW;
    }
    
    public void setTimeOut() {
        // The timeout is marked even when nothing is reported yet, so a parallel-mode ad arriving
        // later is filled immediately by onAdLoaded.
        isTimeOut = true;
        if ((isNextAdController() || isNeedHandleTimeOut()) && !isResulted && !amberMultiNativeAd.isEmpty()) {
            filled(amberMultiNativeAd);
            if (parallelLoadListener != null) {
                parallelLoadListener.onResulted();
            }
        }
    }
    
    private void setCanResultNow() {
        // Example, parallel chain A (step 0) then B: B loads first and its ad waits in the holder;
        // A then fails, its onAdFailed calls B.setCanResultNow, and B's stored ad is reported
        // here.
        canResultNow = true;
        if (!isResulted && !amberMultiNativeAd.isEmpty()) {
            filled(amberMultiNativeAd);
            if (parallelLoadListener != null) {
                parallelLoadListener.onResulted();
            }
        }
        // A failure that arrived while waiting is only acted on now: the turn moves down the
        // chain, and the last step reports errorMsg to the outer listener.
        if (hasError) {
            if (isNextAdController()) {
                getNextAdController().setCanResultNow();
            } else {
                if (mOutAdListener != null) {
                    mOutAdListener.onAdFailed(errorMsg);
                }
            }
        }
    }
    
    public void setResulted() {
        isResulted = true;
        if (amberBannerController != null) {
            amberBannerController.setResulted();
        } else if (amberNativeController != null) {
            amberNativeController.setResulted();
        }
    }
    
    public void setParallelLoadListener(AmberMultiNativeManagerImpl.ParallelLoadListener parallelLoadListener) {
        this.parallelLoadListener = parallelLoadListener;
    }
    
    /**
     * Does nothing without an outer listener, including the fill analytics; only banner and native
     * ads get a sendAdFill call, and the casts assume the Impl classes.
     */
    private void filled(AmberMultiNativeAd amberMultiNativeAd) {
        if (mOutAdListener != null) {
            mOutAdListener.onAdLoaded(amberMultiNativeAd);
            if (amberMultiNativeAd.isBanner()) {
                ((AmberBannerAdImpl) amberMultiNativeAd.getAmberBannerAd()).getAnalyticsAdapter().sendAdFill(true);
            } else if (amberMultiNativeAd.isNative()) {
                ((AmberNativeAdImpl) amberMultiNativeAd.getAmberNativeAd()).getAnalyticsAdapter().sendAdFill(true);
            }
        }
    }
    
    protected class AdapterEventListener implements AmberMultiNativeAdListener {
        @Override
        public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager baseAdManager) {
        
        }
        
        @Override
        public void onAdRequest(AmberMultiNativeAd ad) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdRequest(ad);
            }
        }
        
        @Override
        public void onAdLoaded(AmberMultiNativeAd ad) {
            // load method 1: sequential loading
            if (loadMethod == 1) {
                filled(ad);
            } else {
                // In parallel mode an ad is reported only while isResulted is unset, and only when
                // the step holds the turn or has timed out; otherwise it stays in the holder for
                // setCanResultNow or setTimeOut.
                if (!isResulted) {
                    if (isTimeOut || canResultNow) {
                        filled(ad);
                        if (parallelLoadListener != null) {
                            parallelLoadListener.onResulted();
                        }
                    }
                }
            }
        }
        
        @Override
        public void onAdFailed(String error) {
            // The error is recorded in every mode so a later setCanResultNow can act on it.
            hasError = true;
            errorMsg = error;
            if (loadMethod == 1) {
                // Sequential mode: start the next step; only the last step's failure reaches the
                // outer listener.
                if (isNextAdController()) {
                    mNextAdController.loadAd();
                } else {
                    if (mOutAdListener != null) {
                        mOutAdListener.onAdFailed(error);
                    }
                }
            } else {
                // Parallel mode: a step without the turn stays silent, and its error is handled
                // when setCanResultNow reaches it. Example: A (step 0) fails and B gets the turn;
                // if B had already failed, B.setCanResultNow reports B's errorMsg.
                if (canResultNow) {
                    if (isNextAdController()) {
                        getNextAdController().setCanResultNow();
                    } else {
                        if (mOutAdListener != null) {
                            mOutAdListener.onAdFailed(error);
                        }
                    }
                }
            }
        }
        
        @Override
        public void onAdClick(AmberMultiNativeAd ad) {
            // Click, impression and close pass straight through; they are not gated by isResulted
            // or the turn.
            if (mOutAdListener != null) {
                mOutAdListener.onAdClick(ad);
            }
        }
        
        @Override
        public void onAdImpression(AmberMultiNativeAd ad) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdImpression(ad);
            }
        }
        
        @Override
        public void onAdClose(AmberMultiNativeAd ad) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdClose(ad);
            }
        }
    }
}
