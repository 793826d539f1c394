/*
 * Tab bar contract: its tab items, the color and height in dp of the sliding selection indicator,
 * and title colors for selected and unselected tabs.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

import java.util.List;

/**
 * 标签栏
 */

public interface ITabToolBar extends IView {

    public List<ITabBarItem> providerTabBarItems();

    /** 标签栏底部当前选中游动的开关指示器 */
    public int providerIndicateColor();

    /** 标签栏底部当前选中游动的开关指示器高度DP */
    public int providerIndicateHeight();

    /** 标签栏 选中title颜色  */
    public int providerSelectedTitleColor();

    /** 标签栏 未选中title颜色  */
    public int providerNormalTitleColor();

}
