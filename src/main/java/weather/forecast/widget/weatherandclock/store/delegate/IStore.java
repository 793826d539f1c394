/*
 * Store configuration supplied by the host: the app id, the banner and back-key ad ids, the
 * navigation bar, whether status and tab bars exist, and the tab bar itself.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

public interface IStore {

    /** 应用的ID 为必须*/
    public int providerAppId();

    /**
     * banner广告位id
     */
    public int providerStoreBannerAdvertiseId();

    /**
     * 皮肤返回带广告id
     * @return
     */
    public int providerSkinStoreBackKeyAdvertiseId();

    /** 主题商店导航条 */
    public INavaigationBar providerNavigationBar();

    /** 是否有状态栏 */
    public boolean hasNotificationBar();

    /** 是否有标签栏 */
    public boolean hasTabToolBar();

    public ITabToolBar providerTabToolBar();
}
