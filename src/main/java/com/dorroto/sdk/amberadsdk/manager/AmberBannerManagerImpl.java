/*
 * Loads a banner ad for one app id and unit id, either by reusing an ad from the banner cache pool
 * or by fetching a mediation config and running a chain of per-platform controllers built from it.
 * requestAd is the entry point. It checks SDK init and the paid ad blocker, then tries the cache,
 * and otherwise loads the config, falling back to the unit's default chain. load chooses serial or
 * parallel mode. Both modes store the list in adChain, filter platforms out of it and link the
 * factory-built controllers into a list headed by amberBannerController. Serial mode starts only
 * the head, while parallel mode starts every node with a shared listener and a timeout.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.cache.BannerCachePoolManager;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves one unit id and keeps per-run state in fields, so each config load
 * overwrites adChain and amberBannerController with a freshly built chain.
 */
public class AmberBannerManagerImpl extends IAmberBannerManager {

    @NonNull
    private final String appId;
    @NonNull
    private final String unitId;
    @NonNull
    private AdConfigManager configManager;
    @Nullable
    private AmberBannerAdListener listener;
    @Nullable
    private List<AdData> adChain;
    /**
     * Head of the linked controller list. It is reset to null at the start of every chain build
     * and stays null when no entry yields a controller, which the load methods report as an empty
     * chain.
     */
    @Nullable
    private AmberBannerController amberBannerController;
    /**
     * Platform codes to strip from the chain. The array is kept as given and read only when a
     * chain is built, so changes take effect at the next build.
     */
    @Nullable
    private int[] disablePlatform;
    /**
     * Starts from the cache pool's global switch in the constructor and can be overridden per
     * instance through setUseCache.
     */
    private boolean useCache;

    /**
     * Size code handed to each controller, compared with the pooled ad's size before reuse, and
     * used to pick the placeholder height.
     */
    private int bannerSize;

    /**
     * Receives the cached ad's view directly in requestAd and is also passed to every controller
     * the factory creates.
     */
    private ViewGroup containerView;
    /**
     * Shared by all controllers of one parallel run; the implementation in loadParallel marks
     * every node of that chain as resulted whenever it is called.
     */
    public interface ParallelLoadListener {
        void onResulted();
    }

    private @NonNull
    Context context;
    /**
     * Stays null until a non-empty chain starts with a listener present; until then
     * addSpaceViewToAdLayout does nothing.
     */
    private View spaceView;

    /**
     * Only stores references and starts no loading. The Context is held for the manager's lifetime
     * and reused for config, cache, views and analytics.
     */
    public AmberBannerManagerImpl(@NonNull Context context, @NonNull String appId,
                                  @NonNull String unitId, @Nullable AmberBannerAdListener listener, ViewGroup containerView, int bannerSize) {
        useCache = BannerCachePoolManager.getInstance().isAllUseCache();
        this.context = context;
        this.listener = listener;
        this.configManager = AdConfigManager.getInstance(context);
        this.appId = appId;
        this.unitId = unitId;
        this.bannerSize = bannerSize;
        this.containerView=containerView;
    }


    /*
     *创建切换请求链接
     */
    private void createRequestAdChain(int loadMethod) {
        // Filtering comes first so the factory only sees platforms that are still allowed.
        removeDisablePlatform();
        // Cleared so that a head from an earlier run can never survive into this one.
        amberBannerController = null;
        AmberAdLog.i("banner广告请求链的最终配置：" + (adChain == null ? "NULL" : adChain.toString()));
        if (adChain != null && adChain.size() > 0) {
            if (listener!=null) {
                // The placeholder exists before onBannerAdChainBeginRun fires, so the listener can
                // call addSpaceViewToAdLayout on the manager it receives in that callback.
                spaceView = inflateSpaceView();
                listener.onBannerAdChainBeginRun(this);
                AmberAdLog.v("inflateSpaceView 且广告链不为空");
            }

            AmberBannerController currentControl = null;
            for (int i = 0; i < adChain.size(); i++) {
                AdData ad = adChain.get(i);
                if (ad != null) {
                    // i is the position in the filtered chain, and skipped null entries still use
                    // up an index. Example: a chain [A, null, B] gives controllers built with
                    // indices 0 and 2.
                    AmberBannerController controller = AdFactory.createBannerAd(i, ad, context, appId, listener, loadMethod, containerView,bannerSize);
                    if (controller != null) {
                        // The first controller built becomes the head. Each later one is attached
                        // with nextAdController, and the returned controller becomes
                        // currentControl, the node the next one attaches to.
                        if (amberBannerController == null) {
                            amberBannerController = controller;
                            currentControl = amberBannerController;
                        } else {
                            if (currentControl != null) {
                                currentControl = currentControl.nextAdController(controller);
                            }
                        }
                    }
                }
            }
        } else {
            AmberAdLog.v("inflateSpaceView 广告链为空 不Inflate占位");
        }
    }

    /*
     *从广告链中移除当前禁用的平台
     */
    private void removeDisablePlatform() {
        if (adChain != null && adChain.size() > 0) {
            // Removals go to a copy because removing from adChain while iterating it would throw
            // ConcurrentModificationException.
            List<AdData> temChain = new ArrayList<>(adChain);

            for (AdData adData : adChain) {
                // AMBER_BANNER_MOPUB is dropped whenever AmberAdSdkImpl.IS_MOPUB_BAD_DEVICE is set,
                // regardless of disablePlatform.
                if (adData.getPlatform() == AmberBannerAd.AMBER_BANNER_MOPUB && AmberAdSdkImpl.IS_MOPUB_BAD_DEVICE) {
                    temChain.remove(adData);
                    AmberAdLog.w("banner广告移除 Mopub 平台 (因为没有安装WebView)");
                }
            }

            // adChain now points at a new list, so the list handed over by load is left
            // unmodified.
            adChain = new ArrayList<>(temChain);

            // Second pass: each entry whose platform equals any code in disablePlatform is
            // removed. Example: platforms [X, Y, X] with disablePlatform [X] leave [Y].
            if (disablePlatform != null || adChain.size() <= 0) {
                for (AdData adData : adChain) {
                    int platform = adData.getPlatform();
                    for (int removePlatform : disablePlatform) {
                        if (platform == removePlatform) {
                            temChain.remove(adData);
                            AmberAdLog.w("banner广告移除" + removePlatform + "平台");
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
    public void setUseCache(boolean isUse) {
        useCache = isUse;
    }

    @Override
    public void requestAd() {
        // Each guard reports through onError and returns. Without a listener the call just returns
        // with no signal.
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
        // A pooled ad is reused only when the pool's size code equals bannerSize. Otherwise a
        // config load runs even though the cache holds an ad.
        if(useCache && BannerCachePoolManager.getInstance().hasCache(context) && BannerCachePoolManager.getInstance().getBannerSize()==bannerSize){
            final AmberBannerAdImpl bannerAd= (AmberBannerAdImpl) BannerCachePoolManager.getInstance().getCacheAd(context,listener);
            bannerAd.getAnalyticsAdapter().setUsingCacheUnitId(unitId);
            // Delivery is posted to the ticker handler, so onAdLoaded runs in a later message on
            // that handler's thread rather than inside requestAd.
            TimeTickerManager.AbsTimeTickerRunnable.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AmberAdLog.v("使用banner缓存广告 placementID："+unitId);
                    if(listener!=null) {
                        listener.onAdLoaded(bannerAd);
                        // The ad view is swapped into containerView only when a listener is set,
                        // and any existing children are removed first.
                        if(containerView!=null) {
                            containerView.removeAllViews();
                            containerView.addView(bannerAd.getAdView());
                        }
                    }
                    HashMap<String, String> event = AdAnalyticsUtils.getDefaultHashMap(context);
                    // Falls back to an empty map so the i_using_cache event is still sent with the
                    // unit and app ids.
                    if (event == null) {
                        event = new HashMap<>();
                    }
                    event.put("ad_unit_id", unitId);
                    event.put("ad_amber_app_id", appId);
                    StatisticalManager.getInstance().sendAllEvent(context, "i_using_cache", event);
                }
            });
        }else{
            // A failed config load is not reported. The default chain for the unit is loaded
            // instead, and only a null result reaches onError inside load.
            configManager.loadAdConfig(appId, unitId, new AdConfigManager.AdConfigLoadListener() {
                @Override
                public void onSuccess(@Nullable ControllerData controllerData) {
                    AmberAdLog.v("banner广告获取配置成功");
                    AmberAdLog.i("===========================");
                    load(controllerData);
                }

                @Override
                public void onFailed(String msg) {
                    AmberAdLog.w("banner广告获取配置失败，使用默认配置");
                    AmberAdLog.i("===========================");
                    load(configManager.getDefaultAdChain(unitId));
                }
            });
        }
    }


    @Override
    public void addSpaceViewToAdLayout(final ViewGroup viewParent) {
        // spaceView is created only in createRequestAdChain, so this does nothing before a chain
        // has started.
        if (viewParent == null || spaceView == null){
            return;
        }
        viewParent.removeAllViews();
        viewParent.addView(spaceView);

        // Sizing waits for a posted run so spaceView has been measured. The parent then takes its
        // measured width and height, and a parent without layout params keeps its size.
        spaceView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = viewParent.getLayoutParams();
                if (params != null) {
                    params.width = spaceView.getMeasuredWidth();
                    params.height = spaceView.getMeasuredHeight();
                    viewParent.setLayoutParams(params);
                }
            }
        });
    }

    private void load(ControllerData controllerData) {
        if (controllerData != null) {
            List<AdData> adDataList = controllerData.getAdList();
            // Load method 2 selects parallel loading, and any other value runs serially. The max
            // load time is used only in parallel mode.
            if (controllerData.getLoadMethod() == 2) {
                AmberAdLog.i("banner广告配置信息:并行-" + (adDataList == null ? "NULL" : adDataList.toString()));
                AmberAdLog.i("===========================");
                loadParallel(adDataList, controllerData.getLoadMaxTime());
            } else {
                AmberAdLog.i("banner广告配置信息:串行-" + (adDataList == null ? "NULL" : adDataList.toString()));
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

    private View inflateSpaceView() {
        int height = 0;
        // The placeholder height depends on the size code: AMBER_BANNER_SIZE_250 gives 252dp,
        // AMBER_BANNER_SIZE_50 gives 52dp, and any other code gives 0, so it takes no vertical
        // space.
        if (bannerSize == AmberBannerAd.AMBER_BANNER_SIZE_250) {
            height = ToolUtils.dp2px(context, 252.0F);
        } else if (bannerSize == AmberBannerAd.AMBER_BANNER_SIZE_50) {
            height = ToolUtils.dp2px(context, 52.0F);
        }

        // 与广告尺寸一致的透明占位视图
        View spaceView = new View(context);
        // Width follows the parent. The height computed above replaces WRAP_CONTENT, so a size
        // code with no mapping yields a zero-height placeholder.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        spaceView.setLayoutParams(params);
        spaceView.setBackgroundColor(Color.TRANSPARENT);

        return spaceView;
    }

    private void loadSerial(List<AdData> adDataList) {
        adChain = adDataList;
        // Method code 1 builds the controllers for serial mode. Only the head is started here; no
        // code in this class starts later nodes.
        createRequestAdChain(1);
        if (amberBannerController != null) {
            amberBannerController.loadBannerAd();
        } else {
            // Reached when the list is null or empty, everything was filtered out, or the factory
            // returned no controller.
            if (listener != null) {
                listener.onError("广告请求链为空");
                AmberAdLog.w("广告请求链为空");
            }
        }
    }

    private void loadParallel(final List<AdData> adDataList, long loadMaxTime) {
        adChain = adDataList;
        createRequestAdChain(2);
        // head is captured so the listener and timeout runnable act on this run's chain even if a
        // later requestAd replaces amberBannerController.
        final AmberBannerController head = amberBannerController;
        if (amberBannerController != null) {
            // The single listener instance is given to every node, and one call from any of them
            // marks the whole chain from head onward as resulted.
            ParallelLoadListener parallelLoadListener = new ParallelLoadListener() {
                @Override
                public void onResulted() {
                    head.setResulted();
                    AmberBannerController nextControl = head;
                    while (nextControl.isNextAdController()) {
                        nextControl = nextControl.getNextAdController();
                        nextControl.setResulted();
                    }

                }
            };
            amberBannerController.setParallelLoadListener(parallelLoadListener);
            amberBannerController.loadBannerAd();

            // Each remaining node receives the same listener and is started in chain order right
            // after the head, so all requests are in flight together.
            AmberBannerController nextControl = amberBannerController;
            while (nextControl.isNextAdController()) {
                nextControl = nextControl.getNextAdController();
                nextControl.setParallelLoadListener(parallelLoadListener);
                nextControl.loadBannerAd();
            }

            // After loadMaxTime milliseconds on the main looper, every node is marked timed out.
            // This runs whether or not a result has already arrived.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    head.setTimeOut();
                    AmberBannerController nextControl = head;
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
