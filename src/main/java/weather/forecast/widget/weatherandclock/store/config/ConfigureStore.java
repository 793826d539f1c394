/*
 * Top-level store page configuration. It holds whether the notification bar and tab toolbar are
 * shown, the navigation bar and tab toolbar objects, an app id and two advertise ids.
 * StoreManagerImpl builds one either from defaults or by copying the caller's IStore with missing
 * bars filled in. AbsStoreActivity and setStoreList read it through StoreManager. Values live in
 * the Builder, so changing a Builder after build changes the stored configuration.
 */
package weather.forecast.widget.weatherandclock.store.config;

import weather.forecast.widget.weatherandclock.store.delegate.INavaigationBar;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;
import weather.forecast.widget.weatherandclock.store.delegate.ITabToolBar;

/**
 *
 * {@link IStore 对整个页面的创建，比如通知栏是否显示，TabToolBar以及它的子对象TabToolBarItem的配置}
 * {@link INavaigationBar 作为一个View,实现了IView接口，可配置其背景，ViewHeight等功能}
 * {@link ITabToolBar 作为一个View,实现了IView接口，可配置其背景，ViewHeight等功能}
 */

public final class ConfigureStore implements IStore {

    /**
     * Shared Builder reference. Each getter reads its field when called.
     */
    private Builder mBuilder;

    private ConfigureStore(Builder pBuilder) {
        mBuilder = pBuilder;
    }

    @Override
    public boolean hasNotificationBar() {
        return mBuilder.hasNotificationBar;
    }

    @Override
    public boolean hasTabToolBar() {
        return mBuilder.hasTabToolBar;
    }

    @Override
    public int providerAppId() {
        return mBuilder.mAppId;
    }

    @Override
    public int providerSkinStoreBackKeyAdvertiseId() {
        return mBuilder.mBackAdvertiseId;
    }

    @Override
    public int providerStoreBannerAdvertiseId() {
        return mBuilder.mBannerAdvertiseId;
    }

    @Override
    public INavaigationBar providerNavigationBar() {
        // Null only if setNavigationBar was never called. StoreManagerImpl always sets both bars.
        return mBuilder.mNavigationBar;
    }

    @Override
    public ITabToolBar providerTabToolBar() {
        return mBuilder.mTabToolBar;
    }

    public final static class Builder {

        /**
         * Both flags default to true. createDefaultStore's explicit true values therefore match
         * the defaults.
         */
        private boolean hasNotificationBar = true;
        private boolean hasTabToolBar = true;
        private INavaigationBar mNavigationBar;
        private ITabToolBar mTabToolBar;
        /**
         * -1 is the value for an id that was never set. The all-default store from
         * createDefaultStore keeps -1 for all three ids.
         */
        private int mAppId = -1;
        private int mBackAdvertiseId = -1;
        private int mBannerAdvertiseId = -1;

        public Builder setHasNotificationBar(boolean hasNotificationBar) {
            this.hasNotificationBar = hasNotificationBar;
            return this;
        }

        public Builder setHasTabToolBar(boolean hasTabToolBar) {
            this.hasTabToolBar = hasTabToolBar;
            return this;
        }

        public Builder setNavigationBar(INavaigationBar pNaviagtionBar) {
            this.mNavigationBar = pNaviagtionBar;
            return this;
        }

        public Builder setTabToolBar(ITabToolBar pTabToolBar) {
            this.mTabToolBar = pTabToolBar;
            return this;
        }

        public Builder setAppId(int pAppId){
            this.mAppId = pAppId;
            return this;
        }

        public Builder setSkinBackKeyAdvertise(int pBackAdvertiseId){
            this.mBackAdvertiseId = pBackAdvertiseId;
            return this;
        }

        public Builder setBannerAdvertise(int pBannerAdvertise){
            this.mBannerAdvertiseId = pBannerAdvertise;
            return this;
        }

        public ConfigureStore build() {
            return new ConfigureStore(this);
        }
    }
}
