/*
 * Pairs the store screen's view, which applies tab bar styling and pages, with its presenter. The
 * presenter loads the config and passes on package changes and activity results.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.container;

import android.content.Intent;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;

public interface AmberStoreContract {

    interface View{

        void onConfigHasNotToolBar();

        void onConfigHasToolBar();

        void onConfigToolBarBgColor(int res);

        void onConfigToolBarBgPicture(int res);
        
        void onConfigToolBarIndicate(int res);

        void onConfigToolBarIndicateHeight(int pHeight);

        void onConfigToolBarTitleColor(int pNormalColor,int pSelectedColor);

        /**
         * The two lists are matched by index, and the view uses the size of configs as the page
         * count.
         */
        void onConfigToolBarWithArray(List<ITabBarItem> configs, List<AbsBaseFragment> fragments);
    }

    interface Presenter{

        void loadStoreConfig();

        void onRefreshPage(boolean isInstall, String pPackages);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
