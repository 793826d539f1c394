/*
 * Feeds a grid RecyclerView of widget store items, with an optional full-width head at position 0
 * and a full-width loading row at the end that pulls the next page from a StoreRequest when it is
 * bound. Once set, the backing list ends in a null entry that stands for the loading row.
 * getItemViewType maps position 0 to the head when none of the three VIP package checks pass, maps
 * a null or out-of-range entry to the loading row, and maps anything else to a normal item.
 * Binding a normal item picks one of three states (in use, ready to apply, or downloadable) and
 * wires its click to a toast, an apply or launch path, or a download or purchase dialog that also
 * sends analytics events.
 */
package weather.forecast.widget.weatherandclock.mul_store.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.utils.GlideUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.ArrayList;
import java.util.HashMap;

import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreRequest;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.plugin.WidgetPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.mul_store.view.StarView;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class HotWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; only TYPE_NORMAL_ITEM takes a single grid span,
     * while the other two fill a whole row.
     */
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_LOADING_ITEM = 1;
    private static final int TYPE_HEAD = 2;
    /**
     * Backing list, shared with the caller after setList; its last element is the null loading
     * sentinel, so real items sit at indexes 0 to size-2.
     */
    private ArrayList<ItemData> itemDataList = new ArrayList<>();
    private Context context;
    private HeadViewHolder mHeadViewHolder;
    /**
     * Kept from the latest onCreateViewHolder for the loading type; loadMoreData updates the
     * loading row through it, and returns without fetching while it is still null.
     */
    private LoadingViewHolder mLoadingViewHolder;

    private static final String CAMPAIGN_STORE = "store";
    private static final String STORE_CLICK_DOWNLOAD_HOT_AC = "store_click_download_hot_ac";
    private static final String STORE_CLICK_DOWNLOAD_WIDGET = "store_click_download_widget";

    /**
     * Starts from the constructor's hasMore and is set by a fetch that reports no more pages; once
     * true, loadMoreData only shows the no-more text and never fetches again.
     */
    private boolean isNoMoreData = false;
    /**
     * Source of further pages; if it is null, binding the loading row never triggers a fetch.
     */
    private StoreRequest mStoreRequest;

    public HotWidgetAdapter(Context context, ArrayList<ItemData> itemDataList, RecyclerView recyclerView,
                          StoreRequest storeRequest, boolean hasMore) {
        // setList runs first so the list gains its loading sentinel; a null list leaves the field
        // as the empty default with no sentinel, so getItemCount returns 0 and nothing is shown.
        setList(itemDataList);
        mStoreRequest = storeRequest;
        isNoMoreData = !hasMore;
        this.context = context;
        // The span lookup only matters once the grid lays out, by which time context has been set
        // above, because getSpanSize calls getItemViewType, which needs context.
        setSpanCount(recyclerView);
    }

    /**
     * Installs a span lookup only when the RecyclerView already has a GridLayoutManager; with any
     * other manager, or none, it does nothing, so the layout manager must be set before this
     * adapter is constructed.
     */
    private void setSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Example: with a span count of 2, each normal item takes 1 span so two cards
                    // sit side by side, while the head and the loading row take 2 and fill their
                    // own row.
                    return type == TYPE_NORMAL_ITEM ? 1 : gridLayoutManager.getSpanCount();
                }

            });
        }
    }

    /**
     * Takes the caller's list itself rather than a copy and appends a null to it, so the caller's
     * list also gains the sentinel; calling this twice with the same list would add a second null.
     */
    public void setList(ArrayList<ItemData> itemDataList) {
        if (itemDataList == null) {
            return;
        }

        this.itemDataList = itemDataList;
        //添加LoadingItem，第一次添加
        this.itemDataList.add(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget, parent, false);
            holder = new MViewHolder(view);
        } else if (viewType == TYPE_LOADING_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            // The loading holder is remembered so that loadMoreData and its fetch callbacks can
            // change its progress bar and text after binding.
            mLoadingViewHolder = new LoadingViewHolder(view);
            holder = mLoadingViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_head_widget_plugin, parent, false);
            mHeadViewHolder = new HeadViewHolder(view);
            holder = mHeadViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MViewHolder) {
            final MViewHolder mHolder = (MViewHolder) holder;
            // Normal items are only created for non-null entries, so itemData is a real item here.
            final ItemData itemData = itemDataList.get(position);
            // Installed items show either the in-use badge or the apply action; items that are not
            // installed show their price and a download action instead.
            if (itemData.isDownload()) {

                mHolder.mItemFragmentTopLayout.setVisibility(View.GONE);
                mHolder.mItemFragmentFeatureLayout.setVisibility(View.VISIBLE);
                mHolder.mPriceText.setText(itemData.getName());
                // An item counts as in use only when at least one widget is placed and the current
                // theme's package equals this item's package; with zero widgets placed, no item
                // shows as in use.
                if(WidgetStatusManager.getInstance().getUsingWidgetNumber() != 0 && TextUtils.equals(WidgetStatusManager.getInstance().getUsingTheme(),itemData.getPackageName())){
                    mHolder.mIconGp.setImageResource(R.drawable.ic_store_useing);
                    // 0x7d000000 is ARGB black at alpha 0x7d (125 of 255), so the text is drawn at
                    // about half opacity.
                    mHolder.mJumpText.setTextColor(0x7d000000);
                    mHolder.mSubscriptText.setVisibility(View.GONE);
                    mHolder.mSubscriptBgImg.setImageResource(R.drawable.ic_subscript_2);
                    mHolder.mSubscriptLayout.setVisibility(View.VISIBLE);
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.using));
                    // Click listeners are set again on every bind because holders are recycled;
                    // each branch sets its own listener, so one left over from a previous item
                    // never stays on the card.
                    mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context,context.getResources().getString(R.string.using_them),Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    mHolder.mSubscriptLayout.setVisibility(View.GONE);
                    mHolder.mIconGp.setImageResource(R.drawable.ic_store_apply);
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.apply));
                    mHolder.mJumpText.setTextColor(0xff5ab4dd);
                    mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //是多合一widget就直接apply，否则下载Amber或启动该应用
                            if(Utils.isMulWidget(context,itemData.getPackageName())) {
                                Utils.applyWidgetByPkgName(context,itemData.getPackageName());
                                // Redraws every row so that the badges are worked out again on the
                                // next bind, now against the widget that was just applied.
                                notifyDataSetChanged();
                                StorePreference.setHasChangedSkinStatus(context,true);
                            }else {
                                // Widgets that are not multi widgets need this app; if it is
                                // missing, the dialog offers to download it, otherwise the item's
                                // own app is launched.
                                if (!Utils.checkAppInstalled(context,"mobi.rennovik.ezweather")) {
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                    dialogBuilder.setTitle(R.string.mul_store_need_amber);
                                    View view = View.inflate(context, R.layout.dialog_amber_request_layout, null);
                                    dialogBuilder.setView(view);
                                    // The negative button has no action of its own beyond the
                                    // dialog's default dismissal.
                                    dialogBuilder.setNegativeButton(R.string.mul_store_not_now, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    dialogBuilder.setNeutralButton(R.string.mul_store_download_for_free, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DownloadAppManager.getInstance().downloadApp(context, "mobi.rennovik.ezweather", "mul_widget_store_dialog");
                                            StorePreference.setHasChangedSkinStatus(context,true);
                                        }
                                    });
                                    dialogBuilder.create().show();
                                } else {
                                    Utils.startAPP(context, itemData.getPackageName());
                                    StorePreference.setHasChangedSkinStatus(context,true);
                                }
                            }
                        }
                    });
                }
            } else {
                // The subscript badge is hidden explicitly because a recycled holder may still
                // show the in-use badge from an installed item.
                mHolder.mSubscriptLayout.setVisibility(View.GONE);
                mHolder.mItemFragmentTopLayout.setVisibility(View.GONE);
                mHolder.mItemFragmentFeatureLayout.setVisibility(View.VISIBLE);
                mHolder.mIconGp.setImageResource(R.drawable.ic_store_download);
                // A nonzero price is shown as its string form prefixed with "$ " together with the
                // trial action; a zero price shows the free and download texts.
                if (!(itemData.getPrice() == 0)){
                    mHolder.mPriceText.setText("$ "+ String.valueOf(itemData.getPrice()));
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.trial));
                }else {
                    mHolder.mPriceText.setText(context.getResources().getString(R.string.free));
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.download));
                }
                mHolder.mPriceText.setTextColor((0x7d000000));
                mHolder.mDownloadsText.setTextColor((0x7d000000));
                mHolder.mJumpText.setTextColor((0xff2fa2d7));
                mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so it reflects the row's
                        // current place, and it is NO_POSITION (-1) if the holder is no longer
                        // bound.
                        sendClickEvent(mHolder.getAdapterPosition());
                        // Free items, or any passing VIP package check, go straight to the
                        // download; other paid items open the purchase dialog with the card's
                        // current preview drawable, and that show is logged with the package name.
                        if (itemData.getPrice() == 0
                                || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.widget")
                                || AmberAdBlocker.checkIsAppInstalled(context,"com.renrafen.vip.ad.widget.vip")
                                || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")) {
                            eventResponse(itemData.getPackageName());
                        } else {
                            WidgetPluginDialog widgetPluginDialog = new WidgetPluginDialog(context, mHolder.mWidgetImg.getDrawable());
                            widgetPluginDialog.show();
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("pkgName", itemData.getPackageName());
                            StatisticalManager.getInstance().sendDefaultEvent(context,"plug_store_dialog_show",eventMap);
                        }

                        // The position sent with the store events is the item's index in the
                        // backing list plus one, so the item at index 3 is reported as "4";
                        // indexOf returns the first equal entry.
                        int itemPosition = itemDataList.indexOf(itemData);
                        String eventName = "st_hot_more_item_click";
                        String eventNameInstall = "st_hot_more_item_install";
                        String position = "" + (itemPosition + 1);
                        String pkgName = itemData.getPackageName();
                        String downloadUMData = StoreEventUtils.getDownloadUMData(pkgName,position,eventNameInstall);
                        StoreEventUtils.onUMStoreClickAndInstallEvent(context,eventName,pkgName,position);
                        // Stores the install event data built above under this package name, after
                        // the click event has been sent.
                        StorePreference.setDownloadFromPlayUMData(context,pkgName,downloadUMData);
                    }
                });
            }
            // The catch also covers OutOfMemoryError, so an image that fails or is too large
            // leaves the placeholder in place instead of ending the bind with a crash.
            try {
                GlideUtils.load(context,itemData.getPromotionImage(),mHolder.mWidgetImg, R.drawable.mul_store_loading_1080x800);
            } catch (Exception | OutOfMemoryError e) {
                mHolder.mWidgetImg.setImageResource(R.drawable.mul_store_loading_1080x800);
                e.printStackTrace();
            }
        } else if (holder instanceof LoadingViewHolder) {
            // Binding the loading row means it has scrolled into view at the end of the list, and
            // that is what triggers the next page fetch.
            loadMoreData();
        } else {
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // The whole head view opens the VIP plugin dialog when tapped; the listener is set
                // again on each bind.
                headViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipPluginDialog pluginDialog = new VipPluginDialog(context, 2);
                        pluginDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Sends the item click stat with the adapter position as a string, for example "2" for the
     * third row.
     */
    private void sendClickEvent(int adapterPosition) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("item_order", String.valueOf(adapterPosition));
        StatisticalManager.getInstance().sendDefaultEvent(context,"item_click",eventMap);
    }

    /**
     * Starts the download with the store campaign tag, records the event name for this package,
     * and sends two stat events, one before and one after storing that name.
     */
    private void eventResponse(String pkgName) {
        DownloadAppManager.getInstance().downloadApp(context, pkgName, CAMPAIGN_STORE);
        StatisticalManager.getInstance().sendDefaultEvent(context,STORE_CLICK_DOWNLOAD_HOT_AC);
        StorePreference.setDownloadFromPlayEventName(context,pkgName,"play_download_feature");
        StatisticalManager.getInstance().sendDefaultEvent(context,STORE_CLICK_DOWNLOAD_WIDGET);
    }

    @Override
    public int getItemCount() {
        // The null check guards the count, though the field starts as an empty list and setList
        // never assigns null.
        return itemDataList != null ? itemDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 becomes the head only when all three VIP checks fail, so users who have any
        // of those packages see the list from its first entry; these checks run on every call,
        // including each span lookup.
        if (position == 0 && !AmberAdBlocker.checkIsAppInstalled(context, "com.renrafen.vip.ad.widget.vip")
                && !AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")
                && !AmberAdBlocker.checkIsAppInstalled(context,"com.renrafen.vip.widget")) {
            type = TYPE_HEAD;
        } else {
            ItemData itemData = null;
            // The bounds check guards positions past the end of the list; both out-of-range
            // positions and null entries map to the loading row.
            if (position < itemDataList.size()) {
                itemData = itemDataList.get(position);
            }
            type = itemData == null ? TYPE_LOADING_ITEM : TYPE_NORMAL_ITEM;
        }
        return type;
    }

    private void loadMoreData() {
        // Without a loading holder or a request there is nothing to update or fetch, so the call
        // does nothing.
        if (mLoadingViewHolder == null || mStoreRequest == null) {
            return;
        }
        if (isNoMoreData) {
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
        } else {
            mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.loading));
            mStoreRequest.fetch(context, new StoreRequest.StoreFetchListener() {
                @Override
                public void onSucceed(ArrayList<ItemData> itemDataList, boolean hasMore) {
                    // The flag is set before the list changes, so the next bind of the loading row
                    // shows the no-more text instead of fetching again.
                    if (!hasMore) {
                        isNoMoreData = true;
                        mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                        mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
                    }

                    // Drops the trailing null sentinel, appends the new page and adds the sentinel
                    // back so the loading row stays last; for example, 5 items plus the sentinel
                    // (size 6) and a page of 4 become size 10.
                    HotWidgetAdapter.this.itemDataList.remove(HotWidgetAdapter.this.itemDataList.size() - 1);
                    notifyItemRemoved(HotWidgetAdapter.this.itemDataList.size() - 1);
                    HotWidgetAdapter.this.itemDataList.addAll(itemDataList);
                    HotWidgetAdapter.this.itemDataList.add(null);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailed() {
                    // On failure the loading text becomes a retry control; tapping it calls
                    // loadMoreData again, which resets the progress bar and text before fetching.
                    mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                    mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.load_error_try_again));
                    mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMoreData();
                        }
                    });
                }
            });

        }
    }

    /**
     * Holds the views of one store card, looked up once per inflated item_widget layout so that
     * each bind reuses them without calling findViewById.
     */
    private class MViewHolder extends RecyclerView.ViewHolder {
        private View mItemRootView;
        private ImageView mWidgetImg;
        private ImageView mSubscriptBgImg;
        private TextView mSubscriptText;
        private TextView mPriceText;
        private TextView mJumpText;
        private TextView mDownloadsText;
        private LinearLayout mItemFragmentTopLayout;
        private LinearLayout mItemFragmentFeatureLayout;
        private RelativeLayout mSubscriptLayout;
        private ImageView mIconGp;
        private StarView mStarView;

        MViewHolder(View itemView) {
            super(itemView);
            mItemRootView = itemView.findViewById(R.id.item_root_view);
            mWidgetImg = (ImageView) itemView.findViewById(R.id.img_widget);
            mSubscriptBgImg = (ImageView) itemView.findViewById(R.id.img_subscript_bg);
            mSubscriptText = (TextView) itemView.findViewById(R.id.text_subscript);
            mPriceText = (TextView) itemView.findViewById(R.id.text_price);
            mJumpText = (TextView) itemView.findViewById(R.id.text_jump);
            mDownloadsText = (TextView) itemView.findViewById(R.id.text_downloads);
            mItemFragmentTopLayout = (LinearLayout) itemView.findViewById(R.id.layout_item_fragment_top);
            mItemFragmentFeatureLayout = (LinearLayout) itemView.findViewById(R.id.layout_item_fragment_feature);
            mSubscriptLayout = (RelativeLayout) itemView.findViewById(R.id.layout_subscript);
            mIconGp = (ImageView) itemView.findViewById(R.id.img_icon_gp);
            mStarView = (StarView) itemView.findViewById(R.id.star_view);
        }

    }

    /**
     * Views of the loading row; loadMoreData switches its progress bar and text between the
     * loading, no-more and retry states.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        TextView tvLoading;
        LinearLayout llyLoading;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
            tvLoading = (TextView) view.findViewById(R.id.text_loading);
            llyLoading = (LinearLayout) view.findViewById(R.id.lly_loading);
        }
    }

    /**
     * Keeps the inflated head view so onBindViewHolder can attach the VIP dialog click to the
     * whole head.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
