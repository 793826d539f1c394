package weather.forecast.widget.weatherandclock.store.delegate;

import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;

/**
 * 标签
 */

public interface ITabBarItem extends IBarItem {

    /** 获取item对应的Fragment对象 */
    public Class<? extends AbsBaseFragment> providerFragment();


}
