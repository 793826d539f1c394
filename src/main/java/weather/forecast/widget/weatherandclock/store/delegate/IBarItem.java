/*
 * Contract for bar items: on top of IView, an item states whether its content is a title, an icon
 * or a view, and supplies that resource id and a title color.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

/**
 * 基础item
 */

public interface IBarItem extends IView {

    public static enum ITEM_RESOURCE_TYPE {
        TYPE_TITLE, // 标题(文字)
        TYPE_ICON, // 资源图片(如ICON需求或者顶部banner需求)
        TYPE_VIEW,
    }

    /** 提供item类型
     * */
    public ITEM_RESOURCE_TYPE providerItemResourceType();

    /** 获取item的标题 要求为字符串资源文件 */
    public int providerItemResource();

    /** 获取item的标题颜色*/
    public int providerTitleColor();

}
