/*
 * Builds a fixed navigation bar from one title resource id: a left item showing an arrow icon and
 * a center item showing the title in white, left-aligned and vertically centered. Both items are
 * created once in the constructor and returned as-is by the providers. The bar background is the
 * theme color resource with a color background type and a view height of 0.
 */
package weather.forecast.widget.weatherandclock.store.config;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.delegate.IBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.INavaigationBar;
import weather.forecast.widget.weatherandclock.store.delegate.INavigationItem;
import weather.forecast.widget.weatherandclock.store.delegate.IView;

public class DefaultNavigationBar implements INavaigationBar {
    private INavigationItem mLeftItem;
    private INavigationItem mCenterItem;
    /**
     * Never assigned, so providerRightItems always returns null.
     */
    private List <INavigationItem> mRightItems;
    private int mTitle;

    /**
     * The title is a resource id passed to the center item; it must be stored before init() runs
     * because init() reads mTitle.
     */
    public DefaultNavigationBar(int title) {
        mTitle = title;
        init();
    }

    private void init() {
        mLeftItem = new ConfigureNavigationItem.Builder().setItemResource(R.drawable.default_navigation_bar_ic_arrow)
                .setItemType(INavigationItem.NAVIGATION_ITEM_TYPE.TYPE_LEFT)
                .setResourceType(IBarItem.ITEM_RESOURCE_TYPE.TYPE_ICON)
                .build();

        // The center item takes the title id as its item resource and R.color.white as its title
        // color, both resource ids.
        mCenterItem = new ConfigureNavigationItem.Builder().setItemType(INavigationItem.NAVIGATION_ITEM_TYPE.TYPE_CENTER)
                .setResourceType(IBarItem.ITEM_RESOURCE_TYPE.TYPE_TITLE)
                .setItemResource(mTitle)
                .setGravity(INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_LEFT_CENTER_VERTICAL)
                .setTitleColor(R.color.white)
                .build();
    }

    @Override
    public INavigationItem providerLeftItem() {
        return mLeftItem;
    }

    @Override
    public INavigationItem providerCenterItem() {
        return mCenterItem;
    }

    @Override
    public List <INavigationItem> providerRightItems() {
        return mRightItems;
    }

    @Override
    public int providerBackgroundResource() {
        return R.color.apex_theme_color;
    }

    @Override
    public int providerDpOfViewHeight() {
        return 0;
    }

    @Override
    public IView.IVIEW_BG_TYPE providerBackgroundResourceType() {
        return IView.IVIEW_BG_TYPE.TYPE_COLOR;
    }

}
