/*
 * Fetches the hot widget list over the network through StoreRequest and shows it in a two-column
 * grid, with a loading and error panel in front of it. The view is built once, building it starts
 * the first fetch, and the reload button starts another. Each fetch result is classed as a reload
 * or a default load by consuming a counter that the button increments, and the outcome goes to
 * StoreEventUtils under the matching event names. isAttach follows onAttach and onDetach so that
 * the error views are only touched while the fragment is attached. onWeatherDateUpdate is empty,
 * so this page ignores DataParse updates.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.net.NetUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.adapter.HotWidgetAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;

/**
 * 热门
 */
public class HotWidgetFragment extends StoreBaseFragment {
    // 网络请求
    private StoreRequest mStoreRequest = new StoreRequest();

    private RecyclerView recyclerView;
    private HotWidgetAdapter recyclerViewAdapter;
    private Context context;
    private View rootView;

    // 加载过程（加载中，加载错误）的布局
    private boolean isAttach = false;
    /**
     * Holds both the progress bar and the error layout. It is hidden on success and otherwise
     * shown with one child or the other.
     */
    private LinearLayout mProgressLoadingLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mLlLoadErrorLayout;
    private TextView mTvLoadErrorTips;
    private View mVReloadBtn;

    // 用户重新加载的次数（统计用）
    private int mUserReloadCount = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once means initData, and so the first fetch, runs a single time per
        // fragment instance even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_top, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mProgressLoadingLayout = (LinearLayout) rootView.findViewById(R.id.progress_loading_layout);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
            // context is set in onCreate, which runs before onCreateView, so it is available here.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            mLlLoadErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_error_layout_a);
            mTvLoadErrorTips = (TextView) rootView.findViewById(R.id.tv_load_error_tips_a);
            mVReloadBtn = rootView.findViewById(R.id.btn_reload);
            initData();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }


    /**
     * 加载错误
     */
    private void showLoadErrorViews() {
        // A fetch callback can arrive after the fragment is detached; in that case nothing is
        // changed.
        if (isAttach) {
            // The outer panel stays visible, with the spinner hidden and the error block shown.
            mProgressLoadingLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLlLoadErrorLayout.setVisibility(View.VISIBLE);

            Resources resources = context.getResources();
            String tips;
            // The tip separates a missing connection from other failures, checked when the result
            // arrives.
            if (!NetUtil.hasNetWork(context)) {
                tips = resources.getString(R.string.network_error);
            } else {
                tips = resources.getString(R.string.load_error);
            }
            mTvLoadErrorTips.setText(tips);
        }
    }

    /**
     * 显示加载中
     */
    private void showProgressBar() {
        // Not guarded by isAttach, because it only runs from initData and the reload button, both
        // while the view exists.
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    private void initData() {
        mVReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted before loading, so the callback for this fetch sees a pending reload.
                ++mUserReloadCount;
                loadData();
            }
        });

        loadData();
    }

    /**
     * Consumes one pending reload per call. Example: two taps before any result make the count 2;
     * the next two results each take one and are reported as reloads, and a third result is a
     * default load.
     */
    private boolean isReload() {
        if (mUserReloadCount > 0) {
            --mUserReloadCount;
            return true;
        }

        return false;
    }

    private void loadData() {
        showProgressBar();

        mStoreRequest.fetch(context, new StoreRequest.StoreFetchListener() {
            @Override
            public void onSucceed(ArrayList<ItemData> itemDataList, boolean isHasMore) {
                // Each success builds a new adapter that shares mStoreRequest and receives
                // isHasMore, replacing any earlier adapter.
                recyclerViewAdapter = new HotWidgetAdapter(context, itemDataList, recyclerView, mStoreRequest, isHasMore);
                recyclerView.setAdapter(recyclerViewAdapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Activity.isDestroyed exists only from API 17, so older versions skip
                        // that check; Glide.with throws for a destroyed activity, so Glide is not
                        // called then.
                        if (Build.VERSION.SDK_INT < 17 || !(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                            // Image requests are paused while the grid scrolls and resumed once it
                            // settles.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                Glide.with(context).resumeRequests();
                            } else {
                                Glide.with(context).pauseRequests();
                            }
                        }
                    }
                });

                // Hidden even when the list is empty; showLoadErrorViews below shows it again in
                // that case.
                mProgressLoadingLayout.setVisibility(View.GONE);

                boolean isSucceed = false;
                // A successful response with a null or empty list is still treated as a failure
                // for display and statistics.
                if (itemDataList != null && itemDataList.size() != 0) {
                    isSucceed = true;
                }

                // isReload is called exactly once per result, so each reload tap is matched to one
                // outcome.
                if (isReload()) { // 重新加载
                    if (!isSucceed) {
                        showLoadErrorViews();
                        StoreEventUtils.onReloadEvent(context,
                                "st_widget_top_reload", false);
                    } else {
                        StoreEventUtils.onReloadEvent(context,
                                "st_widget_top_reload", true);
                    }
                } else { // 默认加载
                    // A default load that succeeds sends no event; only its failure is reported.
                    if (!isSucceed) {
                        showLoadErrorViews();

                        StoreEventUtils.onErrorDataError(context,
                                "st_widget_top_load_error");
                    }
                }
            }

            @Override
            public void onFailed() {
                // Request failures show the error views before isReload picks the event.
                // onErrorRequestError is used here, while an empty list on success uses
                // onErrorDataError.
                showLoadErrorViews();

                if (isReload()) {
                    StoreEventUtils.onReloadEvent(context, "st_widget_top_reload", false);
                } else {
                    StoreEventUtils.onErrorRequestError(context,
                            "st_widget_top_load_error");
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Stored before super.onCreate; view setup and every fetch use it.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty because this page gets its data from StoreRequest, not DataParse.
     */
    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
