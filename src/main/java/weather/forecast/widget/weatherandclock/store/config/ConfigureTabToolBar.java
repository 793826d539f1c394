/*
 * Holds the settings for a tab tool bar: its list of tab items, indicator color and height, normal
 * and selected title colors, background type and resource, and view height. All values are set on
 * the nested Builder and each provider method reads them straight from that builder. The instance
 * keeps the builder itself, so later setter calls on the same builder show up in an already built
 * tool bar.
 */
package weather.forecast.widget.weatherandclock.store.config;

import android.graphics.Color;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.ITabToolBar;
import weather.forecast.widget.weatherandclock.store.delegate.IView;

public final class ConfigureTabToolBar implements ITabToolBar {
    private Builder mBuilder;

    /**
     * Private so that Builder.build() is the only way to create an instance.
     */
    private ConfigureTabToolBar(Builder builder) {
        this.mBuilder = builder;
    }

    @Override
    public List <ITabBarItem> providerTabBarItems() {
        // Returns the builder's own list reference, or null if setItems was never called.
        return mBuilder.mItems;
    }

    @Override
    public int providerIndicateColor() {
        return mBuilder.mIndicateColor;
    }

    @Override
    public int providerIndicateHeight() {
        return mBuilder.mIndicateHeight;
    }

    @Override
    public int providerSelectedTitleColor() {
        return mBuilder.mSelectedTitleColor;
    }

    @Override
    public int providerNormalTitleColor() {
        return mBuilder.mNormalTitleColor;
    }

    @Override
    public int providerBackgroundResource() {
        return mBuilder.mBgRes;
    }

    @Override
    public int providerDpOfViewHeight() {
        return mBuilder.mViewHeight;
    }

    @Override
    public IView.IVIEW_BG_TYPE providerBackgroundResourceType() {
        return mBuilder.mBgType;
    }


    /**
     * Indicator and title colors default to Color.WHITE; indicator height, background resource and
     * view height default to 0, and the background type defaults to null unless setBackgroundType
     * is called.
     */
    public static final class Builder {
        private List <ITabBarItem> mItems;
        private int mIndicateColor = Color.WHITE;
        private int mIndicateHeight;
        private IView.IVIEW_BG_TYPE mBgType;
        private int mBgRes;
        private int mViewHeight;
        private int mNormalTitleColor = Color.WHITE;
        private int mSelectedTitleColor = Color.WHITE;


        public Builder setItems(List <ITabBarItem> items) {
            this.mItems = items;
            return this;
        }

        public Builder setIndicateColor(int indicateColor) {
            this.mIndicateColor = indicateColor;
            return this;
        }

        public Builder setIndicateHeight(int indicateHeight) {
            this.mIndicateHeight = indicateHeight;
            return this;
        }

        public Builder setBackgroundType(IView.IVIEW_BG_TYPE bgType) {
            this.mBgType = bgType;
            return this;
        }

        public Builder setBackgroundResource(int bgRes) {
            this.mBgRes = bgRes;
            return this;
        }

        public Builder setViewHeight(int height) {
            this.mViewHeight = height;
            return this;
        }

        public Builder setNormalTitleColor(int normalTitleColor) {
            this.mNormalTitleColor = normalTitleColor;
            return this;
        }

        public Builder setSelectedTitleColor(int selectedTitleColor) {
            this.mSelectedTitleColor = selectedTitleColor;
            return this;
        }

        /**
         * Performs no validation, so a bar built with no items or no background type hands back
         * null for those providers.
         */
        public ConfigureTabToolBar build() {
            return new ConfigureTabToolBar(this);
        }

    }

}
