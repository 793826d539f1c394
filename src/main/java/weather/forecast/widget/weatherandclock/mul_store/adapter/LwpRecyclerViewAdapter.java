/*
 * Shows live wallpapers in a RecyclerView grid, each with a download action, and pages in more
 * from the store server as the user scrolls. A null entry appended to the ItemData list acts as a
 * footer. Binding that footer calls loadMoreData, which downloads the next page, parses it as LWP
 * data and, through the Handler, swaps the footer for the new entries plus a fresh footer.
 * mIsLoading keeps a single request in flight, and isNoMoreData stops requests after a page
 * shorter than 20 entries.
 */
package weather.forecast.widget.weatherandclock.mul_store.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.utils.GlideUtils;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;

/**
 * LWP适配器类
 * */
public class LwpRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A non-null entry binds as a card and the null footer entry as the loading row.
     */
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_LOADING_ITEM = 1;
    public static final int LIST_TYPE_LWP = 1;

    /**
     * Set before a page request and cleared in both callbacks, so rebinding the footer meanwhile
     * does not start another request.
     */
    private boolean mIsLoading = false;
    private Context context;
    private ArrayList<ItemData> itemDataList = new ArrayList<>();
    /**
     * This is the footer holder from the latest onCreateViewHolder call. loadMoreData writes to it
     * and is only reached from a footer binding or its retry click, after the holder exists.
     */
    private LoadingViewHolder mLoadingViewHolder;
    private boolean isNoMoreData = false;
    /**
     * Tied to the constructing thread's looper, so the download callbacks post their list and view
     * changes through it.
     */
    private Handler handler = new Handler();

    /**
     * The adapter keeps the caller's list and appends a null footer when it has 20 or more
     * entries; for example, 20 entries become 21 with position 20 as the footer. listType is
     * accepted but not stored.
     */
    public LwpRecyclerViewAdapter(Context context, ArrayList<ItemData> itemDataList,int listType, RecyclerView recyclerView) {
        if (itemDataList != null) {
            this.itemDataList = itemDataList;
        }
        if (this.itemDataList.size() >= 20) {
            this.itemDataList.add(null);
        }
        this.context = context;
        setSpanCount(recyclerView);
    }


    /**
     * 初始化数据
     * */
    public void setList(ArrayList<ItemData> itemDataList) {
        // A null argument keeps the current list, and the footer rule matches the constructor.
        if (itemDataList != null) {
            this.itemDataList = itemDataList;
        }
        if (this.itemDataList.size() >= 20) {
            this.itemDataList.add(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NORMAL_ITEM) {
            // Cards reuse the item_locker layout, and the footer holder is remembered for
            // loadMoreData.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_locker, parent, false);
            holder = new MViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            mLoadingViewHolder = new LoadingViewHolder(view);
            holder = mLoadingViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MViewHolder) {
            final MViewHolder mHolder = (MViewHolder) holder;
            // Only non-null entries reach this branch, since getItemViewType maps nulls to the
            // footer.
            final ItemData itemData = itemDataList.get(position);
            // Every wallpaper card shows the download state; this list has no applied or in-use
            // state.
            mHolder.mSubscriptImg.setVisibility(View.GONE);
            mHolder.mIconGp.setImageResource(R.drawable.ic_store_download);
            mHolder.mJumpText.setText(context.getResources().getString(R.string.download));
            mHolder.mNameText.setText(itemData.getName());
            mHolder.mNameText.setTextColor(0x7D000000);
            mHolder.mJumpText.setTextColor(0xFF2FA2D7);
            mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the download, then records click and install analytics with a 1-based
                    // position from indexOf; for example, index 0 is reported as "1".
                    eventResponse(itemData.getPackageName());
                    int itemPosition = itemDataList.indexOf(itemData);
                    String pkgName = itemData.getPackageName();
                    String position = (itemPosition + 1) + "";
                    String value = StoreEventUtils.getDownloadUMData(pkgName, position,"st_lwp_item_install");

                    StoreEventUtils.onUMStoreClickAndInstallEvent(context, "st_lwp_item_click", pkgName, position);
                    StorePreference.setDownloadFromPlayUMData(context, pkgName, value);
                }
            });
            try {
                // Load failures, including out-of-memory, fall back to the loading drawable, so a
                // recycled card does not keep an earlier image.
                GlideUtils.load(context, itemData.getPromotionImage(), mHolder.mLockerImg, R.drawable.mul_store_locker_loading);
            } catch (Exception | OutOfMemoryError e) {
                mHolder.mLockerImg.setImageResource(R.drawable.mul_store_locker_loading);
                e.printStackTrace();
            }

        } else if (holder instanceof LoadingViewHolder) {
            // The footer binding is the paging trigger, fired when the end of the grid scrolls
            // into view.
            loadMoreData();
        }
    }


    /**
     * 加载更多数据
     * */
    private void loadMoreData() {
        // A list under 20 entries is treated as one complete page, and no request is made.
        if (itemDataList.size() < 20) {
            isNoMoreData = true;
        } else {
            if (mIsLoading) return;
            // The count passed for the URL includes the footer; for example, 20 items plus the
            // footer give 21.
            String url = StoreDataRequest.getLWPUrl(getItemCount(), context);
            if (!isNoMoreData) {
                mIsLoading = true;
                mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.loading));
                StoreDataRequest.downloadData(url, new DownloadListener() {
                    @Override
                    public void onComplete(final String result) {
                        Runnable mRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // The result is parsed with DataParse.DATA_TYPE_LWP into store
                                // entries.
                                DataParse dataParse = new DataParse(result, DataParse.DATA_TYPE_LWP);
                                ArrayList<ItemData> newList = dataParse.getWidgetItemList(context, 0, false);
                                // A page of fewer than 20 entries ends paging; for example, 8 new
                                // entries set isNoMoreData and switch the footer to the no-more
                                // text.
                                if (newList.size() < 20) {
                                    isNoMoreData = true;
                                    mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                                    mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
                                }
                                mIsLoading = false;
                                // The old footer is removed, the page appended and a new footer
                                // added, so 21 entries plus 8 new ones give 29, with the footer
                                // last.
                                itemDataList.remove(itemDataList.size() - 1);
                                notifyItemRemoved(itemDataList.size() - 1);
                                itemDataList.addAll(newList);
                                itemDataList.add(null);
                                notifyDataSetChanged();
                            }
                        };
                        // A zero delay still moves the update onto the handler's thread.
                        handler.postDelayed(mRunnable, 0);
                    }

                    @Override
                    public void onError() {
                        Runnable mRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // The footer becomes a retry prompt whose click calls loadMoreData
                                // again, with mIsLoading cleared so that the retry is not
                                // rejected.
                                mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.load_error_try_again));
                                mIsLoading = false;
                                mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadMoreData();
                                    }
                                });
                            }
                        };
                        handler.postDelayed(mRunnable, 0);
                    }
                });
            } else {
                // After the last page, rebinding the footer just restores the no-more state.
                mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
            }
        }
    }

    /**
     * 事件响应
     * */
    private void eventResponse(String packageName) {
        // Passes the package to the download manager with source "store", sends the LWP click
        // statistic and stores the event name for that package.
        DownloadAppManager.getInstance().downloadApp(context, packageName, "store");
        StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_lwp");
        StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_lwp");
    }

    @Override
    public int getItemCount() {
        // The count includes the null footer entry.
        return itemDataList != null ? itemDataList.size() : 0;
    }

    /**
     * 设置GridLayoutManager的分割大小
     * */
    private void setSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Each card takes one cell and the footer spans the row. With a span count of
                    // 3, three cards share a row and the footer takes all three cells.
                    return type == TYPE_NORMAL_ITEM ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions map to the footer type, as null entries do.
        ItemData d =  position < itemDataList.size() ? itemDataList.get(position) : null;
        return d == null ? TYPE_LOADING_ITEM : TYPE_NORMAL_ITEM;
    }

    /*
     * 底部加载提示的ViewHolder
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are the footer views that loadMoreData and its callbacks update.
         */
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
     * LWP条目的ViewHolder
     * */
    private class MViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are the card views, found once per holder and reused on every rebind.
         */
        private LinearLayout mItemRootView;
        private ImageView mSubscriptImg;
        private ImageView mLockerImg;
        private TextView mJumpText;
        private TextView mNameText;
        private ImageView mIconGp;

        MViewHolder(View itemView) {
            super(itemView);
            mItemRootView = ((LinearLayout) itemView.findViewById(R.id.item_root_view));
            mSubscriptImg = (ImageView) itemView.findViewById(R.id.img_subscript);
            mLockerImg = (ImageView) itemView.findViewById(R.id.img_widget);
            mJumpText = (TextView) itemView.findViewById(R.id.text_jump);
            mNameText = (TextView) itemView.findViewById(R.id.text_name);
            mIconGp = (ImageView) itemView.findViewById(R.id.img_icon_gp);
        }
    }
}
