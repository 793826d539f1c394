package weather.forecast.widget.weatherandclock.store.delegate;

import java.util.List;

/**
 * 导航条
 */
public interface INavaigationBar extends IView {

    /** 获取左侧对象 */
    public INavigationItem providerLeftItem();

    /** 获取中间对象 */
    public INavigationItem providerCenterItem();

    /** 获取右侧对象集合 */
    public List<INavigationItem> providerRightItems();
}
