/*
 * Sets up the store screen of the app. initStoreManager builds two tabs from parallel arrays of
 * titles and fragment classes, wraps them in a tab toolbar, combines that with ad ids into a store
 * configuration, and registers it with the StoreManager singleton together with the list built by
 * createStoreList. createStoreList configures title colors, the passed export entries and a click
 * listener that opens a dialog for plugin items.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrafen.lib.tools.ToolUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.plugin.WidgetPluginDialog;
import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.config.ConfigureStore;
import weather.forecast.widget.weatherandclock.store.config.ConfigureStoreList;
import weather.forecast.widget.weatherandclock.store.config.ConfigureTabBarItem;
import weather.forecast.widget.weatherandclock.store.config.ConfigureTabToolBar;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.delegate.IPlugItemClickListener;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;
import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.ITabToolBar;
import weather.forecast.widget.weatherandclock.store.delegate.IView;
import weather.forecast.widget.weatherandclock.store.ui.store.mine.AmberMineFragment;
import weather.forecast.widget.weatherandclock.store.ui.store.widget.AmberWidgetFragment;

public class ConfigStoreUtils {

    /**
     * Must run before the StoreManager singleton is used, since this is where it receives its
     * store, list and mutex package group.
     */
    public static void initStoreManager(final Context pContext, List<IExportEntryItem> pItems) {
        // Index i of this array is paired with index i of STORE_FRAGMENT, so both arrays need the
        // same length and order.
        final int[] TAB_BAR_ITEM_TITLES = {
                R.string.store_fragment_title_widget,
                R.string.store_fragment_title_mine,
        };

        final Class<? extends AbsBaseFragment>[] STORE_FRAGMENT = new Class[]{
                AmberWidgetFragment.class,
                AmberMineFragment.class,
        };

        List<ITabBarItem> items = new ArrayList<>();
        // The loop length comes from the titles array; a title without a fragment at the same
        // index would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < TAB_BAR_ITEM_TITLES.length; i++) {
            ITabBarItem item = new ConfigureTabBarItem.Builder()
                    .setItemResource(TAB_BAR_ITEM_TITLES[i])
                    .setFragment(STORE_FRAGMENT[i])
                    .build();
            items.add(item);
        }

        // The indicator height is 2 dp converted to pixels for the given context.
        ITabToolBar tabToolBar = new ConfigureTabToolBar.Builder()
                .setBackgroundResource(0)
                .setBackgroundType(IView.IVIEW_BG_TYPE.TYPE_COLOR)
                .setIndicateColor(weather.forecast.widget.weatherandclock.store.R.color.apex_theme_color)
                .setIndicateHeight(ToolUtils.dp2px(pContext, 2.0F))
                .setItems(items)
                .setViewHeight(0)
                .build();

        // build IStore
        IStore store = new ConfigureStore.Builder()
                .setHasNotificationBar(true)
                .setHasNotificationBar(true)
                .setAppId(R.string.amber_ad_app_id)
                .setSkinBackKeyAdvertise(R.string.amber_ad_mul_store_back)
                .setBannerAdvertise(R.string.amber_ad_banner_group)
                .setTabToolBar(tabToolBar)
                .build();

        // The list is built separately through createStoreList, which can also be called on its
        // own.
        IStoreList storeList = createStoreList(pContext, pItems);

        // init StoreManager
        StoreManager.get().initWithStore(pContext, store, R.string.store_title)
                .setStoreList(storeList)
                .addMutexPackageGroup("com.anddoes.apex.weather", "weather.forecast.widget.weatherandclock.alpha");

    }

    /**
     * Each call builds a new list; the dialogs it opens use the pContext captured here, so that
     * context must be able to show a dialog.
     */
    public static IStoreList createStoreList(final Context pContext, List<IExportEntryItem> pItems) {
        IStoreList storeList = new ConfigureStoreList.Builder()
                .setFunctionTitleColor(weather.forecast.widget.weatherandclock.store.R.color.apex_theme_color)
                .setIndicateTitleColor(weather.forecast.widget.weatherandclock.store.R.color.apex_theme_color)
                .setPlugItemClickListener(new IPlugItemClickListener() {
                    @Override
                    public void onPlugItemClick(View view, int pRequestCode) {
                        // Plain plugin items open the VIP dialog, with the view and request code
                        // unused.
                        VipPluginDialog dialog = new VipPluginDialog(pContext, 2);
                        dialog.show();
                    }

                    @Override
                    public void onWidgetPluginItemClick(View view, int pRequestCode, Drawable drawable) {
                        // Widget plugin items open a dialog showing the drawable handed to the
                        // callback.
                        WidgetPluginDialog dialog = new WidgetPluginDialog(pContext, drawable);
                        dialog.show();
                    }
                })
                .setWidgetPlugSwitch(true)
                .setExportEntryItems(pItems)
                .build();

        return storeList;
    }
}
