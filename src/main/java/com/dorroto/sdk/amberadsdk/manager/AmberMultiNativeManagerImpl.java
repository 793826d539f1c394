/*
 * Builds and runs a chain of multi-form native ad controllers for one ad unit and reserves a
 * placeholder view while they load. requestAd checks SDK init and ad blocking, loads the unit's
 * config (or the default chain on failure), and load picks serial or parallel mode from the
 * config. createRequestAdChain filters the configured AdData list and links one controller per
 * usable entry behind a single head. Serial mode starts only the head, while parallel mode starts
 * every controller, shares one result listener among them and posts a timeout. The placeholder
 * built from the view binder is resized once after its main image is laid out.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeController;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AdPlaceholderLayoutUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 多形态广告实现类
 */

public class AmberMultiNativeManagerImpl extends IAmberMultiNativeManager {

    /**
     * Callback given to every controller in parallel mode; its implementation in loadParallel
     * marks each controller in the chain as resulted.
     */
    public interface ParallelLoadListener {
        void onResulted();
    }

    /**
     * Used for inflating the placeholder, dp conversion, the blocker check and creating
     * controllers.
     */
    @NonNull
    private Context context;
    private final String appId;
    private final String unitId;

    /**
     * Head of the linked controller chain; rebuilt on each load and null when no usable entry
     * produced a controller.
     */
    @Nullable
    private AmberMultiNativeController amberMultiNativeController;
    /**
     * Ad list from the current config, filtered in place by removeDisablePlatform before
     * controllers are built.
     */
    @Nullable
    private List<AdData> adChain;

    private AdConfigManager configManager;

    /**
     * When null, no placeholder view is inflated and addSpaceViewToAdLayout does nothing.
     */
    @Nullable
    private AmberViewBinder viewBinder;

    @NonNull
    private AmberMultiNativeAdListener listener;

    /**
     * Compared with AmberBannerAd.AMBER_BANNER_SIZE_50 to pick the minimum placeholder parent
     * height, and passed to every created controller.
     */
    private int bannerSize;
    /**
     * Placeholder inflated from the binder's layout; it is what addSpaceViewToAdLayout inserts.
     */
    private View spaceView;
    /**
     * Parent set by addSpaceViewToAdLayout and cleared after its one height adjustment.
     */
    private ViewGroup viewParent;
    private ViewGroup containerView;

    /**
     * Platform numbers whose entries are dropped from the chain; set through setDisablePlatform
     * before requesting.
     */
    @Nullable
    private int[] disablePlatform;

    AmberMultiNativeManagerImpl(@NonNull Context context, @NonNull String appId,
                                @NonNull String unitId,
                                @Nullable AmberViewBinder viewBinder,
                                @NonNull AmberMultiNativeAdListener listener, ViewGroup containerView, int bannerSize) {
        this.context = context;
        this.viewBinder = viewBinder;
        this.listener = listener;
        // Config manager is shared, obtained from the context, and reused for every request of
        // this manager.
        this.configManager = AdConfigManager.getInstance(context);
        this.appId = appId;
        this.unitId = unitId;
        this.bannerSize = bannerSize;
        this.containerView = containerView;
    }

    /**
     * 创建广告链
     */
    private void createRequestAdChain(int loadMethod) {
        // Cleared first so the first controller successfully built in the loop below becomes the
        // new head.
        this.amberMultiNativeController = null;
        removeDisablePlatform();
        AmberAdLog.i("MultiNative广告请求链的最终配置：" + (adChain == null ? "NULL" : adChain.toString()));
        if (adChain != null && adChain.size() > 0) {
            if (viewBinder != null) {
                // The placeholder is inflated only when a binder exists and the chain is
                // non-empty, and the listener is told the chain is starting.
                spaceView = inflateSpaceView();
                listener.onMultiNativeAdChainBeginRun(this);
                AmberAdLog.v("inflateSpaceView");
            }
            AmberMultiNativeController temController = null;
            // Null entries and null factory results are skipped, but the index passed to the
            // factory is the list position; with [A, null, B], B gets index 2 and links directly
            // after A.
            for (int i = 0; i < adChain.size(); i++) {
                AdData data = adChain.get(i);
                if (data == null) {
                    continue;
                }
                AmberMultiNativeController amberMultiNativeController = AdFactory.createMultiNativeAd(i,
                        data, context, appId, viewBinder, listener, loadMethod, containerView, bannerSize);
                if (amberMultiNativeController == null) {
                    continue;
                }
                if (this.amberMultiNativeController == null) {
                    this.amberMultiNativeController = amberMultiNativeController;
                    temController = amberMultiNativeController;
                } else {
                    if (temController != null) {
                        // The returned controller is kept as the tail so the next usable
                        // controller is appended after it.
                        temController = temController.nextAdController(amberMultiNativeController);
                    }
                }

            }
        }

    }

    private void removeDisablePlatform() {
        if (adChain != null && adChain.size() > 0) {
            // Removals go to a copy so the list being iterated is not modified during the loop.
            List<AdData> newAdChain = new ArrayList<>(adChain);
            // 处理Mopub无效广告的问题
            for (AdData data : adChain) {
                // 移除Mopub
                if (data.getPlatform() == AmberMultiNativeAd.AMBER_NATIVE_MOPUB && AmberAdSdkImpl.IS_MOPUB_BAD_DEVICE) {
                    newAdChain.remove(data);
                    AmberAdLog.w("MultiNative广告移除 Mopub 平台 (因为没有安装WebView)");
                }
            }
            adChain = new ArrayList<>(newAdChain);
            // 屏蔽平台
            if (disablePlatform != null || adChain.size() <= 0) {
                for (AdData data : adChain) {
                    int usePlatform = data.getPlatform();
                    for (int platform : disablePlatform) {
                        if (usePlatform == platform) {
                            newAdChain.remove(data);
                            AmberAdLog.w("MultiNative广告移除" + platform + "平台");
                        }
                    }
                }
                adChain = newAdChain;
            }
        }
    }

    @Override
    public void setDisablePlatform(@NonNull int[] disablePlatform) {
        this.disablePlatform = disablePlatform;
    }

    @Override
    public void requestAd() {
        // Both early exits report through onAdFailed without touching config or controllers.
        if (!((AmberAdSdkImpl) AmberAdSdkImpl.getInstance()).hasInit()) {
            listener.onAdFailed("ads not init");
            AmberAdLog.w("ads not init");
            return;
        }
        if (AmberAdBlocker.hasPayForBlockerAd(context)) {
            listener.onAdFailed("blocker ad");
            AmberAdLog.w("blocker ad");
            return;
        }

        // Config loads asynchronously; both outcomes reach load, the failure path using the unit's
        // default chain, which may itself be null.
        configManager.loadAdConfig(appId, unitId, new AdConfigManager.AdConfigLoadListener() {
            @Override
            public void onSuccess(@Nullable final ControllerData data) {
                AmberAdLog.v("多形态广告获取配置成功");
                AmberAdLog.i("===========================");
                load(data);
            }

            @Override
            public void onFailed(String message) {
                AmberAdLog.w("多形态广告获取配置失败，使用默认配置");
                AmberAdLog.i("===========================");
                ControllerData defaultData = configManager.getDefaultAdChain(unitId);
                load(defaultData);
            }
        });
    }

    /**
     * 广告调用成功的占位ViewInflate
     */
    private View inflateSpaceView() {
        View view = null;
        if (viewBinder != null) {
            // Inflated without a root, so layout params are set explicitly below: full width,
            // content height.
            view = LayoutInflater.from(context).inflate(viewBinder.layoutId, null);
            view.setVisibility(View.VISIBLE);
            // 0x000000 has zero alpha, so the background is fully transparent.
            view.setBackgroundColor(0x000000);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            final View mainImage = view.findViewById(viewBinder.mainImageId);
            if (mainImage != null) {
                // Waits for layout because the main image width is unknown until the view has been
                // measured.
                mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int width = mainImage.getWidth();
                        if (width > 0) {
                            // Keeps a 1.91:1 width-to-height ratio; a 382 px wide image gets a
                            // height of 200 px.
                            mainImage.getLayoutParams().height = (int) (((float) width) / 1.91F);
                            mainImage.requestLayout();
                        }
                        // Posted so the parent is resized after the requested relayout, when the
                        // placeholder's measured height reflects the new image height.
                        mainImage.post(new Runnable() {
                            @Override
                            public void run() {
                                if (viewParent != null) {
                                    ViewGroup.LayoutParams viewGroupParams = viewParent.getLayoutParams();
                                    int spaceViewHeight = spaceView.getMeasuredHeight();
                                    int bannerHeight;
                                    if (bannerSize == AmberBannerAd.AMBER_BANNER_SIZE_50) {
                                        bannerHeight = ToolUtils.dp2px(context, 52.0F);
                                    } else {
                                        bannerHeight = ToolUtils.dp2px(context, 252.0F);
                                    }
                                    // The parent gets the larger of the placeholder's measured
                                    // height and a minimum of 52dp when bannerSize is
                                    // AMBER_BANNER_SIZE_50, or 252dp otherwise.
                                    int viewHeight = spaceViewHeight > bannerHeight ? spaceViewHeight : bannerHeight;
                                    viewGroupParams.height = viewHeight;
                                    viewParent.setLayoutParams(viewGroupParams);
                                    // Cleared so the parent is resized at most once per
                                    // addSpaceViewToAdLayout call.
                                    viewParent = null;
                                }
                            }
                        });
                        // Removed after the first callback so the image height and parent resize
                        // are not redone on later layouts.
                        mainImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
            AdPlaceholderLayoutUtils.setViewBackGroundTrans((ViewGroup) view);
        }
        return view;
    }

    @Override
    public void addSpaceViewToAdLayout(final ViewGroup viewParent) {
        // Without a placeholder nothing is stored or added, so the later resize is skipped too.
        if (viewParent == null) {
            return;
        }
        if (spaceView != null) {
            this.viewParent = viewParent;
            // Existing children are removed so the placeholder is the parent's only child.
            viewParent.removeAllViews();
            viewParent.addView(spaceView);
        }

    }

    private void load(final ControllerData controllerData) {
        if (listener != null) {
            if (controllerData == null) {
                listener.onAdFailed("controller_data_is_null");
                AmberAdLog.w("controller_data_is_null");
                return;
            }

            List<AdData> dataList = controllerData.getAdList();
            // Load method 2 selects parallel loading with a time limit; any other value falls back
            // to serial.
            if (controllerData.getLoadMethod() == 2) {
                AmberAdLog.i("MultiNative广告配置信息:并行-" + (dataList == null ? "NULL" : dataList.toString()));
                AmberAdLog.i("===========================");
                loadParallel(dataList, controllerData.getLoadMaxTime());
            } else {
                AmberAdLog.i("MultiNative广告配置信息:串行-" + (dataList == null ? "NULL" : dataList.toString()));
                AmberAdLog.i("===========================");
                loadSerial(dataList);
            }
        }
    }


    /**
     * Only the head is started here, unlike loadParallel, which starts every linked controller.
     */
    private void loadSerial(List<AdData> adDataList) {
        adChain = adDataList;
        createRequestAdChain(1);

        if (amberMultiNativeController != null) {
            amberMultiNativeController.loadAd();
        } else {
            // 如果头部广告链为null，则通知回调
            if (listener != null) {
                listener.onAdFailed("广告请求链为空");
                AmberAdLog.w("广告请求链为空");
            }
        }
    }

    private void loadParallel(List<AdData> adDataList, long loadMaxTime) {
        adChain = adDataList;
        createRequestAdChain(2);
        // The head is captured so the listener and timeout act on this chain even if the field is
        // later rebuilt.
        final AmberMultiNativeController head = amberMultiNativeController;

        if (amberMultiNativeController != null) {
            ParallelLoadListener parallelLoadListener = new ParallelLoadListener() {
                @Override
                public void onResulted() {

                    head.setResulted();
                    AmberMultiNativeController tempController = head;
                    while (tempController.isNextAdController()) {
                        tempController = tempController.getNextAdController();
                        tempController.setResulted();
                    }

                }
            };
            amberMultiNativeController.setParallelLoadListener(parallelLoadListener);
            amberMultiNativeController.loadAd();
            // Every controller after the head gets the same listener and starts loading right
            // away.
            AmberMultiNativeController temController = amberMultiNativeController;
            while (temController.isNextAdController()) {

                temController = temController.getNextAdController();
                temController.setParallelLoadListener(parallelLoadListener);
                temController.loadAd();
            }

            // The timeout is posted on the main looper after loadMaxTime milliseconds, whatever
            // the results, and marks every controller from the head onward as timed out.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    head.setTimeOut();
                    AmberMultiNativeController tempController = head;
                    while (tempController.isNextAdController()) {
                        tempController = tempController.getNextAdController();
                        tempController.setTimeOut();
                    }
                }
            }, loadMaxTime);
        } else {
            // 如果头部广告链为null，则通知回调
            if (listener != null) {
                listener.onAdFailed("广告请求链为空");
                AmberAdLog.w("广告请求链为空");
            }
        }
    }
}
