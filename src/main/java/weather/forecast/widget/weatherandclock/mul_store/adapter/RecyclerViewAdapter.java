/*
 * Feeds a RecyclerView with store widget themes held in an ItemData list, and draws each entry
 * according to its page type (listType) and whether it is already downloaded. Lists of 20 or more
 * entries end with a null entry, which getItemViewType turns into a loading footer. Binding that
 * footer calls loadMoreData, which fetches the next page through StoreDataRequest, parses it with
 * DataParse and adds a new footer after the new items. A tap on an undownloaded theme starts a
 * download or opens the paid-plugin dialog, and a tap on an installed theme applies or launches
 * it; most taps are also reported through StatisticalManager, StoreEventUtils and StorePreference.
 * One page type can show a full-width header at position 0, and the span lookup installed in the
 * constructor makes the header and footer fill a whole grid row.
 */
package weather.forecast.widget.weatherandclock.mul_store.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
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
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.plugin.WidgetPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.mul_store.view.StarView;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * 分界面RecyclerView适配器
 */

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; a normal item
     * takes one grid span, and the other two take the full row.
     */
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_LOADING_ITEM = 1;
    private static final int TYPE_HEAD = 2;

    /**
     * Page identifiers passed in as listType; they pick the layout, labels and badges in
     * onBindViewHolder, the paging URL, and the event names sent on clicks.
     */
    public static final int LIST_TYPE_TOP = 1;//TOP
    public static final int LIST_TYPE_MINE = 2;//MINE
    public static final int LIST_TYPE_DETAIL_ACTIVITY_FEATURE = 3;//MORE 推荐
    public static final int LIST_TYPE_SORT = 5;//SORT
    public static final int LIST_TYPE_FEATURE_FRAGMENT_HOT = 6;//HOTTEST 热榜推荐成主题
    public static final int LIST_TYPE_FEATURE_FRAGMENT_FEATURE = 7;//FEATURED 所有推荐
    public static final int LIST_TYPE_DETAIL_ACTIVITY_HOT = 8;//MORE 最热
    public static final int LIST_TYPE_STORE_CARD = 9;//STORE_CARD 点击进入推荐桌面卡片
    /**
     * These category ids are compared only against categoryId. They share values with some
     * LIST_TYPE constants but belong to a different set.
     */
    public static final int CATEGORY_3D = 8;
    public static final int CATEGORY_CUTE = 9;
    public static final int CATEGORY_SIMPLIFIED = 10;
    public static final int CATEGORY_REALISTIC = 11;
    public static final int CATEGORY_IRREGULAR = 12;

    /**
     * Set through setId and read only for LIST_TYPE_SORT, both in the paging URL and to choose the
     * category download event.
     */
    private int categoryId;//category 页id
    private Context context;
    /**
     * Fixed at construction; binding, paging and event reporting all branch on it.
     */
    private int listType;//display page type
    /**
     * Kept from onCreateViewHolder so loadMoreData and its callbacks can change the footer's
     * progress bar and text; it stays null until a footer view has been created.
     */
    private LoadingViewHolder mLoadingViewHolder;
    private HeadViewHolder mHeadViewHolder;
    /**
     * True while a page request is in flight, so repeated binds of the footer during scrolling do
     * not start a second request; both the success and the error callbacks clear it.
     */
    private boolean mIsLoading = false;
    /**
     * Backing list, where a null element marks the loading footer; the list given to the
     * constructor or setList is held by reference, so the caller's list also receives the appended
     * null.
     */
    private ArrayList<ItemData> itemDataList = new ArrayList<>();
    /**
     * Set when the list is shorter than 20 entries or a page returns fewer than 20; nothing in
     * this class resets it, so from then on the footer keeps the no-more text.
     */
    private boolean isNoMoreData = false;
    /**
     * Created on the thread that constructs the adapter, so the network callbacks post their list
     * and view changes onto that thread's looper.
     */
    private Handler handler = new Handler();


    /**
     * Keeps the given list, or the empty default when it is null, and adds the footer sentinel
     * when the list looks like a full page. It then installs the span lookup on the RecyclerView's
     * layout manager, so that manager must already be set.
     */
    public RecyclerViewAdapter(Context context, ArrayList<ItemData> inputList, int listType, RecyclerView recyclerView) {
        if (inputList != null) {
            itemDataList = inputList;
        }
        // Twenty entries count as a full page: a first page of 20 becomes 21 entries, and the null
        // at index 20 is shown as the loading footer. The MINE page does not page, so it gets no
        // footer.
        if (itemDataList.size() >= 20) {
            // add a null to end of dataList，when binding view，determine the type of view by data is null or not
            if (listType != LIST_TYPE_MINE) {
                itemDataList.add(null);
            }

        }

        this.context = context;
        this.listType = listType;
        setSpanCount(recyclerView);
    }

    /**
     * Applies the same footer rule as the constructor; a null argument keeps the current list. It
     * does not notify the adapter, so the caller must trigger the refresh.
     */
    public void setList(ArrayList<ItemData> outputList) {
        if (outputList != null) {
            itemDataList = outputList;
        }
        if (itemDataList.size() >= 20) {
            if (listType != LIST_TYPE_MINE) {
                itemDataList.add(null);
            }
        }
    }

    /**
     * Inflates one of three layouts by view type; the store card page uses its own item layout but
     * the same holder class. The footer and header holders are also stored in fields so
     * loadMoreData can reach the footer. getItemViewType produces only these three types; any
     * other value would leave the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_NORMAL_ITEM) {
            if (listType == LIST_TYPE_STORE_CARD) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget2, parent, false);
                holder = new MViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget, parent, false);
                holder = new MViewHolder(view);
            }
        } else if (viewType == TYPE_LOADING_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            mLoadingViewHolder = new LoadingViewHolder(view);
            holder = mLoadingViewHolder;
        } else if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_head_widget_plugin, parent, false);
            mHeadViewHolder = new HeadViewHolder(view);
            holder = mHeadViewHolder;
        }

        return holder;
    }

    /**
     * Binds by holder class: theme items get labels, badges and click handlers, binding the footer
     * loads the next page, and the header opens the VIP plugin dialog. Each item branch sets a new
     * click listener, because a recycled holder would otherwise keep the previous item's listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MViewHolder) {
            final MViewHolder mHolder = (MViewHolder) holder;
            // Only non-null entries reach here, because a null entry maps to the loading view
            // type.
            final ItemData itemData = itemDataList.get(position);
            //未下载显示的页面
            if (!itemData.isDownload() && listType != LIST_TYPE_MINE) {
                switch (listType) {

                    // Top chart rows show rating stars, a download count and a rank badge. The
                    // count is cut to an int, so 1500.7 shows as "1500+". Positions 0 to 2 get the
                    // badges "1." to "3."; later positions hide the badge so a recycled holder
                    // does not keep an old one.
                    case LIST_TYPE_TOP:
                        mHolder.mItemFragmentTopLayout.setVisibility(View.VISIBLE);
                        mHolder.mItemFragmentFeatureLayout.setVisibility(View.GONE);
                        mHolder.mIconGp.setImageResource(R.drawable.ic_store_download);
                        // A price of exactly zero marks a free theme, which gets the download
                        // label; any other price gets the trial label.
                        if (itemData.getPrice() == 0F) {
                            mHolder.mJumpText.setText(context.getResources().getString(R.string.download));
                        } else {
                            mHolder.mJumpText.setText(context.getResources().getString(R.string.trial));
                        }
                        mHolder.mStarView.setColor(0xFFFFD941, 0xFFFFECA1);
                        mHolder.mStarView.setStarNum(itemData.getRatingScore());
                        mHolder.mDownloadsText.setText((int) itemData.getDownloads() + "+");
                        if (position <= 2) {
                            mHolder.mSubscriptLayout.setVisibility(View.VISIBLE);
                            mHolder.mSubscriptText.setVisibility(View.VISIBLE);
                            mHolder.mSubscriptText.setText((position + 1) + ".");
                        } else {
                            mHolder.mSubscriptText.setVisibility(View.GONE);
                            mHolder.mSubscriptLayout.setVisibility(View.GONE);
                        }
                        break;

                    // Featured, hot, category and detail pages share the price-line layout. A free
                    // item shows the free label; otherwise the price is printed as "$ " plus the
                    // float's text, so 1.99 gives "$ 1.99".
                    case LIST_TYPE_FEATURE_FRAGMENT_FEATURE:
                    case LIST_TYPE_FEATURE_FRAGMENT_HOT:
                    case LIST_TYPE_SORT:
                    case LIST_TYPE_DETAIL_ACTIVITY_FEATURE:
                    case LIST_TYPE_DETAIL_ACTIVITY_HOT:
                        mHolder.mSubscriptLayout.setVisibility(View.GONE);
                        mHolder.mItemFragmentTopLayout.setVisibility(View.GONE);
                        mHolder.mItemFragmentFeatureLayout.setVisibility(View.VISIBLE);
                        mHolder.mIconGp.setImageResource(R.drawable.ic_store_download);
                        if (itemData.getPrice() == 0F) {
                            mHolder.mPriceText.setText(context.getResources().getString(R.string.free));
                            mHolder.mJumpText.setText(context.getResources().getString(R.string.download));
                        } else {
                            mHolder.mPriceText.setText("$ " + String.valueOf(itemData.getPrice()));
                            mHolder.mJumpText.setText(context.getResources().getString(R.string.trial));
                        }
                        break;

                    // The store card layout shows only the theme name, in the jump text.
                    case LIST_TYPE_STORE_CARD:
                        mHolder.mJumpText.setText(itemData.getName());
                        break;

                }
                // Applied for each page type in this branch after the switch, replacing any colors
                // a recycled holder kept from the downloaded branch.
                mHolder.mPriceText.setTextColor(0x7D000000);
                mHolder.mDownloadsText.setTextColor(0x7D000000);
                mHolder.mJumpText.setTextColor(0xFF2FA2D7);
                // Reports the tap, then either downloads directly or shows the paid-plugin dialog.
                // In both cases it then sends the click event and saves the attribution data for
                // this package.
                mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击上报
                        sendClickEvent(listType, mHolder.getAdapterPosition());
                        // 免费主题或已安装VIP插件时直接下载
                        if (itemData.getPrice() == 0F
                                || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.widget")
                                || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")
                                || AmberAdBlocker.checkIsAppInstalled(context, "com.renrafen.vip.ad.widget.vip")) {

                            //下载上报
                            eventResponse(itemData.getPackageName());
                        } else {
                            // A paid theme with no VIP plugin installed: the dialog is built with
                            // the drawable currently in this row's preview image, and showing the
                            // dialog is reported with the package name.
                            WidgetPluginDialog widgetPluginDialog = new WidgetPluginDialog(context, mHolder.mWidgetImg.getDrawable());
                            widgetPluginDialog.show();

                            HashMap<String, String> map = new HashMap<>();
                            map.put("pkgName", itemData.getPackageName());
                            StatisticalManager.getInstance().sendDefaultEvent(context, "plug_store_dialog_show", map);

                        }


                        // Both event names stay empty for page types not listed below, such as
                        // LIST_TYPE_SORT.
                        String item_event_name = "";
                        String download_event_name = "";

                        // Looked up in the list when the tap happens rather than taken from the
                        // bind-time position; indexOf returns the first matching index, or -1 if
                        // the item is no longer in the list.
                        int position = itemDataList.indexOf(itemData);

                        if (listType == LIST_TYPE_FEATURE_FRAGMENT_FEATURE) {
                            // Positions in the featured list are shifted by four, so list index 2
                            // is reported as "7" after the 1-based conversion below.
                            position = position + 4;
                            item_event_name = "st_feature_item_click";
                            download_event_name = "st_feature_item_install";
                        } else if (listType == LIST_TYPE_FEATURE_FRAGMENT_HOT) {
                            item_event_name = "st_feature_item_click";
                            download_event_name = "st_feature_item_install";
                        } else if (listType == LIST_TYPE_TOP) {
                            item_event_name = "st_top_item_click";
                            download_event_name = "st_top_item_install";
                        } else if (listType == LIST_TYPE_STORE_CARD) {
                            item_event_name = "st_main_item_click";
                            download_event_name = "st_main_item_install";
                        } else if (listType == LIST_TYPE_DETAIL_ACTIVITY_HOT) {
                            item_event_name = "st_hot_more_item_click";
                            download_event_name = "st_hot_more_item_install";
                        } else if (listType == LIST_TYPE_DETAIL_ACTIVITY_FEATURE) {
                            item_event_name = "st_recomm_more_item_click";
                            download_event_name = "st_recomm_more_item_install";
                        }

                        // Reported positions are 1-based strings; list index 0 becomes "1".
                        String download_position = position + 1 + "";
                        String download_pkg = itemData.getPackageName();

                        // Builds the attribution payload from the package, position and install
                        // event name, sends the click event with the same values, and stores the
                        // payload under the package name.
                        String download_item = StoreEventUtils.getDownloadUMData(download_pkg, download_position, download_event_name);
                        StoreEventUtils.onUMStoreClickAndInstallEvent(context, item_event_name, download_pkg, download_position);
                        //保存事件数据


                        StorePreference.setDownloadFromPlayUMData(context, download_pkg, download_item);

                    }
                });

                //已下载页面
            } else {

                // Downloaded themes, and every entry on the MINE page, reuse the feature layout,
                // with the price line showing the theme name.
                mHolder.mItemFragmentTopLayout.setVisibility(View.GONE);
                mHolder.mItemFragmentFeatureLayout.setVisibility(View.VISIBLE);
                mHolder.mPriceText.setText(itemData.getName());
                // An item counts as in use only when at least one widget is placed and the current
                // theme equals this package. It then gets the using badge with no rank text, and a
                // click that only shows a toast.
                if (WidgetStatusManager.getInstance().getUsingWidgetNumber() != 0 &&
                        TextUtils.equals(WidgetStatusManager.getInstance().getUsingTheme(), itemData.getPackageName())) {
                    mHolder.mIconGp.setImageResource(R.drawable.ic_store_useing);
                    mHolder.mJumpText.setTextColor(0x7D000000);
                    mHolder.mSubscriptText.setVisibility(View.GONE);
                    mHolder.mSubscriptBgImg.setImageResource(R.drawable.ic_subscript_2);
                    mHolder.mSubscriptLayout.setVisibility(View.VISIBLE);
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.using));
                    mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, context.getResources().getString(R.string.using_them), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Only the top page shows rank badges here; it uses the other badge image and
                    // the same "1." to "3." numbering for positions 0 to 2.
                    if (listType == LIST_TYPE_TOP) {
                        if (position <= 2) {
                            mHolder.mSubscriptLayout.setVisibility(View.VISIBLE);
                            mHolder.mSubscriptBgImg.setImageResource(R.drawable.ic_subscript_1);
                            mHolder.mSubscriptText.setText((position + 1) + ".");
                        } else {
                            mHolder.mSubscriptLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mHolder.mSubscriptLayout.setVisibility(View.GONE);
                    }

                    mHolder.mIconGp.setImageResource(R.drawable.ic_store_apply);
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.apply));
                    mHolder.mJumpText.setTextColor(0xFF5AB4DD);
                    mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A package that Utils recognizes as a widget is applied in place, and
                            // the whole list is rebound so the using badge moves to it. Otherwise
                            // the theme needs a separate app: if that app is missing, a dialog
                            // offers to download it; if it is installed, the theme's own package
                            // is launched. The apply, download and launch paths each set the
                            // skin-changed flag, and dismissing the dialog does not.
                            if (Utils.isMulWidget(context, itemData.getPackageName())) {
                                // 应用该插件
                                Utils.applyWidgetByPkgName(context, itemData.getPackageName());
                                notifyDataSetChanged();
                                StorePreference.setHasChangedSkinStatus(context, true);
                            } else {
                                if (!Utils.checkAppInstalled(context, "mobi.rennovik.ezweather")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(R.string.mul_store_need_amber);
                                    View v = View.inflate(context, R.layout.dialog_amber_request_layout, null);
                                    builder.setView(v);
                                    // The not-now button only closes the dialog.
                                    builder.setNegativeButton(R.string.mul_store_not_now, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.setNeutralButton(R.string.mul_store_download_for_free, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DownloadAppManager.getInstance().downloadApp(context, "mobi.rennovik.ezweather", "mul_widget_store_dialog");
                                            StorePreference.setHasChangedSkinStatus(context, true);
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    Utils.startAPP(context, itemData.getPackageName());
                                    StorePreference.setHasChangedSkinStatus(context, true);
                                }
                            }
                        }
                    });
                }
            }
            // Loads the promotion image with the placeholder shown while it loads. If loading
            // throws, including running out of memory, the placeholder is set directly, so the row
            // shows it instead of a recycled image.
            try {
                GlideUtils.load(context,itemData.getPromotionImage(),mHolder.mWidgetImg,R.drawable.mul_store_loading_1080x800);

            } catch (Exception | OutOfMemoryError e) {
                mHolder.mWidgetImg.setImageResource(R.drawable.mul_store_loading_1080x800);
                e.printStackTrace();
            }
        } else if (holder instanceof LoadingViewHolder) {
            // A bound footer means the list has been scrolled to its end, and that is what starts
            // paging.
            loadMoreData();
        } else if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击头部banner
                    VipPluginDialog vipPluginDialog = new VipPluginDialog(context, 2);
                    vipPluginDialog.show();
                }
            });
        }

    }

    /**
     * Sends item_click with the zero-based adapter position for the store page types; the store
     * card and MINE pages send nothing. getAdapterPosition returns NO_POSITION (-1) while an
     * update is pending, and that value would be sent as it is.
     */
    private void sendClickEvent(int listType, int position) {
        switch (listType) {
            case LIST_TYPE_TOP:
            case LIST_TYPE_FEATURE_FRAGMENT_FEATURE:
            case LIST_TYPE_FEATURE_FRAGMENT_HOT:
            case LIST_TYPE_SORT:
            case LIST_TYPE_DETAIL_ACTIVITY_FEATURE:
            case LIST_TYPE_DETAIL_ACTIVITY_HOT: {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("item_order", String.valueOf(position));
                StatisticalManager.getInstance().sendDefaultEvent(context, "item_click", eventMap);
                break;
            }
        }

    }

    /**
     * Fetches the next page and appends it. The mIsLoading check stops overlapping requests, and a
     * list shorter than 20 entries is treated as complete.
     */
    private void loadMoreData() {
        if (mIsLoading) {
            return;
        }

        if (itemDataList.size() < 20) {
            isNoMoreData = true;
            return;
        }

        // The offset is getItemCount(), which counts the trailing null footer, so after a first
        // page of 20 the request offset is 21. The top page and any page type not listed use the
        // download URL; the sort page needs categoryId from setId.
        String url;
        if (listType == LIST_TYPE_TOP) {
            url = StoreDataRequest.getDownloadUrl(getItemCount(), context);
        } else if (listType == LIST_TYPE_DETAIL_ACTIVITY_FEATURE) {
            url = StoreDataRequest.getFeatureUrl(getItemCount(), context);
        } else if (listType == LIST_TYPE_SORT) {
            url = StoreDataRequest.getSortUrl(getItemCount(), categoryId, context);
        } else {
            url = StoreDataRequest.getDownloadUrl(getItemCount(), context);
        }

        // Sends a request only while more data may exist and the footer holder exists. The request
        // runs asynchronously, and both callbacks post their work back through handler.
        if (!isNoMoreData && mLoadingViewHolder != null) {

            mIsLoading = true;
            mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.loading));

            //load more
            StoreDataRequest.downloadData(url, new DownloadListener() {
                @Override
                public void onComplete(final String result) {
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {

                            // Parses the response as plugin data into the next batch of items.
                            DataParse dataParse = new DataParse(result, DataParse.DATA_TYPE_PLUGIN);
                            ArrayList<ItemData> list = dataParse.getWidgetItemList(context, 0, false);

                            // A short page ends paging: the flag blocks later requests, and the
                            // footer switches to the no-more text.
                            if (list.size() < 20) {
                                isNoMoreData = true;
                                mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
                            }

                            // Swaps the old footer for the new items plus a new footer. With 21
                            // entries and 15 loaded, removing the null leaves 20, adding 15 makes
                            // 35, and the new null makes 36; the full refresh rebinds the footer,
                            // which then shows no-more because isNoMoreData is set.
                            mIsLoading = false;
                            itemDataList.remove(itemDataList.size() - 1);
                            notifyItemRemoved(itemDataList.size() - 1);
                            itemDataList.addAll(list);
                            itemDataList.add(null);
                            notifyDataSetChanged();
                        }
                    };

                    handler.postDelayed(mRunnable, 0);

                }


                @Override
                public void onError() {
                    // On failure the flag is cleared so a retry can start, and the footer text
                    // turns into a retry prompt that calls loadMoreData again when tapped.
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mIsLoading = false;
                            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                            mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.load_error_try_again));
                            mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadMoreData();
                                }
                            });
                        }
                    };

                    handler.postDelayed(mRunnable, 0);

                }
            });

        } else {
            // Reached once paging has ended; the footer shows the no-more text.
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
        }
    }

    /**
     * Starts the store download for the package, then sends an event for the page type and stores
     * an event name for it under the package name. The generic widget download event is sent for
     * every page type, including MINE, which has no case.
     */
    private void eventResponse(String packageName) {
        DownloadAppManager.getInstance().downloadApp(context, packageName, "store");

        switch (listType) {

            case LIST_TYPE_TOP:
                StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_top");
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_top");
                break;
            case LIST_TYPE_DETAIL_ACTIVITY_FEATURE:
                StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_recomm_ac");
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_feature");
                break;
            case LIST_TYPE_SORT:
                // Category pages choose the event from categoryId; an unknown id sends no category
                // event but still stores the category event name.
                if (categoryId == CATEGORY_3D) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_3d");
                } else if (categoryId == CATEGORY_CUTE) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_cute");
                } else if (categoryId == CATEGORY_IRREGULAR) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_irregular");
                } else if (categoryId == CATEGORY_REALISTIC) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_realistic");
                } else if (categoryId == CATEGORY_SIMPLIFIED) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_simplified");
                }
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_category");
                break;
            case LIST_TYPE_FEATURE_FRAGMENT_HOT:
                StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_hot");
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_feature");
                break;
            case LIST_TYPE_FEATURE_FRAGMENT_FEATURE:
                StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_recomm");
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_feature");
                break;
            case LIST_TYPE_DETAIL_ACTIVITY_HOT:
                StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_hot_ac");
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_feature");
                break;
            case LIST_TYPE_STORE_CARD:
                StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_store_card");
                StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_store_card");
                break;
        }
        StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_widget");

    }


    @Override
    public int getItemCount() {
        // Counts the null footer entry too, so a full first page of 20 reports 21.
        return itemDataList != null ? itemDataList.size() : 0;
    }

    // 设置推荐页面的header
    private void setSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType == TYPE_NORMAL_ITEM ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    // 未安装VIP插件时，最热详情页首项显示头部
    @Override
    public int getItemViewType(int position) {
        // The header takes position 0, so while it shows, the list element at index 0 is not bound
        // as an item. The installed-package checks run on each call, that is on each bind and each
        // span lookup. Positions past the list's end also count as loading.
        if (listType == LIST_TYPE_DETAIL_ACTIVITY_HOT && position == 0
                && !AmberAdBlocker.checkIsAppInstalled(context, "com.renrafen.vip.ad.widget.vip")
                && !AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")
                && !AmberAdBlocker.checkIsAppInstalled(context, "com.renrafen.vip.widget")) {
            return TYPE_HEAD;
        } else if (position < itemDataList.size()) {
            ItemData item = itemDataList.get(position);
            return item == null ? TYPE_LOADING_ITEM : TYPE_NORMAL_ITEM;
        } else {
            return TYPE_LOADING_ITEM;
        }
    }

    /**
     * Sort pages read categoryId both when paging and when a tap is reported, so set it before
     * either happens; this method does not refresh the list.
     */
    public void setId(int id) {
        this.categoryId = id;

    }

    /**
     * Holder for both item layouts. The store card layout is bound through it too, so each view id
     * that binding uses for a page type must exist in the layout inflated for that page type, or
     * findViewById leaves the field null.
     */
    private class MViewHolder extends RecyclerView.ViewHolder {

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
        private View mItemRootView;

        MViewHolder(View view) {
            super(view);

            // The click listeners go on this view, which is found by id rather than being the item
            // view itself.
            mItemRootView = view.findViewById(R.id.item_root_view);
            mWidgetImg = (ImageView) view.findViewById(R.id.img_widget);
            mSubscriptBgImg = (ImageView) view.findViewById(R.id.img_subscript_bg);
            mSubscriptText = (TextView) view.findViewById(R.id.text_subscript);
            mPriceText = (TextView) view.findViewById(R.id.text_price);
            mJumpText = (TextView) view.findViewById(R.id.text_jump);
            mDownloadsText = (TextView) view.findViewById(R.id.text_downloads);
            mItemFragmentTopLayout = (LinearLayout) view.findViewById(R.id.layout_item_fragment_top);
            mItemFragmentFeatureLayout = (LinearLayout) view.findViewById(R.id.layout_item_fragment_feature);
            mSubscriptLayout = (RelativeLayout) view.findViewById(R.id.layout_subscript);
            mIconGp = (ImageView) view.findViewById(R.id.img_icon_gp);
            mStarView = (StarView) view.findViewById(R.id.star_view);
        }
    }

    /**
     * Footer holder; loadMoreData switches its progress bar and text between the loading, no-more
     * and retry states.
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
     * Header holder; the whole inflated view is the click target.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
