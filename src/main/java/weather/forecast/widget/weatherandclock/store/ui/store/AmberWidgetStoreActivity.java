/*
 * Hosts the widget store screen: it builds a top navigation bar, then puts an AmberStoreFragment
 * into the store container to show the content. The bar's look comes from the inherited mConfig,
 * or from a DefaultNavigationBar when mConfig is null. When several conditions hold, it requests
 * an interstitial ad, and the ad callbacks on this class record whether one is ready. Back-key
 * presses are handled only in onKeyDown: any loaded ad is shown, then the activity finishes after
 * a short delay. Activity results are forwarded to the hosted fragment while it is attached.
 */
package weather.forecast.widget.weatherandclock.store.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.base.AbsStoreActivity;
import weather.forecast.widget.weatherandclock.store.config.DefaultNavigationBar;
import weather.forecast.widget.weatherandclock.store.delegate.INavaigationBar;
import weather.forecast.widget.weatherandclock.store.delegate.IView;
import weather.forecast.widget.weatherandclock.store.ui.store.container.AmberStoreFragment;
import weather.forecast.widget.weatherandclock.store.ui.view.NavigationBarContainer;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public final class AmberWidgetStoreActivity extends AbsStoreActivity implements NavigationBarContainer.NavigationItemClickListener, AmberInterstitialAdListener {

    private NavigationBarContainer mNavigationBarContaner;
    private boolean showInterstitialAd = true;

    private AmberStoreFragment mAmberStoreFragment;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and initView must run before
        // bindListener and bindData, which both use mNavigationBarContaner.
        setContentView(R.layout.activity_widget_store_layout);
        ToolUtils.setTransparentBar(this, null);
        initView();
        bindListener();
        bindData();

        // A new fragment is created on every onCreate and replaces whatever sits in the container;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        mAmberStoreFragment = AmberStoreFragment.getInstnace();
        getSupportFragmentManager().beginTransaction().replace(R.id.mStoreContainer, mAmberStoreFragment).commitAllowingStateLoss();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mNavigationBarContaner = (NavigationBarContainer) findViewById(R.id.fl_store_navigation_bar_container);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListener() {
        mNavigationBarContaner.onSetListener(this);
    }

    /**
     * 绑定数据
     */
    private void bindData() {

        // With no config, the default bar is used; otherwise every style value is read from the
        // config's navigation bar provider.
        if (mConfig == null) {
            loadDefaultNavigation();
        } else {
            INavaigationBar config = mConfig.providerNavigationBar();
            mNavigationBarContaner.setVisibility(mConfig.hasNotificationBar() ? View.VISIBLE : View.GONE);
            // For TYPE_COLOR the resource id is resolved to a color; for TYPE_DRAWABLE it is set
            // as a drawable. In both cases the window's decor view gets the same background, and
            // any other type styles only the bar.
            if (config.providerBackgroundResourceType() == IView.IVIEW_BG_TYPE.TYPE_COLOR) {
                mNavigationBarContaner.setBackgroundColor(getResources().getColor(config.providerBackgroundResource()));
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(config.providerBackgroundResource()));
            } else if (config.providerBackgroundResourceType() == IView.IVIEW_BG_TYPE.TYPE_DRAWABLE) {
                mNavigationBarContaner.setBackgroundResource(config.providerBackgroundResource());
                getWindow().getDecorView().setBackgroundResource(config.providerBackgroundResource());
            } else {
                mNavigationBarContaner.setBackgroundResource(config.providerBackgroundResource());
            }

            mNavigationBarContaner.addLeftItem(config.providerLeftItem());
            mNavigationBarContaner.addCenterItem(config.providerCenterItem());


            // An ad is requested only when this is not the main widget, the user has not paid to
            // block ads, the flag is set, and neither id is the -1 sentinel. Both ids are string
            // resource ids, resolved through getString.
            if (!WidgetStatusManager.getInstance().isMainWidget() && !AmberAdBlocker.hasPayForBlockerAd(AmberWidgetStoreActivity.this)
                    && showInterstitialAd && mConfig.providerAppId() != -1 && mConfig.providerSkinStoreBackKeyAdvertiseId() != -1) {
                AmberInterstitialManager manager = new AmberInterstitialManager(this, "" + getResources().getString(mConfig.providerAppId()), "" + getResources().getString(mConfig.providerSkinStoreBackKeyAdvertiseId()), this);
                // The request is asynchronous; its outcome comes back through this activity's
                // onAdLoaded or onError.
                manager.requestAd();
            }
        }
    }


    private void loadDefaultNavigation() {

        DefaultNavigationBar mDefaultNavigationBar = new DefaultNavigationBar(R.string.store_title);

        mNavigationBarContaner.setVisibility(View.VISIBLE);

        mNavigationBarContaner.setBackgroundColor(getResources().getColor(mDefaultNavigationBar.providerBackgroundResource()));

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(mDefaultNavigationBar.providerBackgroundResource()));

        mNavigationBarContaner.addLeftItem(mDefaultNavigationBar.providerLeftItem());
        mNavigationBarContaner.addCenterItem(mDefaultNavigationBar.providerCenterItem());

        // Same gate as in bindData, plus a null check, because this method is the path taken when
        // mConfig is null.
        if (!WidgetStatusManager.getInstance().isMainWidget() && !AmberAdBlocker.hasPayForBlockerAd(AmberWidgetStoreActivity.this)
                && showInterstitialAd && mConfig != null && mConfig.providerAppId() != -1 && mConfig.providerSkinStoreBackKeyAdvertiseId() != -1) {
            AmberInterstitialManager manager = new AmberInterstitialManager(this, "" + getResources().getString(mConfig.providerAppId()), "" + getResources().getString(mConfig.providerSkinStoreBackKeyAdvertiseId()), this);
            manager.requestAd();
        }
    }

    @Override
    public void onLeftItemClick() {
        finish();
    }

    /**
     * True only between onAdLoaded and the next error, click or impression, so one loaded ad is
     * shown at most once by the back key.
     */
    private boolean adLoaded = false;
    private AmberInterstitialAd amberInterstitialAd;

    @Override
    public void onError(String adError) {
        // A failed request leaves the back key to simply finish.
        adLoaded = false;
    }

    @Override
    public void onAdLoaded(AmberInterstitialAd ad) {
        adLoaded = true;
        amberInterstitialAd = ad;
    }

    @Override
    public void onAdRequest(AmberInterstitialAd ad) {

    }

    @Override
    public void onAdClose(AmberInterstitialAd ad) {

    }

    @Override
    public void onAdClicked(AmberInterstitialAd ad) {
        adLoaded = false;
        StatisticalManager.getInstance().sendAllEvent(AmberWidgetStoreActivity.this, "ad_skinstoreback_cli");

    }

    @Override
    public void onLoggingImpression(AmberInterstitialAd ad) {
        adLoaded = false;
        // The impression is reported under its event name and clears the ready flag.
        StatisticalManager.getInstance().sendAllEvent(AmberWidgetStoreActivity.this, "ad_skinstoreback_show");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every key, including back, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adLoaded && amberInterstitialAd != null) {
                amberInterstitialAd.showAd();
            }
            // finish runs 400 ms later whether or not an ad was shown, and each back press posts
            // another delayed finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 400);

        }
        return false;
    }

    @Override
    public void onBackPressed() {
        //禁用返回键的功能,因为我们在onKeyDown方法中自己处理了.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only while the fragment is attached, so a detached fragment never
        // sees them.
        if(mAmberStoreFragment != null && mAmberStoreFragment.isAdded()){
            mAmberStoreFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAmberStoreFragment != null && mAmberStoreFragment.isAdded()){
            // onDetach is called directly on the fragment after the activity's own teardown.
            mAmberStoreFragment.onDetach();
        }
    }
}
