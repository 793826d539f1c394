/*
 * Feeds the widget store grid from its own copy of the item list, with an optional plugin header
 * at adapter position 0. The header is counted and typed only when the store list's widget-plug
 * switch is on and isPlugInstalled was true at the last setDatas. Item holders shift adapter
 * positions by that header to index mDatas and bind image, price and button label. On click they
 * either open the plugin flow for paid items or start a download, reporting statistics either way.
 * mStoreList and mContext are inherited.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.base.BaseStoreAdapter;
import weather.forecast.widget.weatherandclock.store.base.BaseViewHolder;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.statistics.AmberStoreStatistics;
import weather.forecast.widget.weatherandclock.store.ui.view.RoundCornerImage;
import weather.forecast.widget.weatherandclock.store.utils.StoreGlideUtils;

public class WidgetAdapter extends BaseStoreAdapter {

    /**
     * Campaign tag passed with every download started from this list.
     */
    public static final String CAMPAIGN_STORE = "store";
    private List<ItemData> mDatas = new ArrayList<>();
    /**
     * Recomputed on each non-null setDatas; together with the switch it decides whether position 0
     * is the header.
     */
    private boolean hasHeader = false;

    public WidgetAdapter(Context pContext) {
        super(pContext);
    }

    public void setDatas(List<ItemData> pDatas) {
        // A null list is ignored and leaves the current items and header state unchanged.
        if (pDatas != null) {
            hasHeader = isPlugInstalled();
            mDatas.clear();
            // Copies the items, so later changes to the caller's list are not seen until the next
            // setDatas.
            mDatas.addAll(pDatas);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getDataCount() {
        // One extra row only when the switch is on and the header applies; e.g. 20 items give 21
        // rows, otherwise 20.
        return isWidgetSwitchOpen() ? (hasHeader ? mDatas.size() + 1 : mDatas.size()) : mDatas.size();
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lib_widget_store_widget_layout, parent, false);
        return new WidgetViewHolder(view);
    }

    @Override
    protected BaseViewHolder onCreatePlugViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_store_head_widget_plugin, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors getDataCount: only position 0, and only under the same two conditions, becomes
        // the plug row.
        return isWidgetSwitchOpen() && position == 0 && hasHeader ? VIEW_TYPE_PLUG : super.getItemViewType(position);
    }

    private boolean isWidgetSwitchOpen() {
        // Off when no store list is provided.
        return mStoreList != null && mStoreList.providerWidgetPlugSwitch();
    }

    private boolean isPlugInstalled() {
        // True only when all three AmberAdBlocker package checks come back false.
        return !AmberAdBlocker.checkoutAdBlockerPkgAndSignature(mContext, "com.renrafen.vip.widget")
                && !AmberAdBlocker.checkIsAppInstalled(mContext, "com.renrafen.vip.ad.widget.vip")
                && !AmberAdBlocker.checkoutAdBlockerPkgAndSignature(mContext, "com.renrafen.vip.ad.widget");
    }

    /**
     * Binds nothing; its click goes to the store list's plug-item listener with the adapter
     * position.
     */
    private class HeadViewHolder extends BaseViewHolder {
        private View rootView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public void onBindViewHolder(int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            if (mStoreList != null && mStoreList.providerClickListener() != null) {
                mStoreList.providerClickListener().onPlugItemClick(view, position);
            }
        }

        public View getRootView() {
            return rootView;
        }
    }

    class WidgetViewHolder extends BaseViewHolder {
        private RoundCornerImage mLibStoreAppImgIv;
        private ImageView mLibStoreApplyFlagIv;
        private TextView mLibStorePriceTv;
        private TextView mLibStoreDownloadTv;
        private ImageView mLibStoreGpIv;


        public WidgetViewHolder(View itemView) {
            super(itemView);
            mLibStoreAppImgIv = (RoundCornerImage) itemView.findViewById(R.id.mLibStoreAppImgIv);
            mLibStoreApplyFlagIv = (ImageView) itemView.findViewById(R.id.mLibStoreApplyFlagIv);
            mLibStorePriceTv = (TextView) itemView.findViewById(R.id.mLibStorePriceTv);
            mLibStoreDownloadTv = (TextView) itemView.findViewById(R.id.mLibStoreDownloadTv);
            mLibStoreGpIv = (ImageView) itemView.findViewById(R.id.mLibStoreGpIv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Maps adapter position to list index: with the header, position 3 gives index 2; a -1
            // result (position 0) falls back to 0, and the bounds check skips anything past the
            // list.
            int index = isWidgetSwitchOpen() && hasHeader ? position - 1 : position;
            index = index == -1 ? position : index;
            if (index >= 0 && mDatas != null && mDatas.size() > index) {
                ItemData itemData = mDatas.get(index);
                StoreGlideUtils.load(mContext, itemData.getPromotionImage(), mLibStoreAppImgIv,
                        R.drawable.mul_store_loading_1080x800);
                if (itemData.getPrice() == 0) {
                    mLibStorePriceTv.setText(mContext.getResources().getString(R.string.free));
                    mLibStoreDownloadTv.setText(mContext.getResources().getString(R.string.download));
                } else {
                    mLibStorePriceTv.setText("$ " + String.valueOf(itemData.getPrice()));
                    // Paid items are labelled download while the plug switch is on, otherwise
                    // trial.
                    if (mStoreList != null && mStoreList.providerWidgetPlugSwitch()) {
                        mLibStoreDownloadTv.setText(mContext.getResources().getString(R.string.download));
                    } else {
                        mLibStoreDownloadTv.setText(mContext.getResources().getString(R.string.trial));
                    }
                }
                // Both color overrides are resource ids, with -1 or less meaning unset; the
                // function title color is applied second, so it wins when both are set.
                if (mStoreList != null && mStoreList.providerTitleColor() > -1) {
                    mLibStoreDownloadTv.setTextColor(mContext.getResources().getColor(mStoreList.providerTitleColor()));
                }
                if (mStoreList != null && mStoreList.providerFunctionTitleColor() > -1) {
                    mLibStoreDownloadTv.setTextColor(mContext.getResources().getColor(mStoreList.providerFunctionTitleColor()));
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            int index = isWidgetSwitchOpen() && hasHeader ? position - 1 : position;
            index = index == -1 ? position : index;
            if (index >= 0 && mDatas != null && mDatas.size() > index) {
                ItemData itemData = mDatas.get(index);
                // Paid items go to the plugin flow only when the header is shown; the listener
                // receives the adapter position, not the list index, plus the item's current
                // image.
                if (isWidgetSwitchOpen() && hasHeader && itemData.getPrice() != 0) {
                    AmberStoreStatistics.get().sendPlugStoreDialogShow(mContext, itemData.getPackageName());
                    if (mStoreList != null && mStoreList.providerClickListener() != null) {
                        mStoreList.providerClickListener().onWidgetPluginItemClick(view, position, mLibStoreAppImgIv.getDrawable());
                    }
                } else {
                    // Free items, or any item while there is no header, start a download tagged
                    // with CAMPAIGN_STORE.
                    DownloadAppManager.getInstance().downloadApp(mContext, itemData.getPackageName(), CAMPAIGN_STORE);
                }
                // The click statistic gets the list index and is flagged true when there is no
                // header or the item is free.
                AmberStoreStatistics.get().sendNewItemClick(mContext, index, itemData.getPackageName(), !hasHeader || itemData.getPrice() == 0);
                StatisticalManager.getInstance().sendAllEvent(mContext, "item_click");
            }
        }
    }
}
