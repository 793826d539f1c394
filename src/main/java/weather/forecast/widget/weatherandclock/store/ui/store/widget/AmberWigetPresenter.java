/*
 * Drives paged loading of widget store items and a banner ad for the view. StoreWidgetCase fetches
 * pages of 20. Every callback is posted to a Handler, where it clears isLoading, updates the
 * shared mDatas list and page counter, then calls the matching view method. The isLoading flag
 * keeps first-page and load-more requests from overlapping, and each successful first load resets
 * the page counter. Install notifications prune mDatas, and banner loads reach the view through
 * this class's own ad listener methods.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.model.StoreWidgetCase;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;

public class AmberWigetPresenter implements AmberWidgetContract.Presenter, AmberBannerAdListener {
    /**
     * Page size passed to every request.
     */
    private static final int PAGE_COUNT = 20;
    private Context mContext;
    private StoreWidgetCase mCase;
    private AmberWidgetContract.View mView;
    private List<ItemData> mDatas;
    /**
     * Next page index for load-more: 0 before any successful first load, 1 right after one, then
     * one higher after each successful extra page.
     */
    private int PAGE = 0;
    private boolean isLoading = false;
    /**
     * Bound to the constructing thread (the fragment's main thread), so whatever thread
     * StoreWidgetCase calls back on, state changes and view calls run there.
     */
    Handler mHandler = new Handler();
    private IStore mStore;

    public AmberWigetPresenter(Context pContext, AmberWidgetContract.View pView) {
        mContext = pContext;
        mView = pView;
        mDatas = new ArrayList<>();
        mCase = new StoreWidgetCase(mContext);
        mStore = StoreManager.get().providerStore();
    }

    @Override
    public void loadStoreData() {
        // Drops the call while any request, first page or more, is in flight.
        if (isLoading) {
            return;
        }
        // Resets the header filter, if one is provided, before reloading from page 0.
        if (StoreManager.get().providerHeaderFilter() != null) {
            StoreManager.get().providerHeaderFilter().onResetNode();
        }
        isLoading = true;
        mView.onShowProgressBar();
        mCase.request(0, PAGE_COUNT, new StoreWidgetCase.Callback() {
            @Override
            public void onLoadComplete(final List<ItemData> datas) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        // A fresh first page replaces the list and makes page 1 the next one to
                        // fetch; e.g. load-more then requests page 1, and a success moves PAGE to
                        // 2.
                        PAGE = 1;
                        mDatas.clear();
                        mDatas.addAll(datas);
                        mView.onLoadData(mDatas);
                    }
                });
            }

            @Override
            public void onLoadNoData() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mView.onLoadNoData();
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mView.onLoadFailed();
                    }
                });
            }
        });
    }

    @Override
    public void loadMoreStoreData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Requests the current PAGE, which only advances when that page succeeds, so a failed or
        // empty page is asked for again next time.
        mCase.request(PAGE, PAGE_COUNT, new StoreWidgetCase.Callback() {
            @Override
            public void onLoadComplete(final List<ItemData> datas) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        PAGE = PAGE + 1;
                        mDatas.addAll(datas);
                        mView.onLoadMoreData(mDatas);
                    }
                });
            }

            @Override
            public void onLoadNoData() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mView.onLoadMoreNoData();
                    }
                });

            }

            @Override
            public void onLoadFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        mView.onLoadMoreFailed();
                    }
                });
            }
        });
    }

    @Override
    public void onPageRefresh(boolean isInstall, final String pPackageName) {
        // Only installs that carry a package name change the list.
        if (!isInstall || TextUtils.isEmpty(pPackageName)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removes just the first item with that package; the break also ends the for-each
                // loop right after the removal, before its iterator is advanced over the modified
                // list.
                for (ItemData itemData : mDatas) {
                    if (itemData.getPackageName().equals(pPackageName)) {
                        mDatas.remove(itemData);
                        break;
                    }
                }
                // The view gets the list even when nothing matched.
                mView.onPageRefresh(mDatas);
            }
        });

    }



    @Override
    public void onRequestAdvertise() {
        // No banner when ad blocking was paid for, no store is provided, or either resource id is
        // the -1 marker.
        if (AmberAdBlocker.hasPayForBlockerAd(mContext)
                || mStore == null
                || mStore.providerAppId() == -1
                || mStore.providerStoreBannerAdvertiseId() == -1) {
            return;
        }
        // Both ids are string resource ids resolved here; this presenter is the listener, so a
        // loaded ad comes back through onAdLoaded.
        AmberBannerManager amberBannerManager = new AmberBannerManager(mContext, mContext.getResources().getString(mStore.providerAppId()),
                mContext.getResources().getString(mStore.providerStoreBannerAdvertiseId()),
                this, null, AmberBannerAd.AMBER_BANNER_SIZE_50);
        amberBannerManager.requestAd();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removes every queued runnable, so results already posted no longer reach the view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onError(String adError) {

    }

    @Override
    public void onAdLoaded(AmberBannerAd ad) {
        // Hands the ad straight on; the view checks it and its ad view for null.
        mView.onUpdateAdvertise(ad);
    }

    @Override
    public void onAdClicked(AmberBannerAd ad) {

    }

    @Override
    public void onLoggingImpression(AmberBannerAd ad) {

    }

    @Override
    public void onBannerAdChainBeginRun(IAmberBannerManager impl) {

    }

    @Override
    public void onAdRequest(AmberBannerAd ad) {

    }

    @Override
    public void onAdClose(AmberBannerAd ad) {

    }
}
