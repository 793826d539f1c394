/*
 * Hosts a news list under a row of three shortcut tabs, and shows an interstitial ad when the user
 * comes back from a news detail page. onAttach and setUserVisibleHint both call iniFragment, whose
 * delayed task adds NewsFragment as a child only when the page is visible, attached and not yet
 * holding one. The list's scroll callback shrinks the tabs and hides their labels, and the open
 * tab restores them. loadAd and showAd share amberInterstitialAd and adIsLoading, so no second
 * request starts while one is pending and each loaded ad is shown at most once. A detail-page
 * request from a launching intent is kept in needShowDetail until an activity is attached.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.listener.INewsActionListener;
import com.renrafen.newslib.listener.INewsScrollListener;
import com.renrafen.newslib.ui.fragment.NewsFragment;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectWpRoomActivity;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.common.shop.ShopWebViewActivity;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenPreference;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.store.base.BaseFragment;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class AmberNewsFragment extends BaseFragment implements View.OnClickListener {

    private NewsFragment mNewsFragment;
    private LinearLayout mShopTabLayout;
    private LinearLayout mPlayTabLayout;
    private LinearLayout mPaperTabLayout;
    private LinearLayout mOpenTabLayout;
    private TextView mShopTabText;
    private TextView mPlayTabText;
    private TextView mPaperTabText;
    /**
     * Shrink animation, built on first use and reused for every later shrink.
     */
    private AnimatorSet mScaleSet;
    /**
     * Scroll offset at the last reopening of the tabs; the shrink starts once the list has
     * scrolled more than 50 past it.
     */
    private int mLastScrollY;
    /**
     * Latest offset reported by the news list, copied into mLastScrollY when the tabs are
     * reopened.
     */
    private int mCurScrollY;
    /**
     * True while the tabs are full size with labels shown; startScaleAnimator shrinks them only
     * while it is true, and resetTabLayout sets it back.
     */
    private boolean mHasOpenTab = true;//控制文字显示

    /**
     * Set while an interstitial request is pending so loadAd does not start another; cleared on
     * error, load or impression.
     */
    private boolean adIsLoading = false;
    /**
     * Loaded ad waiting for showAd, which clears it so loadAd can request the next one.
     */
    private AmberInterstitialAd amberInterstitialAd;

    /**
     * Last value given to setUserVisibleHint; the delayed task in iniFragment reads it at run
     * time.
     */
    private boolean isVisible = false;
    /**
     * Set in onAttach and cleared in onDetach; while null, iniFragment and showNewsDetailPage do
     * nothing.
     */
    private FragmentActivity activity;
    private AmberNewsPresenter mPresenter;
    private Context context;
    /**
     * Records a detail-page request until an attached call with a non-null intent consumes it.
     */
    private boolean needShowDetail = false;

    @Override
    public void setSystemBarTransparent() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no parent passed, the root's layout params from the container are not applied.
        View view = inflater.inflate(R.layout.widget_news, null);
        mShopTabLayout = view.findViewById(R.id.ll_shop_tab_layout);
        mShopTabLayout.setOnClickListener(this);
        mPlayTabLayout = view.findViewById(R.id.ll_play_tab_layout);
        mPlayTabLayout.setOnClickListener(this);
        mPaperTabLayout = view.findViewById(R.id.ll_paper_tab_layout);
        mPaperTabLayout.setOnClickListener(this);
        mOpenTabLayout = view.findViewById(R.id.ll_tab_open_layout);
        mOpenTabLayout.setOnClickListener(this);
        mShopTabText = view.findViewById(R.id.tv_shop_tab_text);
        mPlayTabText = view.findViewById(R.id.tv_play_tab_text);
        mPaperTabText = view.findViewById(R.id.tv_paper_tab_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView ivStatusBar = view.findViewById(R.id.iv_news_status_bar);
        // context is already set here, because onAttach runs before the view is created.
        ToolUtils.setTransparentImageVisableForFragment(context, ivStatusBar);
        initView();
        loadBannerAd(view);
    }

    /**
     * Hides the advertise container so it takes no space in the layout.
     */
    private void loadBannerAd(View view) {
        LinearLayout amazonAdLayout = view.findViewById(R.id.fl_amber_news_advertise_container);
        amazonAdLayout.setVisibility(View.GONE);
    }

    private void initView() {
        // Posted so it runs after layout, when getWidth returns real sizes; pinning each tab to
        // its laid-out width keeps it fixed when the shrink later hides the labels.
        mPaperTabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mShopTabLayout.getLayoutParams();
                layoutParams.width = mShopTabLayout.getWidth();
                mShopTabLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams playLayoutParams = mPlayTabLayout.getLayoutParams();
                playLayoutParams.width = mPlayTabLayout.getWidth();
                mPlayTabLayout.setLayoutParams(playLayoutParams);
                ViewGroup.LayoutParams paperlayoutParams = mPaperTabLayout.getLayoutParams();
                paperlayoutParams.width = mPaperTabLayout.getWidth();
                mPaperTabLayout.setLayoutParams(paperlayoutParams);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every visibility change; the checks inside keep it from adding the list twice or
        // while hidden.
        iniFragment();
        // The entrance animation plays only the first time the page becomes visible, as stored in
        // MulPreference; context is still null before onAttach.
        if (isVisibleToUser && context != null && !MulPreference.getNewsTabAnimator(context)) {
            MulPreference.saveNewsTabAnimator(context);
            startAnimator();
        }
    }

    /**
     * Fades each tab from alpha 0 to 1 while scaling it from 70% to full size; all nine animators
     * run together for 1000 ms.
     */
    private void startAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mShopTabLayout, "alpha",
                0f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mShopTabLayout, "scaleX",
                0.7f, 1f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mShopTabLayout, "scaleY",
                0.7f, 1f);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(mPlayTabLayout, "alpha",
                0f, 1f);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(mPlayTabLayout, "scaleX",
                0.7f, 1f);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(mPlayTabLayout, "scaleY",
                0.7f, 1f);
        ObjectAnimator objectAnimator7 = ObjectAnimator.ofFloat(mPaperTabLayout, "alpha",
                0f, 1f);
        ObjectAnimator objectAnimator8 = ObjectAnimator.ofFloat(mPaperTabLayout, "scaleX",
                0.7f, 1f);
        ObjectAnimator objectAnimator9 = ObjectAnimator.ofFloat(mPaperTabLayout, "scaleY",
                0.7f, 1f);
        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3,
                objectAnimator4, objectAnimator5, objectAnimator6, objectAnimator7,
                objectAnimator8, objectAnimator9);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }


    /**
     * 延迟进行fragment加载
     */
    private void iniFragment() {
        // The 100 ms delay means the checks below see the state when the task runs, not at the
        // call; a call made while hidden or detached does nothing, and a later call retries.
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVisible || mNewsFragment != null || activity == null) {
                    return;
                }
                mNewsFragment = new NewsFragment();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.amber_news_fragment, mNewsFragment,
                        "amber_news");
                // Each reported offset is stored for resetTabLayout and checked by
                // startScaleAnimator.
                mNewsFragment.setScrollListener(new INewsScrollListener() {
                    @Override
                    public void scrollY(int scrollY) {
                        mCurScrollY = scrollY;
                        startScaleAnimator(scrollY);
                    }
                });
                // commitAllowingStateLoss lets the commit go through even after the host's state
                // was saved, at the cost of that change being lost on restore.
                transaction.commitAllowingStateLoss();

                mNewsFragment.setActionListener(new INewsActionListener() {
                    @Override
                    public void onNewsItemClick(String channel, News news) {
                        Context context = getActivity().getBaseContext();
                        LockScreenPreference.addDisplayCMDetailNewsCount(context);
                        LockScreenPreference.addDisplayCMDetailNewsCountFragment(context);
                        LockScreenPreference.addDisplayCMDetailNewsCountFragmentToday(context, false);
                        // Each item click advances the ad cycle in loadAd, which may start a
                        // request so an ad is ready when the user comes back.
                        loadAd();
                        Map<String, String> reportParams = new HashMap<>();
                        // news_type is 2 for an item with a cover image and a video, 1 for a cover
                        // image without video, and 0 when the cover list is null or empty or its
                        // first url is null; for example, a single-image item without video
                        // reports 1.
                        String newsType = null;
                        if (!(news.cover_image_list == null) && news.cover_image_list.size() > 0) {
                            newsType = news.cover_image_list.get(0).url;
                        }
                        if (newsType != null) {
                            if (news.has_video) {
                                newsType = "2";//视频
                            } else {
                                newsType = "1";//单图新闻
                            }
                        } else {
                            newsType = "0";//文本新闻
                        }
                        reportParams.put("news_type", newsType);
                        reportParams.put("news_level", String.valueOf(news.important_level));
                        reportParams.put("from", "news_fragment");
                        StatisticalManager.getInstance().sendAllEvent(context, "news_detail_open", reportParams);
                    }

                    @Override
                    public void onNewsDetailBack() {
                        //广告处理
                        showAd();
                    }
                });
                // Inserting the list also counts as one step of the ad cycle.
                loadAd();
                AdPvAnalytics.sendAdPvEvent(context, getClass().getSimpleName(), getString(R.string.amber_ad_news_feed_native), getString(R.string.amber_ad_cm_back));
            }
        }, 100);
    }

    /**
     * Shrinks the tabs to 75% once per open state, when the offset exceeds mLastScrollY by more
     * than 50; with mLastScrollY 0, an offset of 51 triggers it and 50 does not. Scrolling back up
     * never expands them again; only the open tab does.
     */
    private void startScaleAnimator(int scrollY) {
        if (mHasOpenTab && scrollY - mLastScrollY > 50) {
            mHasOpenTab = false;
            if (mScaleSet == null) {
                mScaleSet = new AnimatorSet();
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mShopTabLayout, "scaleX",
                        1f, 0.75f);
                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mShopTabLayout, "scaleY",
                        1f, 0.75f);
                ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(mPlayTabLayout, "scaleX",
                        1f, 0.75f);
                ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(mPlayTabLayout, "scaleY",
                        1f, 0.75f);
                ObjectAnimator objectAnimator8 = ObjectAnimator.ofFloat(mPaperTabLayout, "scaleX",
                        1f, 0.75f);
                ObjectAnimator objectAnimator9 = ObjectAnimator.ofFloat(mPaperTabLayout, "scaleY",
                        1f, 0.75f);
                mScaleSet.playTogether(objectAnimator2, objectAnimator3,
                        objectAnimator5, objectAnimator6,
                        objectAnimator8, objectAnimator9);
                // Labels are hidden and the open tab shown only after the 500 ms shrink has
                // finished.
                mScaleSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mOpenTabLayout.setVisibility(View.VISIBLE);
                        mShopTabText.setVisibility(View.GONE);
                        mPlayTabText.setVisibility(View.GONE);
                        mPaperTabText.setVisibility(View.GONE);
                    }
                });
                mScaleSet.setDuration(500);
            }
            // The animators carry explicit start values, so each replay runs from 1 to 0.75
            // whatever the current scale.
            mScaleSet.start();
        }
    }

    /**
     * Runs before the view exists, so it only records the context and activity; the cast requires
     * a FragmentActivity host. The false argument serves only a detail request recorded earlier,
     * and iniFragment retries inserting the list for a page already marked visible.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (FragmentActivity) activity;
        showNewsDetailPage(activity.getIntent(), false);
        iniFragment();
        mPresenter = new AmberNewsPresenter(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With activity null, the delayed insertion and detail opening stop until the next attach.
        activity = null;
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Calls that return here do not advance the show counter below.
        if (amberInterstitialAd != null || adIsLoading) {
            return;
        }
        // The stored count cycles through 0 to 4, and only a call that finds 0 requests an ad. For
        // example: 0→1 requests, then 1→2, 2→3 and 3→4 return, 4→0 returns, and the next call
        // finds 0 and requests again.
        int count = MulPreference.getNewDetailShowCount(context);
        if (count == 0) {
            MulPreference.saveNewDetailShowCount(context, 1);
        } else if (count == 4) {
            MulPreference.saveNewDetailShowCount(context, 0);
            return;
        } else {
            MulPreference.saveNewDetailShowCount(context, ++count);
            return;
        }
        // Set before the request so a call arriving before any callback returns early.
        adIsLoading = true;
        AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(context
                , getString(R.string.amber_ad_app_id)
                , getString(R.string.amber_ad_cm_back), new AmberInterstitialAdListener() {
            @Override
            public void onError(String error) {
                // Clears the flag so a later call can try again; the counter is left as it is.
                adIsLoading = false;
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                // Kept for showAd, which runs when the user comes back from a detail page.
                AmberNewsFragment.this.amberInterstitialAd = amberInterstitialAd;
                adIsLoading = false;
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                AdUserInfo.getInstance(context).addAdClickCount("ad_value_news_click");
                StatisticalManager.getInstance().sendAllEvent(context, "ad_newsback_cli");
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd unifiedNativeAdView) {
                // An impression also clears the loading flag.
                adIsLoading = false;
                AdUserInfo.getInstance(context).addAdShowCount("ad_value_news_show");
                StatisticalManager.getInstance().sendAllEvent(context, "ad_newsback_show");
            }

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {

            }
        });
        amberInterstitialManager.requestAd();
    }

    /**
     * autoShow true records a request that waits until it can be served, and false only serves a
     * request already recorded. When attached with a non-null intent, the request is consumed even
     * if the intent has no news URL; a URL opens the detail web view and advances the ad cycle.
     */
    public void showNewsDetailPage(Intent intent, boolean autoShow) {
        if (autoShow) {
            needShowDetail = true;
        }
        if(activity == null || !needShowDetail || intent == null){
            return;
        }
        needShowDetail = false;
        String newsUrl = intent.getStringExtra(NewsPushPopManager.EXTRA_NEWS_URL);
        String newsTitle = intent.getStringExtra(NewsPushPopManager.EXTRA_NEWS_TITLE);
        if (!TextUtils.isEmpty(newsUrl)) {
            loadAd();
            NewsManager.getInstance().launchWebViewActivity(this, newsUrl, newsTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 展示广告
     */
    private void showAd() {
        if (amberInterstitialAd != null) {
            amberInterstitialAd.showAd();
            // Clearing the reference keeps the same ad from showing twice and lets loadAd request
            // a new one.
            amberInterstitialAd = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_shop_tab_layout) {
            ShopWebViewActivity.launchActivity(context);
            mPresenter.clickShopBtn();
        } else if (id == R.id.ll_play_tab_layout) {
            ScreenSaverManager.get().onMeditationEntry();
        } else if (id == R.id.ll_paper_tab_layout) {
            CollectWpRoomActivity.startCollectWpRoomActivity(context);
            StatisticalManager.getInstance().sendDefaultEvent(context, "firstscreen_boxroom_click");
        } else if (id == R.id.ll_tab_open_layout) {
            resetTabLayout();
        }
    }

    /**
     * Restores full-size tabs with labels and hides the open tab, keeping its space. The current
     * offset becomes the new baseline, so the tabs shrink again only after another 50 of downward
     * scroll.
     */
    private void resetTabLayout() {
        resetTextView(mShopTabLayout, mShopTabText);
        resetTextView(mPlayTabLayout, mPlayTabText);
        resetTextView(mPaperTabLayout, mPaperTabText);
        mOpenTabLayout.setVisibility(View.INVISIBLE);
        mLastScrollY = mCurScrollY;
        mHasOpenTab = true;
    }

    private void resetTextView(LinearLayout tabLayout, TextView tabText) {
        // Sets the scale directly with no animation, undoing the shrink at once.
        tabLayout.setScaleX(1);
        tabLayout.setScaleY(1);
        tabText.setVisibility(View.VISIBLE);
    }
}
