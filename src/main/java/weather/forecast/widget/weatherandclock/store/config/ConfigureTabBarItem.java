/*
 * Describes one tab of a tab bar: the fragment class it opens and an item resource id, both set
 * through the nested Builder and read back by the provider methods. The other providers return
 * fixed values: a title-type item with a white title, a color-type background, and 0 for
 * background resource and view height. The item keeps a reference to its builder rather than
 * copying fields, so setter calls made on that builder after build() change what this item
 * returns.
 */
package weather.forecast.widget.weatherandclock.store.config;

import android.graphics.Color;

import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.delegate.IBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.ITabBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.IView;

public final class ConfigureTabBarItem implements ITabBarItem {
    private Builder mBuilder;

    public ConfigureTabBarItem(Builder builder) {
        this.mBuilder = builder;
    }

    @Override
    public Class <? extends AbsBaseFragment> providerFragment() {
        return mBuilder.mFragment;
    }

    @Override
    public int providerItemResource() {
        return mBuilder.mItemRes;
    }

    @Override
    public int providerTitleColor() {
        return Color.WHITE;
    }

    @Override
    public IBarItem.ITEM_RESOURCE_TYPE providerItemResourceType() {
        return IBarItem.ITEM_RESOURCE_TYPE.TYPE_TITLE;
    }

    @Override
    public int providerBackgroundResource() {
        return 0;
    }

    @Override
    public int providerDpOfViewHeight() {
        return 0;
    }

    @Override
    public IView.IVIEW_BG_TYPE providerBackgroundResourceType() {
        return IView.IVIEW_BG_TYPE.TYPE_COLOR;
    }

    /**
     * Unset fields stay null for the fragment and 0 for the resource; build() checks neither, and
     * each setter returns the builder so calls can be chained.
     */
    public static final class Builder {
        private Class <? extends AbsBaseFragment> mFragment;
        private int mItemRes;

        public Builder setFragment(Class <? extends AbsBaseFragment> fragment) {
            this.mFragment = fragment;
            return this;
        }

        public Builder setItemResource(int itemRes) {
            this.mItemRes = itemRes;
            return this;
        }

        public ConfigureTabBarItem build() {
            return new ConfigureTabBarItem(this);
        }

    }

}
