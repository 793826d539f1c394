/*
 * Builds the store's tab configuration for the view. It uses the IStore read from StoreManager
 * when there is one; otherwise it builds a two-tab default for widgets and mine. Both load paths
 * push visibility, background, indicator and title styling to the view, create one fragment per
 * tab item by reflection, and then hand the items and fragments to the view. The stored config and
 * fragment list are reused later to send package refreshes and activity results to every tab
 * fragment.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.container;

import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.tools.ToolUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.config.ConfigureTabBarItem;
import weather.forecast.widget.weatherandclock.store.config.ConfigureTabToolBar;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;
import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.ITabToolBar;
import weather.forecast.widget.weatherandclock.store.delegate.IView;
import weather.forecast.widget.weatherandclock.store.ui.store.mine.AmberMineFragment;
import weather.forecast.widget.weatherandclock.store.ui.store.widget.AmberWidgetFragment;

public class AmberStorePresenter implements AmberStoreContract.Presenter {

    /**
     * Null until loadStoreConfig runs; refresh and result forwarding both check it.
     */
    private ITabToolBar config;

    private Context mContext;

    private AmberStoreContract.View mView;

    /**
     * Each load appends to this list and nothing clears it, so loading twice would add a second
     * set of fragments.
     */
    private List<AbsBaseFragment> fragments;

    private IStore mStoreConfig;

    /**
     * Paired by index with DEFAULT_FRAGMENT, so both arrays must have the same length.
     */
    private int[] DEFAULT_TAB_BAR_ITEM_TITLE = {R.string.widgets_option, R.string.mine_option};

    private Class<? extends AbsBaseFragment>[] DEFAULT_FRAGMENT = new Class[]{AmberWidgetFragment.class, AmberMineFragment.class};


    public AmberStorePresenter(Context pContext, AmberStoreContract.View pView){
        mContext = pContext;
        mView = pView;
        fragments = new ArrayList<>();
        // The store config is captured once, when the presenter is built.
        mStoreConfig = StoreManager.get().providerStore();
    }

    @Override
    public void loadStoreConfig() {

        if (mStoreConfig == null) {

            loadDefaultTabToolBarConfig();

        } else {

            // Visibility is set from hasTabToolBar first, and loadTabToolBarConfig may still hide
            // the bar afterwards.
            if (mStoreConfig.hasTabToolBar()) {
                mView.onConfigHasToolBar();
            } else {
                mView.onConfigHasNotToolBar();
            }

            loadTabToolBarConfig();

        }
    }

    @Override
    public void onRefreshPage(boolean isInstall, String pPackages) {
        if(mStoreConfig != null) {
            // Re-reads the config. With no store config, the default tabs' config stays in place.
            config = mStoreConfig.providerTabToolBar();
        }
        // Fans out only when the config has at least one item; the fragment list is not rebuilt
        // even when the config is re-read.
        if(config != null && config.providerTabBarItems() != null && config.providerTabBarItems().size() > 0){
            for (AbsBaseFragment item : fragments){
                item.onPageRefresh(isInstall,pPackages);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty fragment list makes this a no-op.
        if(config != null && config.providerTabBarItems() != null){
            for (AbsBaseFragment item : fragments){
                item.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void loadTabToolBarConfig(){
        config = mStoreConfig.providerTabToolBar();

        // A missing or empty item list hides the bar and never sets an adapter, so the pager stays
        // empty.
        if(config == null || config.providerTabBarItems() == null || config.providerTabBarItems().size() == 0){
            mView.onConfigHasNotToolBar();
        }else{

            // A single tab hides the bar but is still styled and still gets its one page.
            if(config.providerTabBarItems().size() == 1){
                mView.onConfigHasNotToolBar();
            }
            
            // Zero means no background is set. Any type other than color or drawable is applied as
            // a drawable.
            if(config.providerBackgroundResource() > 0){
                if(config.providerBackgroundResourceType() ==  IView.IVIEW_BG_TYPE.TYPE_COLOR){
                    mView.onConfigToolBarBgColor(config.providerBackgroundResource());
                }else if(config.providerBackgroundResourceType() == IView.IVIEW_BG_TYPE.TYPE_DRAWABLE){
                    mView.onConfigToolBarBgPicture(config.providerBackgroundResource());
                }else{
                    mView.onConfigToolBarBgPicture(config.providerBackgroundResource());
                }
            }
            
            // Colors use -1 as the unset value, so 0 or more counts as a resource id.
            if(config.providerIndicateColor()>-1){
                mView.onConfigToolBarIndicate(config.providerIndicateColor());
            }

            if(config.providerIndicateHeight() > 0){
                mView.onConfigToolBarIndicateHeight(config.providerIndicateHeight());
            }

            if(config.providerNormalTitleColor() > -1 && config.providerSelectedTitleColor() > -1){
                mView.onConfigToolBarTitleColor(config.providerNormalTitleColor(),config.providerSelectedTitleColor());
            }
            
            // newInstance needs an accessible no-argument constructor. If one class fails, the
            // loop stops, fragments ends up shorter than the item list, and the view still
            // receives both lists.
            try {
                for (ITabBarItem iTabBarItem : config.providerTabBarItems()) {
                    fragments.add(iTabBarItem.providerFragment().newInstance());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            mView.onConfigToolBarWithArray(config.providerTabBarItems(), fragments);
        }
    }

    private void loadDefaultTabToolBarConfig(){
        // Mirrors loadTabToolBarConfig step by step, but works on the built-in default instead of
        // the store's config.
        config = createDefaultTabToolBar();

        if(config == null || config.providerTabBarItems() == null || config.providerTabBarItems().size() == 0){
            mView.onConfigHasNotToolBar();
        }else{

            // The default has two items, so this branch does not fire for it.
            if(config.providerTabBarItems().size() == 1){
                mView.onConfigHasNotToolBar();
            }

            if(config.providerBackgroundResource() > 0){
                if(config.providerBackgroundResourceType() ==  IView.IVIEW_BG_TYPE.TYPE_COLOR){
                    mView.onConfigToolBarBgColor(config.providerBackgroundResource());
                }else if(config.providerBackgroundResourceType() == IView.IVIEW_BG_TYPE.TYPE_DRAWABLE){
                    mView.onConfigToolBarBgPicture(config.providerBackgroundResource());
                }else{
                    mView.onConfigToolBarBgPicture(config.providerBackgroundResource());
                }
            }

            if(config.providerIndicateColor()>-1){
                mView.onConfigToolBarIndicate(config.providerIndicateColor());
            }

            if(config.providerIndicateHeight() > 0){
                mView.onConfigToolBarIndicateHeight(config.providerIndicateHeight());
            }

            if(config.providerNormalTitleColor() > -1 && config.providerSelectedTitleColor() > -1){
                mView.onConfigToolBarTitleColor(config.providerNormalTitleColor(),config.providerSelectedTitleColor());
            }

            try {
                for (ITabBarItem iTabBarItem : config.providerTabBarItems()) {
                    fragments.add(iTabBarItem.providerFragment().newInstance());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            mView.onConfigToolBarWithArray(config.providerTabBarItems(), fragments);
        }
    }

    private ITabToolBar createDefaultTabToolBar(){

        List<ITabBarItem> items = new ArrayList<ITabBarItem>();

        // i=0 pairs widgets_option with AmberWidgetFragment, and i=1 pairs mine_option with
        // AmberMineFragment.
        for (int i = 0; i < DEFAULT_TAB_BAR_ITEM_TITLE.length; i++) {
            ITabBarItem item = new ConfigureTabBarItem.Builder().setItemResource(DEFAULT_TAB_BAR_ITEM_TITLE[i]).setFragment(DEFAULT_FRAGMENT[i]).build();
            items.add(item);
        }

        // A white TYPE_COLOR background sends the default through onConfigToolBarBgColor, and the
        // indicator gets apex_theme_color at a height of 2 dp.
        return new ConfigureTabToolBar.Builder().setBackgroundResource(R.color.white)
                .setBackgroundType(IView.IVIEW_BG_TYPE.TYPE_COLOR)
                .setIndicateColor(R.color.apex_theme_color)
                .setIndicateHeight(ToolUtils.dp2px(mContext, 2.0F))
                .setItems(items)
                .setViewHeight(0)
                .build();
    }
}
