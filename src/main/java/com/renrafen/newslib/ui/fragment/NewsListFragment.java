/*
 * Shows one channel's news or video feed in a pull-to-refresh list, pages it through a presenter
 * and mixes native ad rows into it. Loading first resolves the location region, then a token, then
 * the news list, and the presenter reports back through the INewsListView callbacks. Those
 * callbacks append to or replace mNewsList, the same list the adapter was built on, and then
 * notify the adapter. A refresh resets the page counter, and the counter decides whether a page
 * requests more ads, receives an ad row from the shared AdPool, or both on page 0. Loaded native
 * ads go into that pool, and a click on one marks the pool for a fresh request.
 */
package com.renrafen.newslib.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.newslib.CallbackHolder;
import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.R;
import com.renrafen.newslib.ad.AdPool;
import com.renrafen.newslib.ad.AdView;
import com.renrafen.newslib.api.ApiRetrofit;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.listener.INewsActionListener;
import com.renrafen.newslib.listener.INewsScrollListener;
import com.renrafen.newslib.ui.adapter.NewsListAdapter;
import com.renrafen.newslib.ui.adapter.VideoListAdapter;
import com.renrafen.newslib.ui.base.BaseFragment;
import com.renrafen.newslib.ui.presenter.NewsListPresenter;
import com.renrafen.newslib.ui.view.StateView;
import com.renrafen.newslib.uikit.TipView;
import com.renrafen.newslib.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.renrafen.newslib.uikit.refreshlayout.BGANormalRefreshViewHolder;
import com.renrafen.newslib.uikit.refreshlayout.BGARefreshLayout;
import com.renrafen.newslib.utils.ListUtils;
import com.renrafen.newslib.utils.NetWorkUtils;
import com.renrafen.newslib.utils.NewsPreUtils;
import com.renrafen.newslib.utils.TextRenderUtil;
import com.renrafen.newslib.utils.TimeUtils;
import com.renrafen.newslib.utils.UIUtils;
import com.renrafen.newslib.view.INewsListView;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsListFragment extends BaseFragment<NewsListPresenter> implements
        INewsListView, BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.RequestLoadMoreListener,StateView.OnRetryClickListener {
    private static final String TAG = NewsListFragment.class.getSimpleName();
    private TipView mTipView;
    private BGARefreshLayout mRefreshLayout;
    protected BaseQuickAdapter mNewsAdapter;
    private FrameLayout mFlContent;
    private PowerfulRecyclerView mRvNews;
    private String adAppId;
    private String adUnitAd;
    /**
     * Backing list handed to the adapter in initListener, so every change here must be followed by
     * a notify call for the rows to update; ad rows live in it as News objects with isAD set.
     */
    private List<News> mNewsList = new ArrayList<>();
    private RotateAnimation mRotateAnimation;
    private String mChannelCode;
    private boolean isVideoList;
    /**
     * Number of successful loads since the last refresh; 0 means the first page, and its parity
     * picks the ad behaviour in onGetNewsListSuccess.
     */
    private int currentPage = 0;
    private INewsScrollListener mScrollListener;
    /**
     * Running total of vertical scroll, built from each dy and never reset here, so listeners get
     * an absolute offset rather than a delta.
     */
    private int scrollY;
    private boolean isClickTabRefreshing;
    /**
     * Lets only the first native ad loaded after a refresh be inserted into the list; later ads
     * just fill the pool.
     */
    private boolean isFirstLoadAd = true;

    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter(this, getActivity().getApplicationContext());
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View rootView) {
        mTipView = rootView.findViewById(R.id.tip_view);
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mFlContent = rootView.findViewById(R.id.fl_content);
        mRvNews = (PowerfulRecyclerView)rootView.findViewById(R.id.rv_news);
        mRefreshLayout.setDelegate(this);
        // A grid with span count 1 gives a single-column list.
        mRvNews.setLayoutManager(new GridLayoutManager(mActivity, 1));
        mRvNews.setNestedScrollingEnabled(false);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F3F5F4);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(mContext, R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(mContext, R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(mContext, R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Hands the RecyclerView to the refresh layout so it can judge when the list is at its
        // edges.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);

        initScrollListener();
    }

    private void initScrollListener() {
        mRvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                if(mScrollListener != null){
                    mScrollListener.scrollY(scrollY);
                }
            }
        });
    }


    @Override
    public void initData() {
        //取出渠道参数
        mChannelCode = getArguments().getString("channelCode");
        isVideoList = getArguments().getBoolean("isVideoList",false);
        adAppId = NewsPreUtils.getAdAppid(mContext);
        adUnitAd = NewsPreUtils.getAdUnitid(mContext);
        // A retry tap on the state view goes to onRetryClick, which reruns loadData.
        mStateView.setOnRetryClickListener(this);
    }


    @Override
    public void initListener() {
        // Depends on isVideoList and mChannelCode already being read in initData.
        if(isVideoList){
            mNewsAdapter = new VideoListAdapter(mNewsList);
        }else {
            mNewsAdapter = new NewsListAdapter(mChannelCode, mNewsList);
        }
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                News news = mNewsList.get(position);
                // Ad rows are ignored on click; their own views handle taps.
                if (news.isAD) {
                    return;
                }
                // The flag is set before the row is rebound so the adapter can draw it as viewed
                // once notifyItemChanged runs.
                news.isViewed = true;
                // The listener is a static field on CallbackHolder, so it is shared by every
                // instance of this fragment.
                if (CallbackHolder.mListener != null){
                    CallbackHolder.mListener.onNewsItemClick(mChannelCode, news);
                }
                NewsManager.getInstance().launchWebViewActivity(NewsListFragment.this, news.article_url, news.title);
                mNewsAdapter.notifyItemChanged(position);
            }
        });
        mNewsAdapter.setEnableLoadMore(true);
        // Paging is driven by the adapter, which calls onLoadMoreRequested when the list nears its
        // end.
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
    }

    public void setScrollListener(INewsScrollListener listener){
        this.mScrollListener = listener;
    }


    /**
     * 请求广告.
     */
    private void loadAdData() {
        //广告预加载，广告池不足四个广告或需要重新请求时才请求广告
        if (AdPool.adViews == null || AdPool.adViews.size() < 4 || AdPool.needLoadNewAd) {
            if (AdPool.needLoadNewAd) {
                Log.d(TAG, "重新请求广告: ");
            }
            final String unitId = adUnitAd;
            final String appId = adAppId;
            // With either id missing from preferences no ad is requested at all.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(unitId)) {
                // One container per request; native ad views are built into it, and banner views
                // replace its children.
                final LinearLayout adContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_container, mRvNews, false);
                final AmberViewBinder viewBinder = new AmberViewBinder
                        .Builder(R.layout.include_item_ad)
                        .mainImageId(R.id.iv_ad_facebook_big_img)
                        .iconImageId(R.id.iv_ad_facebook_icon)
                        .privacyInformationIconImageId(R.id.iv_ad_facebook_adchoice)
                        .callToActionId(R.id.tv_ad_facebook_todo)
                        .textId(R.id.tv_ad_facebook_desc)
                        .titleId(R.id.tv_ad_facebook_title)
                        .build();

                final AmberMultiNativeManager amberMultiNativeManager = new AmberMultiNativeManager(mContext, appId, unitId, viewBinder,
                        new AmberMultiNativeAdListener() {
                            @Override
                            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                                // The callback can arrive after the fragment has left its
                                // activity, when mContext-based work and list updates must not
                                // run.
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                if (amberMultiNativeAd.isNative()) {
                                    AmberNativeAd amberNativeAd = amberMultiNativeAd.getAmberNativeAd();
                                    View adView = amberNativeAd.createAdView(adContainer);
                                    TextView adBut = (TextView)adView.findViewById(R.id.tv_ad_facebook_todo);
                                    ImageView adImg = (ImageView)adView.findViewById(R.id.iv_ad_facebook_big_img);
                                    TextView adTitle = (TextView)adView.findViewById(R.id.tv_ad_facebook_title);
                                    TextView adDes = (TextView)adView.findViewById(R.id.tv_ad_facebook_desc);

                                    //绑定字体
                                    adTitle.setTypeface(TextRenderUtil.getTypeface(mContext, "Roboto-Black.ttf"));
                                    adDes.setTypeface(TextRenderUtil.getTypeface(mContext, "roboto-light.ttf"));

                                    amberNativeAd.renderAdView(adView);
                                    // Registers only the call-to-action button and the big image
                                    // as clickable parts of the ad.
                                    amberNativeAd.prepare(adView, Arrays.asList(new View[]{adBut, adImg}));
                                    AdPool.addAdView(new AdView(adView));

                                    //首次加载到广告时插入一条广告
                                    if (isFirstLoadAd && !AdPool.needLoadNewAd) {
                                        isFirstLoadAd = false;

                                        // With four or more items the first ad takes index 3, the
                                        // fourth row.
                                        if (mNewsList.size() >= 4) {
                                            // With one to three items, the ad goes before the
                                            // last item, or at index 0 when the list is empty.
                                            // For example, three items put it at index 2.
                                            addAdItem(3);
                                        } else {
                                            addAdItem(Math.max(mNewsList.size() - 1, 0));
                                        }
                                    }
                                    // Clears the re-request flag only once a native ad has
                                    // arrived, so a failed or banner-only load leaves it set for
                                    // the next call.
                                    if(AdPool.needLoadNewAd){
                                        AdPool.needLoadNewAd = false;
                                    }
                                } else if (amberMultiNativeAd.isBanner()) {
                                    // Banner ads are shown in the container only and are not added
                                    // to AdPool.
                                    adContainer.removeAllViews();
                                    adContainer.addView(amberMultiNativeAd.getAmberBannerAd().getAdView());
                                }
                            }

                            @Override
                            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager impl) {
                                impl.addSpaceViewToAdLayout(adContainer);
                            }

                            @Override
                            public void onAdFailed(String msg) {
                            }

                            @Override
                            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                                // 广告被点击后需要重新请求广告
                                AdPool.needLoadNewAd = true;

                            }

                            @Override
                            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {

                            }

                            @Override
                            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

                            }

                            @Override
                            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
                            }
                        },
                        null, AmberBannerAd.AMBER_BANNER_SIZE_250);
                amberMultiNativeManager.requestAd();
            }
        }
    }

    private void addAdItem(int adPosition) {
        News news = new News();
        news.isAD = true;
        // Shifts the item at adPosition and everything after it down by one.
        mNewsList.add(adPosition, news);
        mNewsAdapter.notifyDataSetChanged();
    }
    @Override
    protected void loadData() {
        mStateView.showLoading();
        // Without a stored region the chain starts with location, and onLocationSuccess continues
        // to the token and then the news list.
        if(mContext != null && TextUtils.isEmpty(NewsPreUtils.getLocationRegion(mContext))){
            mPresenter.location();
        }else if (mPresenter != null){
            mPresenter.getNewsList(mChannelCode);
        }
    }

    @Override
    public void onGetNewsListSuccess(List<News> newList,String tipInfo, int ret) {
        // 1004 和 1001 时需要重新获取 token
        if (ret == 1004 || ret == 1001) {
            mPresenter.getToken();
            return;
        }
        if (mNewsAdapter.isLoading()) {
            mNewsAdapter.loadMoreComplete();
        }
        // An empty current list means a first load or a load after an empty state, so the content
        // or empty view has to be chosen here.
        if (ListUtils.isEmpty(mNewsList)){
           if(ListUtils.isEmpty(newList)){
               mStateView.showEmpty();
               if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                   mRefreshLayout.endRefreshing();
               }
               return;
           }else {
               mStateView.showContent();
           }
        }
        else{
            //没有更多新闻的处理
            if(ListUtils.isEmpty(newList)){
                // A non-empty list with no new items means paging has reached the end.
                mNewsAdapter.loadMoreEnd(); // 返回数据为空,设置已经全部加载完成
                if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                    mRefreshLayout.endRefreshing();
                    UIUtils.showToast(mContext, UIUtils.getString(mContext, R.string.no_news_now));
                }
                return;
            }
        }
        // Only the first item is checked for an empty title; later items are kept as they are.
        if(TextUtils.isEmpty(newList.get(0).title)){
            //过滤空新闻
            newList.remove(0);
        }
        // A pull-to-refresh replaces the whole list instead of appending, because the refresh
        // handler has also reset currentPage to 0.
        if(mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING){
            mRefreshLayout.endRefreshing();
            mNewsList.clear();
        }
        mNewsList.addAll(mNewsList.size(), newList);
        //刷新数据，加载广告
        if (currentPage == 0) {
            //广告池已满且数据足够时，在第四个位置插入广告
           if(AdPool.hasAdView() && AdPool.adViews.size() == 4 && newList.size() >= 4){
               News news = new News();
               news.isAD = true;
               mNewsList.add(3, news);
           }
            // Page 0 always asks for ads after any insertion, topping up the pool for later pages.
            loadAdData();
        } else if (currentPage % 2 == 1) {
            //奇数页先加载广告
            loadAdData();
        } else if (currentPage % 2 == 0 && AdPool.hasAdView()) {
            News news = new News();
            news.isAD = true;
            //偶数页插入广告：数据较多时插在本页第四条的位置，否则插在倒数第二个位置
            if(newList.size() >= 5){
                // After addAll the page starts at size minus newList.size(), so this puts the ad
                // at the page's fourth row; for example, with 20 old items and 10 new ones the
                // size is 30 and the ad goes at 30 - 7 = 23, which is 20 + 3.
                mNewsList.add(mNewsList.size() - (newList.size() - 3), news);
            }else{
                // For a short page the ad goes before the last item; for example, 20 old items
                // plus 3 new ones give a size of 23 and the ad lands at index 22.
                mNewsList.add(mNewsList.size() - 1, news);
            }
        }
        mNewsAdapter.notifyDataSetChanged();
        // Counted only on success, so a failed load retries the same page number and the same ad
        // rule.
        currentPage ++;
        mTipView.show(tipInfo);
    }

    @Override
    public void onError() {
        // The tip is shown whether the failure came from a refresh or a page load; the retry view
        // appears only when nothing is on screen.
        mTipView.show();
        if(ListUtils.isEmpty(mNewsList)){
            mStateView.showRetry();
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mRefreshLayout.endRefreshing();
        }
        if (mNewsAdapter.isLoading()) {
            // Marks the adapter's load-more as failed so the user can trigger it again.
            mNewsAdapter.loadMoreFail();
        }
    }

    @Override
    public void onGetTokenSuccess() {
        if(mPresenter != null){
            mPresenter.getNewsList(mChannelCode);
        }
    }

    @Override
    public void onGetTokenFail() {
        // Without a token no list can be fetched, so the empty view replaces the loading view set
        // in loadData.
        mStateView.showEmpty();
    }

    @Override
    public void onLocationSuccess() {
        // The API client is reset after location succeeds and before any token or news request is
        // made.
        ApiRetrofit.resetAPiRetrofit(mContext);
        // A token that is missing or has expired by TimeUtils' check is fetched again first, and
        // onGetTokenSuccess then loads the list.
        if (TextUtils.isEmpty(NewsPreUtils.getToken(mContext)) || !TimeUtils.isTokenValidity(mContext)) {
            mPresenter.getToken();
        } else {
            if(mPresenter != null){
                mPresenter.getNewsList(mChannelCode);
            }
        }
    }

    @Override
    public void onLocationFail() {

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network the refresh is stopped at once, and currentPage and the list keep their
        // values.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            mTipView.show();
            if(mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING){
                mRefreshLayout.endRefreshing();
            }
            return;
        }
        // These resets make the next success handler treat the response as page 0, clearing the
        // list and allowing a fresh first ad insertion.
        isFirstLoadAd = true;
        currentPage = 0;
        if(mPresenter != null){
            mPresenter.getNewsList(mChannelCode);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from starting its own load-more; paging goes
        // through the adapter instead.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Follows the same region check as loadData but leaves the loading view hidden, since
        // items are already on screen.
        if(mContext != null && TextUtils.isEmpty(NewsPreUtils.getLocationRegion(mContext))){
            mPresenter.location();
        }else if (mPresenter != null){
            mPresenter.getNewsList(mChannelCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setActionListener(INewsActionListener mActionListener) {
        // This assignment replaces the listener for every instance of the fragment, because the
        // field is static.
        CallbackHolder.mListener = mActionListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRetryClick() {
        // Goes through the full loadData path, so the loading view is shown again before the
        // request.
        loadData();
    }
}
