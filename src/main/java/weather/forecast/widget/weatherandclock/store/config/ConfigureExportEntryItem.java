/*
 * Configuration for one entry point into an inner store page. The title and click listener come
 * from the builder. The stub is set later through setReceiptActionListener and is the only state
 * that changes after build.
 */
package weather.forecast.widget.weatherandclock.store.config;

import weather.forecast.widget.weatherandclock.store.delegate.IEntryItemClickListener;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryStub;

/**
 * @Description: store页面进入内部页面的功能入口配置类
 * @See {@link IExportEntryItem 配置ExportEntryItem实例，并返回。}
 */
public final class ConfigureExportEntryItem implements IExportEntryItem {

    /**
     * Keeps the Builder itself rather than copies of its fields. Calling setters on the same
     * Builder after build therefore changes this item.
     */
    private Builder mBuilder;
    private IExportEntryStub mStub;

    private ConfigureExportEntryItem(Builder pBuilder) {
        mBuilder = pBuilder;
    }

    @Override
    public int providerEntryTitle() {
        return mBuilder.mTitle;
    }

    @Override
    public void setReceiptActionListener(IExportEntryStub pStub) {
        // Null until this is called. providerReceiptActionListener returns whatever was stored
        // last.
        mStub = pStub;
    }

    @Override
    public IExportEntryStub providerReceiptActionListener() {
        return mStub;
    }

    @Override
    public IEntryItemClickListener providerEntryListener() {
        return mBuilder.mListener;
    }

    public static class Builder {
        /**
         * Defaults to 0 when setTitle is never called.
         */
        private int mTitle;
        private IEntryItemClickListener mListener;

        public Builder setTitle(int pTitle) {
            this.mTitle = pTitle;
            return this;
        }

        public Builder setListener(IEntryItemClickListener pListener) {
            this.mListener = pListener;
            return this;
        }

        public ConfigureExportEntryItem build() {
            return new ConfigureExportEntryItem(this);
        }
    }

}
