package weather.forecast.widget.weatherandclock.store.delegate;

/**
 * 插件去los 出口回执数据
 */

public interface IExportEntryStub {

    /** 回执动作 */
    public void onExportEntryReceiptAction(final IExportEntryItem item);

}
