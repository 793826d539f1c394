package weather.forecast.widget.weatherandclock.store.delegate;

/**
 * 导航内Item
 */
public interface INavigationItem extends IBarItem {

    /** 左中右对象 */
    public static enum NAVIGATION_ITEM_TYPE {
        /**
         * Position of the item within the navigation bar.
         */
        TYPE_LEFT, // 左侧返回上一页等
        TYPE_CENTER, // 中间提供标题等
        TYPE_RIGHT, // 右侧对象{可以是图片 也可以是标题 View视图等}
    }

    /** 文字对齐方式 */
    public static enum NAVIGATION_ITEM_TITLE_GRAVITY {
        GRAVITY_LEFT_CENTER_VERTICAL, // 文字居左 对齐
        GRAVITY_CENTER_CENTER_VERTICAL, // 文字居中 对齐
    }

    /** 返回Item 的位置 */
    public NAVIGATION_ITEM_TYPE providerItemType();

    /** 文字对齐方式 */
    public NAVIGATION_ITEM_TITLE_GRAVITY providerItemGravity();

}
