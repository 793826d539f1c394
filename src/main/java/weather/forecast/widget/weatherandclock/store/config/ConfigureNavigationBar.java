/*
 * Navigation bar configuration made with a Builder. Each getter reads straight from the builder
 * the bar was built from, with no checks or copies. StoreManagerImpl builds the default bar with a
 * left icon, a centre title and an empty right list, and never sets the view height.
 */
package weather.forecast.widget.weatherandclock.store.config;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.delegate.INavaigationBar;
import weather.forecast.widget.weatherandclock.store.delegate.INavigationItem;
import weather.forecast.widget.weatherandclock.store.delegate.IView;

/**
 *
 * {@link ConfigureNavigationItem 对NavigationItem的配置类，包括左，中，右Item}
 * {@link IView 作为一个View,实现了IView接口，可配置其背景，ViewHeight等功能}
 */

public final class ConfigureNavigationBar implements INavaigationBar {

    /**
     * Shared Builder reference. Reusing one Builder for another bar also changes bars already
     * built from it.
     */
    private Builder mBuilder;
    private ConfigureNavigationBar(Builder pBuilder) {
        mBuilder = pBuilder;
    }

    @Override
    public INavigationItem providerLeftItem() {
        return mBuilder.mLeftItem;
    }

    @Override
    public INavigationItem providerCenterItem() {
        return mBuilder.mCenterItem;
    }

    @Override
    public List<INavigationItem> providerRightItems() {
        // Returns the builder's list as is: null if setRightItems was never called. Later changes
        // to the list passed in show up here.
        return mBuilder.mRightItems;
    }

    @Override
    public int providerBackgroundResource() {
        return mBuilder.mBgRes;
    }

    @Override
    public int providerDpOfViewHeight() {
        // 0 unless setDpOfViewHeight was called.
        return mBuilder.mViewHeight;
    }

    @Override
    public IView.IVIEW_BG_TYPE providerBackgroundResourceType() {
        return mBuilder.mBgResType;
    }

    public static final class Builder {
        private INavigationItem mLeftItem;
        private INavigationItem mCenterItem;
        private List<INavigationItem> mRightItems;
        /**
         * Read according to mBgResType. In the default bar it is a color resource paired with
         * TYPE_COLOR.
         */
        private int mBgRes;
        /**
         * Null when setBackgroundResourceType is not called.
         */
        private IView.IVIEW_BG_TYPE mBgResType;
        private int mViewHeight;

        public Builder setBackgroundResourceType(IView.IVIEW_BG_TYPE pType) {
            this.mBgResType = pType;
            return this;
        }

        public Builder setBackgroundResource(int pRes) {
            this.mBgRes = pRes;
            return this;
        }

        /**
         * Stored as given, with no unit conversion.
         */
        public Builder setDpOfViewHeight(int pHeight){
            this.mViewHeight = pHeight;
            return this;
        }

        public Builder setLeftItem(INavigationItem pItem) {
            this.mLeftItem = pItem;
            return this;
        }

        public Builder setCenterItem(INavigationItem pItem) {
            this.mCenterItem = pItem;
            return this;
        }

        public Builder setRightItems(List<INavigationItem> pItems) {
            this.mRightItems = pItems;
            return this;
        }

        public ConfigureNavigationBar build() {
            return new ConfigureNavigationBar(this);
        }
    }
}
