/*
 * Store list configuration. It holds the row count, three title colors, a plug switch, export
 * entry items and a click listener. Its constructor is public, unlike the other configure classes,
 * so new ConfigureStoreList(builder) does the same as build(). StoreManagerImpl.setStoreList
 * creates a default list by setting only the function and indicator colors.
 */
package weather.forecast.widget.weatherandclock.store.config;

import android.graphics.Color;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.delegate.IPlugItemClickListener;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;

/**
 *
 * {@link IStoreList 作为一个List列表，配置类实现了基本的列表需要的各种设置}
 */

public final class ConfigureStoreList implements IStoreList {

    private Builder mBuilder;

    /**
     * Keeps the Builder reference. Later Builder changes show through the getters.
     */
    public ConfigureStoreList(Builder pBuilder) {
        this.mBuilder = pBuilder;
    }


    @Override
    public int providerIndicateTitleColor() {
        return mBuilder.mIndicateColor;
    }

    @Override
    public int providerListRow() {
        return mBuilder.mRow;
    }

    @Override
    public int providerTitleColor() {
        return mBuilder.mTitleColor;
    }

    @Override
    public int providerFunctionTitleColor() {
        return mBuilder.mFuncTitleColor;
    }

    @Override
    public boolean providerWidgetPlugSwitch() {
        return mBuilder.mWidgetPlugSwitch;
    }

    @Override
    public List<IExportEntryItem> providerExportEntryItem() {
        // Null unless setExportEntryItems was called. Callers get the same list object that was
        // passed in.
        return mBuilder.mEntryItems;
    }

    @Override
    public IPlugItemClickListener providerClickListener() {
        return mBuilder.mListener;
    }

    public final static class Builder {

        /**
         * Defaults to 2 rows.
         */
        private int mRow = 2;
        /**
         * All three colors default to Color.WHITE. setStoreList's default list overrides only the
         * function and indicator colors, so its title color stays white.
         */
        private int mTitleColor = Color.WHITE;
        private int mFuncTitleColor = Color.WHITE;
        private int mIndicateColor = Color.WHITE;
        private List<IExportEntryItem> mEntryItems;
        /**
         * True by default, so the plug switch is on unless turned off.
         */
        private boolean mWidgetPlugSwitch = true;
        /**
         * Null unless setPlugItemClickListener was called.
         */
        private IPlugItemClickListener mListener;

        public Builder setRow(int pRow) {
            this.mRow = pRow;
            return this;
        }

        public Builder setTitleColor(int pColor) {
            this.mTitleColor = pColor;
            return this;
        }

        public Builder setFunctionTitleColor(int pColor) {
            this.mFuncTitleColor = pColor;
            return this;
        }

        public Builder setIndicateTitleColor(int pColor) {
            this.mIndicateColor = pColor;
            return this;
        }

        public Builder setWidgetPlugSwitch(boolean pSwitch){
            this.mWidgetPlugSwitch = pSwitch;
            return this;
        }

        public Builder setExportEntryItems(List<IExportEntryItem> pItems) {
            this.mEntryItems = pItems;
            return this;
        }

        public Builder setPlugItemClickListener(IPlugItemClickListener pListener){
            this.mListener = pListener;
            return this;
        }

        public ConfigureStoreList build() {
            return new ConfigureStoreList(this);
        }
    }
}
