/*
 * Defines the two halves of the widget store screen's presenter and view. The presenter takes
 * first-page loading, paging, banner requests, install-driven refresh and teardown. The view
 * receives each outcome of those calls, from a full, empty or failed load to a loaded banner.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.widget;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;

public interface AmberWidgetContract {
    interface Presenter {
        void loadStoreData();

        void loadMoreStoreData();

        void onRequestAdvertise();

        void onPageRefresh(boolean isInstall, String pPackages);

        void onDestroy();
    }

    interface View {
        void onLoadData(List<ItemData> data);

        void onLoadNoData();

        void onLoadFailed();

        void onLoadMoreData(List<ItemData> data);

        void onLoadMoreFailed();

        void onLoadMoreNoData();

        void onShowLoadErrorViews();

        void onShowProgressBar();

        void onPageRefresh(List<ItemData> datas);

        void onUpdateAdvertise(AmberBannerAd pAd);
    }
}
