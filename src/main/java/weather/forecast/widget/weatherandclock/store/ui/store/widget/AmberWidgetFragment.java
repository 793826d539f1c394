/*
 * Shows the widget store as a grid in a pull recycler, with a loading/error panel and a banner
 * slot that starts hidden. onViewCreated finds the views, wires the reload button and the
 * load-more listener, then creates the presenter, adapter and layout manager and asks for the
 * first page. The presenter answers through the View callbacks, which toggle the loading panel,
 * hand whole lists to the adapter and end the recycler's refresh state. Lifecycle hooks forward
 * teardown and install refreshes to the presenter, and retry the first load whenever the page
 * becomes visible with no data yet.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.net.NetUtil;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.ui.view.PullRecycler;
import weather.forecast.widget.weatherandclock.store.ui.view.StoreGridLayoutManager;

public class AmberWidgetFragment extends AbsBaseFragment implements AmberWidgetContract.View, PullRecycler.OnRecyclerRefreshListener, View.OnClickListener {
    private AmberWidgetContract.Presenter mPresenter;
    /**
     * Set only by a successful first-page load; while it is false, becoming visible again
     * re-requests the first page, so empty and failed loads get retried.
     */
    private boolean isDataLoaded = false;
    private TextView mVReloadBtn;
    private LinearLayout mLlLoadErrorLayout;
    private TextView mTvLoadErrorTips;
    private LinearLayout mLibWidgetLoadingLayout;
    private ProgressBar mLibWidgetProgress;
    private PullRecycler mLibWidgetStoreRv;
    private WidgetAdapter mAdapter;
    private FrameLayout mAdvetiseContainer;
    private StoreGridLayoutManager mStoreGridLayoutManager;

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_layout, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        bindListener();
        bindData();
    }

    private void initView() {
        mVReloadBtn = (TextView) mContext.findViewById(R.id.btn_reload);
        mLlLoadErrorLayout = (LinearLayout) mContext.findViewById(R.id.ll_load_error_layout_a);
        mLibWidgetLoadingLayout = (LinearLayout) mContext.findViewById(R.id.mLibWidgetLoadingLayout);
        mLibWidgetProgress = (ProgressBar) mContext.findViewById(R.id.mLibWidgetProgress);
        mLibWidgetStoreRv = (PullRecycler) mContext.findViewById(R.id.mLibWidgetStoreRv);
        mTvLoadErrorTips = (TextView) mContext.findViewById(R.id.tv_load_error_tips_a);
        mAdvetiseContainer = (FrameLayout) mContext.findViewById(R.id.fl_lib_store_widget_lib_banner_container);

        // The banner slot stays hidden until onUpdateAdvertise receives an ad view.
        mAdvetiseContainer.setVisibility(View.GONE);
    }

    private void bindListener() {
        mVReloadBtn.setOnClickListener(this);
        mLibWidgetStoreRv.setOnRefreshListener(this);
    }

    private void bindData() {
        // The presenter is created here, so setUserVisibleHint and onPageRefresh skip their
        // presenter calls until this has run.
        mPresenter = new AmberWigetPresenter(mContext, this);
        mAdapter = new WidgetAdapter(mContext);
        mStoreGridLayoutManager = new StoreGridLayoutManager(mContext, 2);
        mLibWidgetStoreRv.setLayoutManager(mStoreGridLayoutManager);
        mLibWidgetStoreRv.setAdapter(mAdapter);
        mLibWidgetStoreRv.enableLoadMore(true);
        // Only load-more is turned on, so onRefresh only ever needs to act on the load-more
        // action.
        mLibWidgetStoreRv.enablePullToRefresh(false);
        mPresenter.loadStoreData();

    }

    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.btn_reload) {
            // Retries the first page; the presenter shows the progress bar again, which hides the
            // error layout.
            mPresenter.loadStoreData();
        }
    }

    @Override
    public void onRefresh(int action) {
        // 2: load-more action from the pull recycler
        if (action == 2) {
            mPresenter.loadMoreStoreData();
        }
    }

    @Override
    public void onShowProgressBar() {
        mLibWidgetLoadingLayout.setVisibility(View.VISIBLE);
        mLibWidgetProgress.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadData(List<ItemData> data) {
        // Presenter callbacks arrive through a posted Handler runnable and may land after the
        // fragment is detached, so each one checks isAdded before touching views.
        if (isAdded()) {
            isDataLoaded = true;
            // Re-enables paging in case an earlier empty result switched it off.
            mLibWidgetStoreRv.enableLoadMore(true);
            mLibWidgetLoadingLayout.setVisibility(View.GONE);
            mAdapter.setDatas(data);
            mLibWidgetStoreRv.onRefreshCompleted();
        }
    }

    @Override
    public void onLoadNoData() {
        if (isAdded()) {
            // Nothing to page through, so load-more stays off until a later successful first load
            // turns it back on.
            mLibWidgetStoreRv.enableLoadMore(false);
            mLibWidgetLoadingLayout.setVisibility(View.GONE);
            mLibWidgetStoreRv.onRefreshCompleted();
        }
    }

    @Override
    public void onLoadFailed() {
        if (isAdded()) {
            mLibWidgetLoadingLayout.setVisibility(View.GONE);
            mLibWidgetStoreRv.onRefreshCompleted();
            // Reached only while attached, which the getString calls inside it need.
            onShowLoadErrorViews();
        }
    }

    @Override
    public void onLoadMoreData(List<ItemData> data) {
        if (isAdded()) {
            // The presenter passes its full accumulated list, not just the new page, so the
            // adapter replaces its contents wholesale.
            mAdapter.setDatas(data);
            mLibWidgetStoreRv.onRefreshCompleted();
            mLibWidgetLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreFailed() {
        if (isAdded()) {
            mLibWidgetStoreRv.onRefreshCompleted();
            mLibWidgetLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreNoData() {
        if (isAdded()) {
            mLibWidgetLoadingLayout.setVisibility(View.GONE);
            mLibWidgetStoreRv.enableLoadMore(false);
            mLibWidgetStoreRv.onRefreshCompleted();
        }
    }

    @Override
    public void onShowLoadErrorViews() {
        // Reuses the loading panel as the error container: the panel stays visible with the
        // spinner hidden and the error layout shown.
        mLibWidgetLoadingLayout.setVisibility(View.VISIBLE);
        mLibWidgetProgress.setVisibility(View.GONE);
        mLlLoadErrorLayout.setVisibility(View.VISIBLE);
        String tips;
        // Picks the network message when no connection is reported, otherwise the generic load
        // error.
        if (!NetUtil.hasNetWork(mContext)) {
            tips = getString(R.string.network_error);
        } else {
            tips = getString(R.string.load_error);
        }
        mTvLoadErrorTips.setText(tips);
    }

    @Override
    public void onPageRefresh(List<ItemData> datas) {
        if (isAdded()) {
            // Keeps the scroll position across the list change: the first visible position and its
            // view's top are captured and reapplied, e.g. position 6 with top -120 scrolls back to
            // 6 at offset -120 before the new data is set.
            int position = mStoreGridLayoutManager.findFirstVisibleItemPosition();
            View view = mStoreGridLayoutManager.findViewByPosition(position);
            if (view != null) {
                int top = view.getTop();
                mStoreGridLayoutManager.scrollToPositionWithOffset(position, top);
            }
            mAdapter.setDatas(datas);
        }
    }

    @Override
    public void onUpdateAdvertise(AmberBannerAd pAd) {
        // Each new ad replaces whatever view the container held and makes the slot visible.
        if (isAdded() && pAd != null && pAd.getAdView() != null && mAdvetiseContainer != null) {
            mAdvetiseContainer.removeAllViews();
            mAdvetiseContainer.setVisibility(View.VISIBLE);
            mAdvetiseContainer.addView(pAd.getAdView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Lets the presenter drop its queued Handler callbacks.
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onPageRefresh(boolean isInstall, String pPackages) {
        if (mPresenter != null) {
            // Forwards install events; the presenter itself ignores uninstalls and empty package
            // names.
            mPresenter.onPageRefresh(isInstall, pPackages);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy first load. This hint can fire before onViewCreated, while mPresenter is still
        // null, and the presenter's isLoading flag absorbs a call that overlaps the load started
        // in bindData.
        if (isVisibleToUser && mPresenter != null && !isDataLoaded) {
            mPresenter.loadStoreData();
        }
    }
}
