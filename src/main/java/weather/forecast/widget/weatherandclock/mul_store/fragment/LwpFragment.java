/*
 * Shows a two-column grid of live-wallpaper items from the store, loaded the first time the
 * fragment is visible. onCreateView or setUserVisibleHint calls initData, which wires the reload
 * button and calls loadData; that method shows the spinner and starts a download with one reused
 * listener. The listener hands each result to the Handler, so parsing and view changes happen on
 * that Handler's Looper. A non-empty list becomes an adapter and hides the loading layout, while
 * an empty list or a failed request shows the error panel. mUserReloadCount ties each reload click
 * to the next result, so it is logged as a reload event or as a load error.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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
import weather.forecast.widget.weatherandclock.mul_store.adapter.LwpRecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;

public class LwpFragment extends StoreBaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private LwpRecyclerViewAdapter recyclerViewAdapter;
    private Context context;
    /**
     * Built at construction, so its Looper is the one of the thread that creates the fragment; the
     * download callbacks use it to move their work there.
     */
    private Handler handler = new Handler();
    DownloadListener downloadListener;
    /**
     * true only between onAttach and onDetach, so a result arriving later leaves the error views
     * alone.
     */
    private boolean isAttach = false;

    private LinearLayout mProgressLoadingLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mLlLoadErrorLayout;
    private TextView mTvLoadErrorTips;
    private View mVReloadBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The hierarchy is built once and kept, so returning to this page reuses it and does not
        // start another request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_locker, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mProgressLoadingLayout = (LinearLayout) rootView.findViewById(R.id.progress_loading_layout);
            // context was set in onAttach, which precedes onCreateView.
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(manager);

            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
            mLlLoadErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_error_layout_a);
            mTvLoadErrorTips = (TextView) rootView.findViewById(R.id.tv_load_error_tips_a);
            mVReloadBtn = rootView.findViewById(R.id.btn_reload);
            // setUserVisibleHint applies the same null-adapter check; whichever runs with the page
            // visible first starts loading, and a successful load stops both.
            if (getUserVisibleHint() && recyclerViewAdapter == null) {
                initData();
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
        isAttach = true;
    }

    /**
     * The loading layout also hosts the error panel: the spinner is hidden and the error block
     * shown. Example: with no network the tip reads network_error; with a network but a failed or
     * empty load it reads load_error.
     */
    private void showLoadErrorViews() {
        if (isAttach) {
            mProgressLoadingLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLlLoadErrorLayout.setVisibility(View.VISIBLE);
            String tips;
            Resources resources = context.getResources();
            if (!NetUtil.hasNetWork(context)) {
                tips = resources.getString(R.string.network_error);
            } else {
                tips = resources.getString(R.string.load_error);
            }
            mTvLoadErrorTips.setText(tips);
        }
    }

    /**
     * Resets the panel to the spinner so a reload click shows progress again before the next
     * result.
     */
    private void showProgressBar() {
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Counts reload clicks still waiting for a result. A click raises it and isReload lowers it
     * once per reported result. Example: one click gives 1, the next result is logged as a reload,
     * and later results count as ordinary loads.
     */
    private int mUserReloadCount = 0;

    private void initData() {

        // setOnClickListener replaces any listener set earlier, so repeated initData calls never
        // make one click count twice.
        mVReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ++mUserReloadCount;
                loadData();
            }
        });

        loadData();
    }

    /**
     * Consumes one pending click per call and returns false once the count is zero, so the count
     * never goes negative.
     */
    private boolean isReload() {
        if (mUserReloadCount > 0) {
            mUserReloadCount--;
            return true;
        }
        return false;
    }

    private void loadData() {
        showProgressBar();
        // The listener is created lazily once and shared by the first load and all reloads.
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onComplete(String result) {
                    final String finalResult = result;
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Parsing happens here on the Handler's Looper, not in the download
                            // callback.
                            DataParse dataParse = new DataParse(finalResult, DataParse.DATA_TYPE_LWP);
                            final ArrayList<ItemData> dataList = dataParse.getWidgetItemList(context, 20, false);
                            // A null or empty list is handled like a failure but logged as a data
                            // error rather than a request error when no reload is pending.
                            if (dataList == null || dataList.size() == 0) {
                                showLoadErrorViews();
                                if (isReload()) {
                                    StoreEventUtils.onReloadEvent(context, "st_lwp_reload", false);
                                } else {
                                    StoreEventUtils.onErrorDataError(context, "st_lwp_load_error");
                                }
                            } else {
                                if (isReload()) {
                                    StoreEventUtils.onReloadEvent(context, "st_lwp_reload", true);
                                }
                                // Once the adapter is non-null, neither onCreateView nor
                                // setUserVisibleHint calls initData again.
                                recyclerViewAdapter = new LwpRecyclerViewAdapter(context, dataList
                                        , LwpRecyclerViewAdapter.LIST_TYPE_LWP, recyclerView);
                                recyclerView.setAdapter(recyclerViewAdapter);
                                // Image requests are paused while the grid moves and resumed when
                                // scrolling stops.
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                            Glide.with(context).resumeRequests();
                                        } else {
                                            Glide.with(context).pauseRequests();
                                        }
                                    }
                                });
                                // Hiding the loading layout uncovers the filled grid.
                                mProgressLoadingLayout.setVisibility(View.GONE);
                            }
                        }
                    };
                    // A delay of 0 posts the runnable to the back of the Looper's queue, so it
                    // runs after work already waiting there.
                    handler.postDelayed(mRunnable, 0);
                }

                @Override
                public void onError() {
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showLoadErrorViews();
                            if (isReload()) {
                                StoreEventUtils.onReloadEvent(context, "st_lwp_reload", false);
                            } else {
                                StoreEventUtils.onErrorRequestError(context, "st_lwp_load_error");
                            }

                        }
                    };
                    handler.postDelayed(mRunnable, 0);
                }
            };
        }
        // Each call sends a new request whose result goes to the shared listener.
        StoreDataRequest.downloadData(StoreDataRequest.getLWPUrl(0,context)
                , downloadListener);
    }

    /**
     * Weather updates do not affect the wallpaper grid.
     */
    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context is non-null only after onAttach, and initData needs mVReloadBtn from
        // onCreateView. After a failed load, each time the page becomes visible again it retries.
        if (isVisibleToUser && context != null && recyclerViewAdapter == null ) {
            initData();
        }
    }

    /**
     * From here on a pending result skips the error views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onDestroy() {
        // Only the superclass teardown runs.
        super.onDestroy();
    }

}
