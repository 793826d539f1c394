/*
 * Shows one store list (hot, featured or a sort category, chosen by an intent extra) as a
 * two-column grid. It downloads the list, parses it and builds a RecyclerViewAdapter. onCreate
 * wires the views and calls initData, which starts loadData. StoreDataRequest then reports through
 * a single shared DownloadListener, whose callbacks post their UI work to the handler. A progress
 * or error panel covers the grid until data arrives, and a reload button retries. A counter
 * separates user reloads from first loads for event reporting. An interstitial ad is requested at
 * start and shown on exit if it has loaded.
 */
package weather.forecast.widget.weatherandclock.mul_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.adapter.RecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;

/**
 * 详情页面
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Created with the activity, so it posts to the thread that built the activity. The download
     * callbacks post their UI work here instead of running it in the callback.
     */
    private Handler handler = new Handler();
    private LinearLayout mProgressLoadingLayout;
    private LinearLayout mLlLoadErrorLayout;
    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    private Context context;
    private Intent intent;
    private int activityType; // 0 为hot, 1为featured，2 为 sort
    private TextView mTitleText;
    private TextView mTvLoadErrorTips;
    private View mVReloadBtn;
    private ProgressBar mProgressBar;
    /**
     * Counts reload taps whose results have not yet been handled. isReload consumes one per
     * result. For example, two taps followed by two results means both results report as reloads.
     */
    private int mUserReloadCount = 0;
    public static final int ACTIVITY_TYPE_THEM = 0;
    public static final int ACTIVITY_TYPE_FEATURE = 1;
    public static final int ACTIVITY_TYPE_SORT = 2;
    public static final String DETAIL_ACTIVITY_EXTRA = "detail_activity_extra";
    public static final String DETAIL_ACTIVITY_SHOW_OR_NOT = "detail_activity_show_or_not";
    public static final String NAME_EXTRA = "sort_name_extra";
    public static final String ID_EXTRA = "sort_id_extra";
    public static String DETAIL_FROM_TYPE = "detail_from_type";
    public static String LOCK_TYPE = "lock_type";

    /**
     * Set only by onAdLoaded; it stays null when the ad request fails.
     */
    public AmberInterstitialAd amberInterstitialAd ;

    private boolean adHasLoadSuccessful = false;
    /**
     * Read by the grid's scroll listener so that Glide is not called after onDestroy.
     */
    private boolean isDestroyed = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        intent = getIntent();
        setContentView(R.layout.activity_detail);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
        mLlLoadErrorLayout = (LinearLayout) findViewById(R.id.ll_load_error_layout_a);
        mTvLoadErrorTips = (TextView) findViewById(R.id.tv_load_error_tips_a);
        mVReloadBtn = findViewById(R.id.btn_reload);
        mTitleText = (TextView) findViewById(R.id.text_title);
        mProgressLoadingLayout = (LinearLayout) findViewById(R.id.progress_loading_layout);


        // A missing extra means the hot list.
        activityType = intent.getIntExtra(DETAIL_ACTIVITY_EXTRA,ACTIVITY_TYPE_THEM);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));


        // The back arrow behaves like leaving the screen: it shows the ad if one is ready, then
        // finishes.
        findViewById(R.id.img_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAdOrNot();
            }
        });

        initData();
        initInterstitialAD();

        AdPvAnalytics.sendAdPvEvent(this, getClass().getSimpleName(), getString(R.string.amber_ad_store_detail));
        StatisticalManager.getInstance().sendDefaultEvent(context, getClass().getSimpleName());

    }

    /**
     * onError is empty, so a failed request just leaves the ad null and exit proceeds without an
     * ad.
     */
    private void initInterstitialAD() {
        AmberInterstitialManager adManager = new AmberInterstitialManager(context, getString(R.string.amber_ad_app_id),
                getString(R.string.amber_ad_store_detail), new AmberInterstitialAdListener() {
            @Override
            public void onError(String e) {
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd interstitialAd) {
                adHasLoadSuccessful = true;
                amberInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdClicked(AmberInterstitialAd interstitialAd) {

            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd interstitialAd) {

            }

            @Override
            public void onAdRequest(AmberInterstitialAd interstitialAd) {

            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {

            }
        });
        adManager.requestAd();
    }

    /**
     * The first load does not touch the counter, so only results that follow a button tap count as
     * reloads.
     */
    private void initData() {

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
     * Consumes one pending reload. With a count of 1 it returns true and leaves 0, and the next
     * call returns false.
     */
    private boolean isReload() {
        boolean isReload = false;
        if (mUserReloadCount > 0) {
            mUserReloadCount--;
            isReload = true;
        }
        return isReload;
    }

    /**
     * Reuses the loading container, hiding its spinner and showing the error row. The message
     * depends on whether NetUtil sees any network.
     */
    private void showLoadErrorViews() {
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLlLoadErrorLayout.setVisibility(View.VISIBLE);

        String tips;
        if (!NetUtil.hasNetWork(context)) {
            tips = getString(R.string.network_error);
        } else {
            tips = getString(R.string.load_error);
        }
        mTvLoadErrorTips.setText(tips);
    }

    /**
     * Resets the container to its spinner state; loadData calls this so a reload tap replaces the
     * error row with progress.
     */
    private void showProgressBar() {
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    private void loadData()  {
        final String url;
        final int adapterType;
        showProgressBar();

        // adapterType goes to RecyclerViewAdapter: LIST_TYPE_DETAIL_ACTIVITY_FEATURE for featured,
        // LIST_TYPE_SORT for sort, LIST_TYPE_DETAIL_ACTIVITY_HOT for hot. The sort title falls
        // back to "" and the sort id to 8 when the extras are missing.
        if (activityType == ACTIVITY_TYPE_FEATURE) {
            adapterType = RecyclerViewAdapter.LIST_TYPE_DETAIL_ACTIVITY_FEATURE;
            mTitleText.setText(getResources().getString(R.string.store_detail_activity_feature_title));
            // Each list kind always requests page 0.
            url = StoreDataRequest.getFeatureUrl(0, context);
        } else if (activityType == ACTIVITY_TYPE_SORT) {
            adapterType = RecyclerViewAdapter.LIST_TYPE_SORT;
            mTitleText.setText(intent.getStringExtra(NAME_EXTRA) == null ? "" : intent.getStringExtra(NAME_EXTRA));
            url = StoreDataRequest.getSortUrl(0, intent.getIntExtra(ID_EXTRA, 8), context);
        } else {
            mTitleText.setText(getResources().getString(R.string.store_detail_activity_hot_title));
            adapterType = RecyclerViewAdapter.LIST_TYPE_DETAIL_ACTIVITY_HOT;
            url = StoreDataRequest.getThemUrl(0, context);
        }

        // The listener is built only once and reused on reloads. It captures this call's
        // adapterType, which stays the same on later calls because activityType never changes
        // after onCreate.
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onComplete(final String result) {
                    final String finalResult = result;
                    Runnable mRunnable = new Runnable() { //使用Runnable对象
                        @Override
                        public void run() {
                            // The whole loading panel is hidden first; showLoadErrorViews makes it
                            // visible again if the list turns out empty.
                            mProgressLoadingLayout.setVisibility(View.GONE);

                            DataParse dataParse = new DataParse(finalResult, DataParse.DATA_TYPE_PLUGIN);
                            ArrayList<ItemData> list = dataParse.getWidgetItemList(context, 20, false);


                            // Each result builds a new adapter that replaces the previous one.
                            recyclerViewAdapter = new RecyclerViewAdapter(context, list, adapterType, recyclerView);


                            // A null list and an empty list are treated the same.
                            boolean isEmpty = (list == null || list.size() == 0);

                            // Only hot and featured lists report events and show the error panel.
                            // An empty sort list just shows an empty grid.
                            if (activityType == ACTIVITY_TYPE_THEM) {
                                // On a reload the event records success as a non-empty list. On a
                                // first load only an empty list is reported, as a data error.
                                if (isReload()) {
                                    if (isEmpty) {
                                        showLoadErrorViews();
                                    }
                                    StoreEventUtils.onReloadEvent(context, "st_widget_hot_more_reload", !isEmpty);
                                } else {
                                    if (isEmpty) {
                                        StoreEventUtils.onErrorDataError(context, "st_widget_hot_more_load_error");
                                        showLoadErrorViews();
                                    }
                                }
                            } else if (activityType == ACTIVITY_TYPE_FEATURE) {
                                if (isReload()) {
                                    if (isEmpty) {
                                        showLoadErrorViews();
                                    }
                                    StoreEventUtils.onReloadEvent(context, "st_widget_recomm_more_reload", !isEmpty);
                                } else {
                                    if (isEmpty) {
                                        StoreEventUtils.onErrorDataError(context, "st_widget_recomm_more_load_error");
                                        showLoadErrorViews();
                                    }
                                }
                            }

                            if (activityType == ACTIVITY_TYPE_SORT) {
                                // The sort adapter gets the same category id used in the URL, with
                                // the same default of 8.
                                recyclerViewAdapter.setId(getIntent().getIntExtra(ID_EXTRA, 8));
                            }
                            recyclerView.setAdapter(recyclerViewAdapter);

                            // Glide requests are paused while the grid scrolls and resumed once it
                            // settles idle.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                                    if (!isDestroyed) {
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                            Glide.with(context).resumeRequests();

                                        } else {

                                            Glide.with(context).pauseRequests();
                                        }
                                    }
                                }
                            });

                        }
                    };
                    // A zero delay still defers the work to the handler's queue rather than
                    // running it inside the callback.
                    handler.postDelayed(mRunnable, 0);
                }

                @Override
                public void onError() {
                    Runnable mRunnable = new Runnable() { //使用Runnable对象
                        @Override
                        public void run() {
                            showLoadErrorViews();

                            if (activityType == ACTIVITY_TYPE_THEM) {
                                if (isReload()) {
                                    StoreEventUtils.onReloadEvent(context, "st_widget_hot_more_reload", false);
                                } else {
                                    StoreEventUtils.onErrorRequestError(context, "st_widget_hot_more_load_error");
                                }
                            } else if (activityType == ACTIVITY_TYPE_FEATURE) {
                                if (isReload()) {
                                    StoreEventUtils.onReloadEvent(context, "st_widget_recomm_more_reload", false);
                                } else {
                                    StoreEventUtils.onErrorRequestError(context, "st_widget_recomm_more_load_error");
                                }
                            }
                        }
                    };
                    handler.postDelayed(mRunnable, 0);
                }
            };
        }



        // The spinner is already visible; the listener handles both outcomes.
        StoreDataRequest.downloadData(url, downloadListener);
    }


    @Override
    public void onBackPressed() {
        // The superclass call starts finishing the activity first; the ad is then shown if one has
        // loaded.
        super.onBackPressed();
        showInterstitialAdOrNot();
    }

    private void showInterstitialAdOrNot() {
        // Both checks guard the same state, since adHasLoadSuccessful is set together with the ad.
        if (amberInterstitialAd!=null && adHasLoadSuccessful) {
            amberInterstitialAd.showAd();
        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts image loading paused in onPause, matching the activity's visibility.
        Glide.with(context).resumeRequests();
    }

    @Override
    protected void onPause() {
        Glide.with(context).pauseRequests();
        super.onPause();
    }

    /**
     * Created lazily by the first loadData call and shared by all later loads.
     */
    DownloadListener downloadListener;

    @Override
    protected void onDestroy() {
        // Set before teardown so that late scroll callbacks skip Glide.
        isDestroyed = true;
        // Any exception from destroying the ad is printed and swallowed, so super.onDestroy still
        // runs.
        try {
            if (amberInterstitialAd !=null) {
                amberInterstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
