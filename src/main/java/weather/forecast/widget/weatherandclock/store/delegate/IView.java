/*
 * Basic view attributes: the background kind (color, picture or drawable), the background
 * resource, and a height in dp that is automatic when not provided.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

/**
 * 视图基本元素 属性
 */

public interface IView {

    public static enum IVIEW_BG_TYPE {
        TYPE_COLOR, // 背景为颜色
        TYPE_PICTURE, // 背景为图片
        TYPE_DRAWABLE,
    }

    public IVIEW_BG_TYPE providerBackgroundResourceType();

    /** 获取背景图片 */
    public int providerBackgroundResource();

    /** 定义视图高度(DP) 不提供时为自动 */
    public int providerDpOfViewHeight();

}
