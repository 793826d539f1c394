/*
 * Shows the store body as a TabLayout bound to a ViewPager, with a status bar strip and an ad
 * banner container that stays hidden. Once the view exists, it finds its widgets through the host
 * context, registers a receiver for package installs and removals, and creates a presenter. The
 * presenter calls back into the View methods to style the tabs and supply the pages. Package
 * broadcasts and activity results go on to the presenter, and the receiver is unregistered in
 * onDestroy.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.lib.tools.ToolUtils;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.base.BaseFragment;
import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;
import weather.forecast.widget.weatherandclock.store.ui.store.AmberWidgetStoreActivity;

public final class AmberStoreFragment extends BaseFragment implements AmberStoreContract.View {

    private ImageView mStatusBar;
    private TabLayout mToolBar;
    private ViewPager mViewPager;

    private BroadcastReceiver mReceiver;

    private AmberStoreContract.Presenter mPresenter;

    /**
     * Returns a fresh instance with no arguments on every call.
     */
    public static AmberStoreFragment getInstnace(){
        return new AmberStoreFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_widget_store_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindListener needs the views found by initView, and bindData comes last because the
        // presenter immediately calls the view methods that use those views.
        initView();
        bindListener();
        bindData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same non-null check guards registration, so unregistering is skipped exactly when
        // registration was.
        if(null != mReceiver && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // Lookups go through mContext, the host's view tree, rather than the view passed to
        // onViewCreated.
        mToolBar = (TabLayout) mContext.findViewById(R.id.tl_store_tab_tool_bar);
        mStatusBar = (ImageView) mContext.findViewById(R.id.iv_store_status_bar);
        mViewPager =
                (ViewPager) mContext.findViewById(R.id.vp_store_content_container_viewpage);
        loadAdBanner();
    }

    private void loadAdBanner() {
        LinearLayout mAdViewContainer = (LinearLayout) mContext.findViewById(R.id.fl_weather_store_banner_container);
        // The banner container is always hidden, and no ad is loaded here.
        mAdViewContainer.setVisibility(View.GONE);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListener() {
        // Linking first lets the tabs rebuild from the adapter's titles when
        // onConfigToolBarWithArray sets it later.
        mToolBar.setupWithViewPager(mViewPager);
        mReceiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        if(null != mContext) {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        mPresenter = new AmberStorePresenter(mContext, this);
        mPresenter.loadStoreConfig();
    }

    @Override
    public void onConfigHasNotToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigHasToolBar() {
        mToolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigToolBarBgColor(int res) {
        // res is a color resource id, and the status bar strip gets the same color as the tabs.
        mToolBar.setBackgroundColor(mContext.getResources().getColor(res));
        mStatusBar.setBackgroundColor(mContext.getResources().getColor(res));
    }

    @Override
    public void onConfigToolBarBgPicture(int res) {
        mToolBar.setBackgroundResource(res);
        mStatusBar.setBackgroundResource(res);
    }

    @Override
    public void onConfigToolBarIndicate(int res) {
        mToolBar.setSelectedTabIndicatorColor(mContext.getResources().getColor(res));
    }

    @Override
    public void onConfigToolBarIndicateHeight(int pHeight) {
        // The height is in pixels; the default config passes a value converted from 2 dp.
        mToolBar.setSelectedTabIndicatorHeight(pHeight);
    }

    @Override
    public void onConfigToolBarTitleColor(int pNormalColor, int pSelectedColor) {
        mToolBar.setTabTextColors(mContext.getResources().getColor(pNormalColor),mContext.getResources().getColor(pSelectedColor));
    }

    @Override
    public void onConfigToolBarWithArray(final List<ITabBarItem> datas, final List<AbsBaseFragment> fragments) {

        // getItem returns the prebuilt instances instead of creating new ones, and the count comes
        // from datas. So fragments must hold at least datas.size() entries, or getItem throws.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each tab title is the string resource named by its item.
                return mContext.getResources().getString(datas.get(position).providerItemResource());
            }
        });
    }

    public void onPageRefresh(boolean isInstall, String pPackages){
        mPresenter.onRefreshPage(isInstall, pPackages);
    }

    public class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The package name stays empty when the intent has no data URI.
            String packageName = "";
            if (intent.getData() != null) {
                // For a URI of the form package:<name>, the scheme-specific part is the bare
                // package name.
                packageName = intent.getData().getSchemeSpecificPart();
            }
            // Any action other than these two is ignored.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                //安装
                onPageRefresh(true,packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                //卸载
                onPageRefresh(false,packageName);
            }
        }
    }

    @Override
    public void setSystemBarTransparent() {
        // The status bar spacer is shown only when the host is some other activity, since
        // AmberWidgetStoreActivity already makes its bar transparent with no spacer view.
        if(!(mContext instanceof AmberWidgetStoreActivity)) {
            ImageView imageView = (ImageView) mContext.findViewById(R.id.iv_store_status_bar);
            imageView.setVisibility(View.VISIBLE);
            ToolUtils.setTransparentBar(getActivity(), imageView);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter exists only after onViewCreated, so results arriving earlier are dropped.
        if(isAdded() && mPresenter != null) {
            mPresenter.onActivityResult(requestCode,resultCode,data);
        }
    }
}
