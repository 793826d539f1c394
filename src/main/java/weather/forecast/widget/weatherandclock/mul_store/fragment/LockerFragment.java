/*
 * Shows a two-column grid of locker items downloaded from the store, loaded lazily the first time
 * the fragment is visible. Either onCreateView or setUserVisibleHint calls initData, which wires
 * the reload button and calls loadData; loadData shows the spinner and starts a download with one
 * shared listener. That listener posts its work to the Handler, so parsing and view changes run on
 * that Handler's Looper. Success builds the adapter and hides the loading layout; an empty result
 * or a failure turns that same layout into the error panel. mUserReloadCount ties reload clicks to
 * the results that follow, so each outcome is logged as a reload event or as a first-load error.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.annotation.SuppressLint;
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
import weather.forecast.widget.weatherandclock.mul_store.adapter.LockerRecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;

public class LockerFragment extends StoreBaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private LockerRecyclerViewAdapter recyclerViewAdapter;
    private Context context;
    /**
     * Created when the fragment is constructed, so it is bound to the Looper of the constructing
     * thread; every download result is replayed on that thread.
     */
    private Handler handler = new Handler();
    DownloadListener downloadListener;
    /**
     * Set in onAttach and cleared in onDetach; it stops a late result from touching views and
     * resources after the fragment has left its activity.
     */
    private boolean isAttach = false;

    private LinearLayout mProgressLoadingLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mLlLoadErrorLayout;
    private TextView mTvLoadErrorTips;
    private View mVReloadBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once and then cached, so later calls return the same
        // hierarchy without starting another load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_locker, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mProgressLoadingLayout = (LinearLayout) rootView.findViewById(R.id.progress_loading_layout);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
            mLlLoadErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_error_layout_a);
            mTvLoadErrorTips = (TextView) rootView.findViewById(R.id.tv_load_error_tips_a);
            mVReloadBtn = rootView.findViewById(R.id.btn_reload);

            // context comes from onAttach, which runs before onCreateView, so it is already set
            // here.
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(manager);
            // The spinner shows from the start and the error panel stays hidden until a result
            // arrives.
            showProgressBar();
            // This check and setUserVisibleHint both guard on a null adapter, so whichever sees
            // the fragment visible first starts the load, and a finished load stops both.
            if (getUserVisibleHint() && recyclerViewAdapter == null) {
                initData();
            }
        }
        return rootView;
    }

    /**
     * The loading layout doubles as the error container: the spinner is hidden and the error block
     * shown. Example: with no network, NetUtil.hasNetWork returns false, so the tip is
     * network_error; with a network but a failed or empty load, it is load_error.
     */
    private void showLoadErrorViews() {
        if(isAttach){
            mProgressLoadingLayout.setVisibility(View.VISIBLE);
            mLlLoadErrorLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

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
     * Reverses the error state, so a reload click turns the panel back into a spinner before the
     * next request.
     */
    private void showProgressBar() {
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
        isAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    /**
     * Counts reload clicks whose results have not been reported yet. Each click adds one and each
     * reported result removes one through isReload. Example: two clicks give 2, and the next two
     * results are both logged as reloads.
     */
    private int mUserReloadCount = 0;

    /**
     * initData can run again while the adapter is still null, but setOnClickListener replaces the
     * earlier listener, so one click always adds exactly one to the count.
     */
    private void initData() {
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
     * Consumes one pending click per call and never lets the count drop below zero; a load nobody
     * clicked for returns false.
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
        // The listener is built once and reused for the first load and for every reload.
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onComplete(String result) {
                    final String finalResult = result;
                    Runnable mRunnable = new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            DataParse dataParse = new DataParse(finalResult, DataParse.DATA_TYPE_PLUGIN);
                            final ArrayList<ItemData> dataList = dataParse.getWidgetItemList(context, 20, false);
                            // A null or empty list counts as failure, like onError, but it logs a
                            // data error rather than a request error when no reload is pending.
                            if (dataList == null || dataList.size() == 0) {
                                showLoadErrorViews();
                                if (isReload()) {
                                    StoreEventUtils.onReloadEvent(context, "st_locker_reload", false);
                                } else {
                                    StoreEventUtils.onErrorDataError(context, "st_locker_load_error");
                                }
                            } else {
                                if (isReload()) {
                                    StoreEventUtils.onReloadEvent(context, "st_locker_reload", true);
                                }
                                // A non-null adapter is the flag that stops initData from running
                                // again from onCreateView or setUserVisibleHint.
                                recyclerViewAdapter = new LockerRecyclerViewAdapter(context, dataList
                                        , LockerRecyclerViewAdapter.LIST_TYPE_LOCKER, recyclerView);
                                recyclerView.setAdapter(recyclerViewAdapter);
                                // Image loading pauses while the grid is dragged or flinging and
                                // resumes once it goes idle.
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
                                // Hiding the loading layout reveals the filled grid underneath.
                                mProgressLoadingLayout.setVisibility(View.GONE);
                            }
                        }
                    };
                    // A delay of 0 queues the runnable behind messages already waiting on the
                    // Handler's Looper rather than running it inside the download callback.
                    handler.postDelayed(mRunnable, 0);
                }

                @Override
                public void onError() {
                    Runnable mRunnable = new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            showLoadErrorViews();
                            if (isReload()) {
                                StoreEventUtils.onReloadEvent(context, "st_locker_reload", false);
                            } else {
                                StoreEventUtils.onErrorRequestError(context, "st_locker_load_error");
                            }
                        }
                    };
                    handler.postDelayed(mRunnable, 0);
                }
            };
        }
        // Each call starts a fresh request, and its result reaches the shared listener.
        StoreDataRequest.downloadData(StoreDataRequest.getLockerUrl(0, context),
                downloadListener);
    }

    /**
     * The locker grid does not react to weather updates.
     */
    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context is non-null only after onAttach. initData also needs mVReloadBtn, which
        // onCreateView sets. Becoming visible again after a failed load retries it.
        if (isVisibleToUser && context != null && recyclerViewAdapter == null) {
            initData();
        }
    }
}
