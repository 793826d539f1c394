/*
 * Settings for the store list embedded in the host: row count, several text colors, exit entry
 * items, a plugin click listener and a widget-plugin switch.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

import java.util.List;

public interface IStoreList {
//插入商店的列表中文字颜色
    /**
     * 列表行数
     */
    public int providerListRow();

    /**
     * 首行文件颜色
     */
    public int providerTitleColor();

    /**
     * 面板内容text颜色
     */
    public int providerFunctionTitleColor();


    public List<IExportEntryItem> providerExportEntryItem();

    /**
     * 设置面板上标签text颜色
     *
     * @return 颜色int值
     */
    public int providerIndicateTitleColor();

    public IPlugItemClickListener providerClickListener();

    public boolean providerWidgetPlugSwitch();
}
