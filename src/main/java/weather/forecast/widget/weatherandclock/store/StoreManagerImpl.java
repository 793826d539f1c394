/*
 * Concrete manager created by StoreManager's holder. During initialization, onCheckStore merges
 * the caller's IStore with default navigation bar and tab toolbar objects into mStore.
 * onLoadStoreVersion then registers a repeating ticker that reloads the store version.
 * setStoreList reads mStore, so it must come after init. addMutexPackageGroup extends the filter
 * chain inherited from StoreManager at its tail.
 */
package weather.forecast.widget.weatherandclock.store;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.ticker.TimeTickerManager;
import com.renrafen.lib.tools.ToolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.base.BaseFragment;
import weather.forecast.widget.weatherandclock.store.config.ConfigureNavigationBar;
import weather.forecast.widget.weatherandclock.store.config.ConfigureNavigationItem;
import weather.forecast.widget.weatherandclock.store.config.ConfigureStore;
import weather.forecast.widget.weatherandclock.store.config.ConfigureStoreList;
import weather.forecast.widget.weatherandclock.store.config.ConfigureTabBarItem;
import weather.forecast.widget.weatherandclock.store.config.ConfigureTabToolBar;
import weather.forecast.widget.weatherandclock.store.data.filter.iml.FilterMutexPackage;
import weather.forecast.widget.weatherandclock.store.data.model.StoreVersionCase;
import weather.forecast.widget.weatherandclock.store.delegate.IBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.INavaigationBar;
import weather.forecast.widget.weatherandclock.store.delegate.INavigationItem;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;
import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.ITabToolBar;
import weather.forecast.widget.weatherandclock.store.delegate.IView;
import weather.forecast.widget.weatherandclock.store.ui.store.container.AmberStoreFragment;
import weather.forecast.widget.weatherandclock.store.ui.store.mine.AmberMineFragment;
import weather.forecast.widget.weatherandclock.store.ui.store.widget.AmberWidgetFragment;

final class StoreManagerImpl extends StoreManager {

    private IStore mStore;
    private IStoreList mStoreList;

    /**
     * Paired by index with DEFAULT_FRAGMENT. createDefaultTabToolBar reads both arrays with the
     * same index, so they must have equal length.
     */
    private int[] DEFAULT_TAB_BAR_ITEM_TITLE = new int[]{
            R.string.widgets_option, R.string.mine_option,};

    private Class<? extends AbsBaseFragment>[] DEFAULT_FRAGMENT
            = new Class[]{AmberWidgetFragment.class, AmberMineFragment.class,};

    private List<Set<String>> mMutexSet = new ArrayList<>();

    /**
     * Filled by the periodic ticker registered in onLoadStoreVersion.
     */
    private StoreVersionCase mCase = new StoreVersionCase();

    @Override
    public StoreManager setStoreList(IStoreList pStoreList) {
        // A null list gets a default whose function and indicator title colors come from the tab
        // toolbar. mStore must already exist here, otherwise this line throws.
        if (pStoreList == null) {
            int indicateColor;
            if (mStore.providerTabToolBar() != null) {
                indicateColor = mStore.providerTabToolBar().providerIndicateColor();
            } else {
                // Used only when the store has no tab toolbar. onCheckStore always supplies one,
                // so this path is not reached after init.
                indicateColor = R.color.apex_theme_color;
            }
            mStoreList = new ConfigureStoreList.Builder()
                    .setFunctionTitleColor(indicateColor)
                    .setIndicateTitleColor(indicateColor)
                    .build();
        } else {
            mStoreList = pStoreList;
        }
        return this;
    }

    @Override
    protected void onCheckStore(IStore pStore, int pNavigationTitle) {
        // With no store given, every part comes from defaults. App and advertise ids stay at the
        // builder's -1.
        if (pStore == null) {
            createDefaultStore(createDefaultNavigationBar(pNavigationTitle),
                    createDefaultTabToolBar());
        } else {
            // Each missing bar is replaced with its default on its own, and the flags and ids are
            // copied. A new ConfigureStore is always built, so the caller's object is not kept.
            INavaigationBar navaigationBar;
            if (pStore.providerNavigationBar() == null) {
                navaigationBar = createDefaultNavigationBar(pNavigationTitle);
            } else {
                navaigationBar = pStore.providerNavigationBar();
            }

            ITabToolBar tabToolBar;
            if (pStore.providerTabToolBar() == null) {
                tabToolBar = createDefaultTabToolBar();
            } else {
                tabToolBar = pStore.providerTabToolBar();
            }

            mStore = new ConfigureStore.Builder()
                    .setHasNotificationBar(pStore.hasNotificationBar())
                    .setNavigationBar(navaigationBar)
                    .setHasTabToolBar(pStore.hasTabToolBar())
                    .setTabToolBar(tabToolBar)
                    .setAppId(pStore.providerAppId())
                    .setSkinBackKeyAdvertise(pStore.providerSkinStoreBackKeyAdvertiseId())
                    .setBannerAdvertise(pStore.providerStoreBannerAdvertiseId())
                    .build();
        }
    }

    @Override
    public IStore providerStore() {
        return mStore;
    }

    @Override
    public IStoreList providerStoreList() {
        return mStoreList;
    }

    @Override
    public void addMutexPackageGroup(String... pPackageNames) {
        // Null or empty groups are ignored, so the chain is not changed.
        if (pPackageNames == null || pPackageNames.length == 0) {
            return;
        }
        Set<String> pSet = new HashSet<>(Arrays.asList(pPackageNames));
        FilterMutexPackage temp = new FilterMutexPackage(pSet);
        // The new group is compared by hashCode only against the current tail. Groups appended
        // earlier are not checked.
        if ((mTail instanceof FilterMutexPackage)
                && ((FilterMutexPackage) mTail).hashCode() == temp.hashCode()) {
            return;
        } else {
            // The tail moves forward after linking. Two groups give: FilterInvalidPackage,
            // FilterDownloaded, group1, group2.
            mTail.setNextNode(temp);
            mTail = temp;
        }
    }

    @Override
    public BaseFragment providerStoreFragment() {
        // Sends the same "store_click" event as onTransformToStore, once each time the fragment is
        // requested.
        StatisticalManager.getInstance().sendAllEvent(mContext, "store_click");
        return AmberStoreFragment.getInstnace();
    }

    @Override
    protected void onLoadStoreVersion(Context pContext) {
        // Ticker named "STORE_VERSION", with an interval of 6 × 3,600,000 = 21,600,000 ms.
        TimeTickerManager.getInstance(pContext).registerTimeTicker(pContext, new TimeTickerManager.AbsTimeTickerRunnable(pContext, "STORE_VERSION", true,
                false, DateUtils.HOUR_IN_MILLIS * 6) {
            @Override
            public boolean onPerform(Context context, int count) {
                // Returns true whether or not loading runs, so a missing case or context ends the
                // pass the same way as a load.
                if (mCase == null || context == null) {
                    return true;
                }
                mCase.loadStoreVersion(context);
                return true;
            }
        });
    }

    /**
     * Default bar: an arrow icon on the left, the given string resource as a left-aligned centre
     * title, and an empty right list rather than null. The background is the theme color, treated
     * as a color.
     */
    private INavaigationBar createDefaultNavigationBar(int pNavigationTitle) {
        // left
        INavigationItem leftItem = new ConfigureNavigationItem.Builder()
                .setItemResource(R.drawable.default_navigation_bar_ic_arrow)
                .setItemType(INavigationItem.NAVIGATION_ITEM_TYPE.TYPE_LEFT)
                .setResourceType(IBarItem.ITEM_RESOURCE_TYPE.TYPE_ICON)
                .build();

        INavigationItem centerItem = new ConfigureNavigationItem.Builder()
                .setItemType(INavigationItem.NAVIGATION_ITEM_TYPE.TYPE_CENTER)
                .setResourceType(IBarItem.ITEM_RESOURCE_TYPE.TYPE_TITLE)
                .setItemResource(pNavigationTitle)
                .setGravity(INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_LEFT_CENTER_VERTICAL)
                .setTitleColor(R.color.white)
                .build();


        return new ConfigureNavigationBar.Builder()
                .setBackgroundResource(R.color.apex_theme_color)
                .setBackgroundResourceType(IView.IVIEW_BG_TYPE.TYPE_COLOR)
                .setLeftItem(leftItem)
                .setCenterItem(centerItem)
                .setRightItems(new ArrayList<INavigationItem>())
                .build();
    }


    /**
     * Builds one tab per title, paired with the fragment class at the same index: widgets first,
     * then mine.
     */
    private ITabToolBar createDefaultTabToolBar() {
        List<ITabBarItem> items = new ArrayList<ITabBarItem>();
        for (int i = 0; i < DEFAULT_TAB_BAR_ITEM_TITLE.length; i++) {
            ITabBarItem item = new ConfigureTabBarItem.Builder()
                    .setItemResource(DEFAULT_TAB_BAR_ITEM_TITLE[i])
                    .setFragment(DEFAULT_FRAGMENT[i])
                    .build();
            items.add(item);
        }
        // Transparent background, and an indicator 2dp high converted to pixels through mContext.
        // The view height is 0.
        return new ConfigureTabToolBar.Builder()
                .setBackgroundResource(Color.TRANSPARENT)
                .setBackgroundType(IView.IVIEW_BG_TYPE.TYPE_COLOR)
                .setIndicateColor(R.color.apex_theme_color)
                .setIndicateHeight(ToolUtils.dp2px(mContext, 2.0F))
                .setItems(items)
                .setViewHeight(0)
                .build();
    }

    /**
     * App id and advertise ids are not set, so they keep the builder's -1.
     */
    private void createDefaultStore(INavaigationBar navaigationBar, ITabToolBar tabToolBar) {
        mStore = new ConfigureStore.Builder()
                .setHasNotificationBar(true)
                .setHasTabToolBar(true)
                .setNavigationBar(navaigationBar)
                .setTabToolBar(tabToolBar)
                .build();
    }
}
