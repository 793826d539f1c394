/*
 * Loads an interstitial ad for one app id and unit id, either from the interstitial cache pool or
 * through a chain of per-platform controllers built from a mediation config. requestAd checks SDK
 * init and the paid ad blocker, delivers a pooled ad when caching is on, and otherwise loads the
 * config, using the unit's default chain on failure. load picks serial or parallel mode. Both
 * modes filter adChain, then link controllers into a list headed by amberInterstitialControl.
 * Serial mode starts the head alone, while parallel mode starts all nodes with a shared listener
 * and marks them timed out after the configured time.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.dorroto.sdk.amberadsdk.cache.InterstitialCachePoolManager;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialControl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-run state lives in fields, so every config load rebuilds adChain and the controller list
 * from scratch.
 */
public class AmberInterstitialManagerImpl extends IAmberInterstitialManager {

    @NonNull
    private final String appId;
    @NonNull
    private final String unitId;
    @NonNull
    private AdConfigManager configManager;
    @Nullable
    private AmberInterstitialAdListener listener;
    @Nullable
    private List<AdData> adChain;
    /**
     * Head of the controller list; null when no entry produced a controller, which both load paths
     * report as an empty chain.
     */
    @Nullable
    private AmberInterstitialControl amberInterstitialControl;
    /**
     * Kept as the caller's array and only consulted when a chain is built.
     */
    @Nullable
    private int[] disablePlatform;
    /**
     * Initialised from the pool-wide switch; setUseCache overrides it for this instance only.
     */
    private boolean useCache;
    /**
     * Given to every controller of a parallel run; each call marks all nodes of that run as
     * resulted.
     */
    public interface ParallelLoadListener {
        void onResulted();
    }

    private @NonNull Context context;

    /**
     * Stores references only; nothing loads until requestAd.
     */
    public AmberInterstitialManagerImpl(@NonNull Context context, @NonNull String appId,
                                        @NonNull String unitId, @Nullable AmberInterstitialAdListener listener) {
        useCache = InterstitialCachePoolManager.getInstance().isAllUseCache();
        this.context = context;
        this.listener = listener;
        this.configManager = AdConfigManager.getInstance(context);
        this.appId = appId;
        this.unitId = unitId;
    }

    @Override
    public void setUseCache(boolean isUse) {
        useCache = isUse;
    }

    /*
     *创建切换请求链接
     */
    private void createRequestAdChain(int loadMethod) {
        // Filtering precedes building so disabled platforms never reach the factory.
        removeDisablePlatform();
        // Reset so an earlier run's head cannot be reused if the new chain yields nothing.
        amberInterstitialControl = null;
        AmberAdLog.i("插屏广告请求链的最终配置：" + (adChain == null ? "NULL" : adChain.toString()));
        if (adChain != null && adChain.size() > 0) {


            AmberInterstitialControl currentControl = null;

            for (int i = 0; i < adChain.size(); i++) {
                AdData ad = adChain.get(i);
                if (ad != null) {
                    // Index i counts positions in the filtered list, including skipped null
                    // entries, so [A, null, B] builds controllers with indices 0 and 2.
                    AmberInterstitialControl controller = AdFactory.createInterstitialAd(i, ad, context, appId, listener, loadMethod);
                    if (controller != null) {
                        // The first controller is the head. Later ones are appended with
                        // nextAdController, and the returned node becomes the attach point for the
                        // next.
                        if (amberInterstitialControl == null) {
                            amberInterstitialControl = controller;
                            currentControl = amberInterstitialControl;
                        } else {
                            if (currentControl != null) {
                                currentControl = currentControl.nextAdController(controller);
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     *从广告链中移除当前禁用的平台
     */
    private void removeDisablePlatform() {
        if (adChain != null && adChain.size() > 0) {
            // A copy receives the removals so the loop over adChain is not disturbed by changes to
            // the list it iterates.
            List<AdData> temChain = new ArrayList<>(adChain);

            for (AdData adData : adChain) {
                // Entries with platform code 50003 are dropped whenever IS_MOPUB_BAD_DEVICE is
                // set, regardless of disablePlatform.
                if (adData.getPlatform() == 50003 && AmberAdSdkImpl.IS_MOPUB_BAD_DEVICE) {
                    temChain.remove(adData);
                    AmberAdLog.w("插屏广告移除 Mopub 平台 (因为没有安装WebView)");
                }
            }

            // Assigning a new list leaves the config's own list unchanged.
            adChain = new ArrayList<>(temChain);

            // Each entry matching any disabled code is removed. Example: platforms [X, Y] with
            // disablePlatform [Y] leave [X].
            if (disablePlatform != null || adChain.size() <= 0) {
                for (AdData adData : adChain) {
                    int platform = adData.getPlatform();
                    for (int removePlatform : disablePlatform) {
                        if (platform == removePlatform) {
                            temChain.remove(adData);
                            AmberAdLog.w("插屏广告移除" + removePlatform + "平台");
                        }
                    }
                }
                adChain = temChain;
            }

        }
    }

    @Override
    public void setDisablePlatform(@Nullable int[] disablePlatform) {
        this.disablePlatform = disablePlatform;
    }

    @Override
    public void requestAd() {
        // Both guards end the request; only a present listener learns why.
        if (!((AmberAdSdkImpl) AmberAdSdkImpl.getInstance()).hasInit()) {
            if(listener!=null) {
                listener.onError("ads not init");
                AmberAdLog.w("ads not init");
            }
            return;
        }
        if(AmberAdBlocker.hasPayForBlockerAd(context)){
            if(listener!=null) {
                listener.onError("blocker ad");
                AmberAdLog.w("blocker ad");
            }
            return;
        }
        // Unlike the size-checked banner path, any pooled interstitial is reused whenever caching
        // is on.
        if(useCache && InterstitialCachePoolManager.getInstance().hasCache(context) ){
            final AmberInterstitialAdImpl intersitialAd= (AmberInterstitialAdImpl) InterstitialCachePoolManager.getInstance().getCacheAd(context,listener);
            intersitialAd.getAnalyticsAdapter().setUsingCacheUnitId(unitId);
            // Posting to the ticker handler delivers onAdLoaded in a later message instead of
            // inside requestAd.
            TimeTickerManager.AbsTimeTickerRunnable.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AmberAdLog.v("使用插屏缓存广告 placementID："+unitId);
                    if(listener!=null) {
                        listener.onAdLoaded(intersitialAd);
                    }
                    HashMap<String, String> event = AdAnalyticsUtils.getDefaultHashMap(context);
                    // An empty map is used when defaults are missing so the i_using_cache event
                    // still goes out.
                    if (event == null) {
                        event = new HashMap<>();
                    }
                    event.put("ad_unit_id", unitId);
                    event.put("ad_amber_app_id", appId);
                    StatisticalManager.getInstance().sendAllEvent(context, "i_using_cache", event);
                }
            });
        }else{
            // On config failure the unit's default chain is loaded; onError comes only if that
            // default is null.
            configManager.loadAdConfig(appId, unitId, new AdConfigManager.AdConfigLoadListener() {
                @Override
                public void onSuccess(@Nullable ControllerData controllerData) {
                    AmberAdLog.v("插屏广告获取配置成功");
                    AmberAdLog.i("===========================");
                    load(controllerData);
                }

                @Override
                public void onFailed(String msg) {
                    AmberAdLog.w("插屏广告获取配置失败，使用默认配置");
                    AmberAdLog.i("===========================");
                    load(configManager.getDefaultAdChain(unitId));
                }
            });
        }
    }

    private void load(ControllerData controllerData) {
        if (controllerData != null) {
            List<AdData> adDataList = controllerData.getAdList();
            // Code 2 means parallel, and every other value falls through to serial loading.
            if (controllerData.getLoadMethod() == 2) {
                AmberAdLog.i("插屏广告配置信息:并行-" + (adDataList == null ? "NULL" : adDataList.toString()));
                AmberAdLog.i("===========================");
                loadParallel(adDataList, controllerData.getLoadMaxTime());
            } else {
                AmberAdLog.i("插屏广告配置信息:串行-" + (adDataList == null ? "NULL" : adDataList.toString()));
                AmberAdLog.i("===========================");
                loadSerial(adDataList);
            }
        } else {
            if (listener != null) {
                listener.onError("controller_data_is_null");
                AmberAdLog.w("controller_data_is_null");
            }
        }
    }

    private void loadSerial(List<AdData> adDataList) {
        adChain = adDataList;
        // Controllers are built for serial mode, and only the head is started here.
        createRequestAdChain(1);
        if (amberInterstitialControl != null) {
            amberInterstitialControl.loadInterstitialAd();
        } else {
            // Covers a null or empty list, a fully filtered chain, or a factory that returned no
            // controllers.
            if (listener != null) {
                listener.onError("广告请求链为空");
                AmberAdLog.w("广告请求链为空");
            }
        }
    }

    private void loadParallel(final List<AdData> adDataList, long loadMaxTime) {
        adChain = adDataList;
        createRequestAdChain(2);
        // Captured so the callbacks below keep working on this run's chain after later loads
        // replace the field.
        final AmberInterstitialControl head = amberInterstitialControl;
        if (amberInterstitialControl != null) {
            // Walks from head through every next controller, flagging each one as resulted.
            ParallelLoadListener parallelLoadListener = new ParallelLoadListener() {
                @Override
                public void onResulted() {
                    head.setResulted();
                    AmberInterstitialControl nextControl = head;
                    while (nextControl.isNextAdController()) {
                        nextControl = nextControl.getNextAdController();
                        nextControl.setResulted();
                    }

                }
            };
            amberInterstitialControl.setParallelLoadListener(parallelLoadListener);
            amberInterstitialControl.loadInterstitialAd();

            // The head and then each later node get the shared listener and are started in order,
            // so all requests run together.
            AmberInterstitialControl nextControl = amberInterstitialControl;
            while (nextControl.isNextAdController()) {
                nextControl = nextControl.getNextAdController();
                nextControl.setParallelLoadListener(parallelLoadListener);
                nextControl.loadInterstitialAd();
            }

            // After loadMaxTime milliseconds on the main looper, each node is marked timed out
            // even if a result already arrived.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    head.setTimeOut();
                    AmberInterstitialControl nextControl = head;
                    while (nextControl.isNextAdController()) {
                        nextControl = nextControl.getNextAdController();
                        nextControl.setTimeOut();
                    }

                }
            }, loadMaxTime);
        } else {
            if (listener != null) {
                listener.onError("广告请求链为空");
                AmberAdLog.w("广告请求链为空");
            }
        }
    }


}
