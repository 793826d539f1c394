/*
 * Describes an exit entry: a required title resource, a click listener, and a receipt stub that
 * can be set and read back.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

/**
 * 插件去los 出口数据
 *
 */

public interface IExportEntryItem {

    /** 出口事件监听处理 */
    public IEntryItemClickListener providerEntryListener();

    /** 资源名称(必须) */
    public int providerEntryTitle();


    /** 回执事件 */
    public IExportEntryStub providerReceiptActionListener();

    public void setReceiptActionListener(IExportEntryStub stub);

}
