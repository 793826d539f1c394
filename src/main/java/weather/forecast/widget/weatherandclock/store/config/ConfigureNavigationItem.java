/*
 * Configuration of one navigation bar item. It holds the item's position type, whether its
 * resource is an icon or a title, the resource id, title color and gravity. It also holds the
 * IView background and height. Like the other configure classes, it reads every value from the
 * Builder it was built from, so Builder changes after build show through. StoreManagerImpl builds
 * a left icon item and a centre title item with it.
 */
package weather.forecast.widget.weatherandclock.store.config;

import android.graphics.Color;

import weather.forecast.widget.weatherandclock.store.delegate.IBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.INavigationItem;
import weather.forecast.widget.weatherandclock.store.delegate.IView;

/**
 *
 * {@link IBarItem 作为一个Item，配置接口有Type类型，图片 or 文字， 文字颜色， Gravity}
 * {@link IView 作为一个View,实现了IView接口，可配置其背景，ViewHeight功能}
 */

public final class ConfigureNavigationItem implements INavigationItem {

    /**
     * Shared Builder reference. Values are not copied at build time.
     */
    private Builder mBuilder;
    private ConfigureNavigationItem(Builder pBuilder) {
        mBuilder = pBuilder;
    }

    @Override
    public NAVIGATION_ITEM_TITLE_GRAVITY providerItemGravity() {
        return mBuilder.mGravity;
    }

    @Override
    public NAVIGATION_ITEM_TYPE providerItemType() {
        return mBuilder.mItemType;
    }

    @Override
    public int providerItemResource() {
        // Its meaning follows providerItemResourceType. In the defaults it is a drawable for
        // TYPE_ICON and a string for TYPE_TITLE.
        return mBuilder.mItemRes;
    }

    @Override
    public int providerTitleColor() {
        return mBuilder.mTitleColor;
    }

    @Override
    public IBarItem.ITEM_RESOURCE_TYPE providerItemResourceType() {
        return mBuilder.mResType;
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

    public static final class Builder {
        /**
         * The enum fields stay null unless set. The default items set type, resource type and, for
         * the title, gravity, but not the background type.
         */
        private IView.IVIEW_BG_TYPE mBgType;
        private int mBgRes;
        private int mViewHeight;
        private NAVIGATION_ITEM_TITLE_GRAVITY mGravity;
        private NAVIGATION_ITEM_TYPE mItemType;
        private IBarItem.ITEM_RESOURCE_TYPE mResType;
        private int mItemRes;
        /**
         * The only builder field with a non-zero default. An item with no setTitleColor call
         * reports Color.WHITE.
         */
        private int mTitleColor = Color.WHITE;

        public Builder setItemType(NAVIGATION_ITEM_TYPE pType) {
            this.mItemType = pType;
            return this;
        }

        public Builder setResourceType(IBarItem.ITEM_RESOURCE_TYPE pType) {
            this.mResType = pType;
            return this;
        }

        public Builder setItemResource(int pRes) {
            this.mItemRes = pRes;
            return this;
        }

        public Builder setTitleColor(int pColor) {
            this.mTitleColor = pColor;
            return this;
        }

        public Builder setViewHeight(int pHeight){
            this.mViewHeight = pHeight;
            return this;
        }

        public Builder setBackgroundType(IView.IVIEW_BG_TYPE pType) {
            this.mBgType = pType;
            return this;
        }

        public Builder setBackgroundResource(int pRes) {
            this.mBgRes = pRes;
            return this;
        }

        public Builder setGravity(NAVIGATION_ITEM_TITLE_GRAVITY pGravity) {
            this.mGravity = pGravity;
            return this;
        }

        public ConfigureNavigationItem build() {
            return new ConfigureNavigationItem(this);
        }
    }
}
