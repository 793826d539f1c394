/*
 * Shows a two-column grid of widget items fetched over the network, and loads it only once the
 * page has views and is visible to the user. onCreateView builds the views a single time and keeps
 * rootView for reuse. Either it or setUserVisibleHint calls initData, which wires the reload
 * button and starts loadData. loadData sends the request with one reused DownloadListener whose
 * callbacks post their work to the fragment's Handler, where the result is parsed, bound to a new
 * adapter and logged as success or failure. mUserReloadCount pairs reload taps with later
 * responses so each response is logged as either a reload or a first load.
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
import weather.forecast.widget.weatherandclock.mul_store.adapter.RecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;

public class TopFragment extends StoreBaseFragment{

    /**
     * Set in onCreate from getActivity, so it is null before then; setUserVisibleHint checks it
     * before starting a load.
     */
    private Context context;
    /**
     * Kept across onCreateView calls so the views and any bound adapter survive view recreation
     * instead of being inflated again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Created on the first loadData and reused for every later request, including reloads.
     */
    DownloadListener downloadListener;
    private Handler handler = new Handler();
    /**
     * True between onAttach and onDetach; showLoadErrorViews checks it so a response that arrives
     * after detach does not read resources through context.
     */
    private boolean isAttach = false;
    private LinearLayout mProgressLoadingLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mLlLoadErrorLayout;
    private TextView mTvLoadErrorTips;
    private View mVReloadBtn;
    /**
     * Reload taps whose responses are still pending. Each tap adds one and isReload removes one
     * per handled response. Example: two quick taps give 2, so both responses log as reloads and a
     * later plain load sees 0.
     */
    private int mUserReloadCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found and set up only on the first call; later calls return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_top, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mProgressLoadingLayout = (LinearLayout) rootView.findViewById(R.id.progress_loading_layout);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            mLlLoadErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_error_layout_a);
            mTvLoadErrorTips = (TextView) rootView.findViewById(R.id.tv_load_error_tips_a);
            mVReloadBtn = rootView.findViewById(R.id.btn_reload);
            // The spinner shows before any request so the loading state stays visible until a
            // callback replaces it.
            showProgressBar();
            // A null adapter means no response has been handled yet. Checking visibility defers
            // the request for pages that are offscreen in a pager; setUserVisibleHint covers
            // visibility that arrives later.
            if (getUserVisibleHint() && recyclerViewAdapter == null) {
                initData();
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until onCreate has set context, no load starts here; onCreateView starts it instead if
        // the page is visible by then.
        if (isVisibleToUser && recyclerViewAdapter == null && context != null) {
            initData();
        }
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Keeps the loading container visible but swaps the spinner for the error layout. The tip
     * depends on connectivity: with no network it shows network_error, otherwise load_error.
     */
    private void showLoadErrorViews() {
        if (isAttach) {
            mProgressLoadingLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLlLoadErrorLayout.setVisibility(View.VISIBLE);
            Resources resources = context.getResources();
            String tips;
            if (!NetUtil.hasNetWork(context)) {
                tips = resources.getString(R.string.network_error);
            } else {
                tips = resources.getString(R.string.load_error);
            }
            mTvLoadErrorTips.setText(tips);
        }
    }

    /**
     * Reverses showLoadErrorViews: the spinner shows and the error layout is hidden inside the
     * same container.
     */
    private void showProgressBar() {
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // setOnClickListener replaces any earlier listener, so repeated initData calls leave one
        // handler. The count rises before loadData so the coming response is recognised as a
        // reload.
        mVReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserReloadCount++;
                loadData();
            }
        });
        loadData();
    }

    /**
     * Uses up one pending tap. If the count is above zero it decrements and returns true;
     * otherwise it returns false and leaves the count unchanged, so the count never goes negative.
     */
    private boolean isReload() {
        boolean isReload = false;
        if (mUserReloadCount > 0) {
            mUserReloadCount--;
            isReload = true;
        }
        return isReload;
    }

    private void loadData() {
        showProgressBar();
        // The listener is built once; its callbacks read fields at run time, so reuse sees the
        // current views and count.
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onComplete(String result) {
                    final String finalResult = result;
                    // Parsing and all view changes run inside this posted Runnable, on the
                    // Handler's looper, not in the thread that delivered the callback.
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            DataParse dataParse = new DataParse(finalResult, DataParse.DATA_TYPE_PLUGIN);
                            ArrayList<ItemData> list = dataParse.getWidgetItemList(context, 20, false);
                            // Any completion, even one with an empty list, makes
                            // recyclerViewAdapter non-null, which stops onCreateView and
                            // setUserVisibleHint from loading again.
                            recyclerViewAdapter = new RecyclerViewAdapter(context, list, RecyclerViewAdapter.LIST_TYPE_TOP, recyclerView);

                            recyclerView.setAdapter(recyclerViewAdapter);
                            // Glide requests pause while the grid moves and resume once scrolling
                            // is idle.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                                    {
                                        Glide.with(context).resumeRequests();
                                    } else {
                                        Glide.with(context).pauseRequests();
                                    }
                                }
                            });
                            // Hiding the container hides both the spinner and the error layout; an
                            // empty result shows them again through showLoadErrorViews.
                            mProgressLoadingLayout.setVisibility(View.GONE);
                            boolean hasData = true;
                            if (list == null || list.size() == 0) {
                                hasData = false;
                            }
                            // Reload with data logs a successful reload. Reload without data shows
                            // the error and logs a failed reload. First load without data shows
                            // the error and logs a data error. First load with data logs nothing.
                            if (isReload()) {
                                if (!hasData) {
                                    showLoadErrorViews();
                                    StoreEventUtils.onReloadEvent(context, "st_widget_top_reload", false);
                                } else {
                                    StoreEventUtils.onReloadEvent(context, "st_widget_top_reload", true);
                                }
                            } else if (!hasData) {
                                showLoadErrorViews();
                                StoreEventUtils.onErrorDataError(context, "st_widget_top_load_error");
                            }
                        }
                    };
                    handler.postDelayed(mRunnable, 0);
                }

                @Override
                public void onError() {
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // A request failure always shows the error view; only the logged event
                            // depends on whether a reload was pending.
                            showLoadErrorViews();
                            if (isReload()) {
                                StoreEventUtils.onReloadEvent(context, "st_widget_top_reload", false);
                            } else {
                                StoreEventUtils.onErrorRequestError(context, "st_widget_top_load_error");
                            }
                        }
                    };
                    handler.postDelayed(mRunnable, 0);
                }
            };
        }
        StoreDataRequest.downloadData(StoreDataRequest.getDownloadUrl(0, context), downloadListener);
    }

    /**
     * This page ignores weather data updates.
     */
    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context is captured before super.onCreate and stays the hosting activity for all later
        // calls.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }
}
