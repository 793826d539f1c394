/*
 * Shows lock-screen skins in a RecyclerView grid and pages in more from the store server as the
 * user scrolls. Each list entry is an ItemData, and a null entry at the end acts as a footer.
 * Binding that footer calls loadMoreData, which downloads the next page, parses it with DataParse
 * and, through the Handler, replaces the footer with the new items plus a fresh footer. Each bound
 * item shows one of three states: in use, applicable (downloaded, or any entry of the my-locker
 * list), or downloadable, and each state has its own click action. The mIsLoading and isNoMoreData
 * flags keep a single request in flight and stop requests once a short page arrives.
 */
package weather.forecast.widget.weatherandclock.mul_store.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.utils.GlideUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.lockscreen.LockScreenSetting;
import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;

/**
 * 锁屏商店适配器类
 * */
public class LockerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types returned by getItemViewType: a real item, or the null footer entry.
     */
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_LOADING_ITEM = 1;
    /**
     * These are the values for listType. A LIST_TYPE_MY_LOCKER list never gets a footer, so it
     * never pages and always shows the apply or using state.
     */
    public static final int LIST_TYPE_LOCKER = 1;
    public static final int LIST_TYPE_MY_LOCKER = 2;
    /**
     * True while a page request is pending. It is set before the download and cleared in both
     * callbacks, so a footer rebound during the request does not start a second one.
     */
    private boolean mIsLoading = false;
    private Context context;
    private ArrayList<ItemData> itemDataList = new ArrayList<>();
    /**
     * This is the holder created most recently for the footer. loadMoreData writes to its progress
     * bar and text, and it only runs from a footer binding or the footer's retry click, after this
     * holder exists.
     */
    private LoadingViewHolder mLoadingViewHolder;
    /**
     * Latched true once a page shorter than 20 items arrives or the list holds fewer than 20
     * entries. After that the footer only shows the no-more text.
     */
    private boolean isNoMoreData = false;
    /**
     * Built with the looper of the thread that constructs the adapter, so the download callbacks
     * post their list and view changes to that thread.
     */
    private Handler handler = new Handler();
    private int listType;

    /**
     * The adapter keeps the caller's list itself and may append a null footer to it. For a paging
     * list of 20 entries, the list becomes 21 and position 20 binds as the footer; with 19 entries
     * no footer is added and no paging happens.
     */
    public LockerRecyclerViewAdapter(Context context, ArrayList<ItemData> itemDataList, int listType, RecyclerView recyclerView) {
        if (itemDataList != null) {
            this.itemDataList = itemDataList;
        }
        if (this.itemDataList.size() >= 20 && listType != LIST_TYPE_MY_LOCKER) {
            this.itemDataList.add(null);
        }
        this.context = context;
        this.listType = listType;
        // The RecyclerView is needed here only to install the span lookup; a non-grid layout
        // manager is left unchanged.
        setSpanCount(recyclerView);

    }

    /**
     * 初始化数据
     * */
    public void setList(ArrayList<ItemData> itemDataList) {
        // A null argument keeps the current list. The footer rule is the same as in the
        // constructor, and no notify call is made here.
        if (itemDataList != null) {
            this.itemDataList = itemDataList;
        }
        if (this.itemDataList.size() >= 20 && listType != LIST_TYPE_MY_LOCKER) {
            this.itemDataList.add(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer views come from item_loading_more and are remembered in mLoadingViewHolder; every
        // other view type inflates the item card.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_locker, parent, false);
            holder = new LockerRecyclerViewAdapter.MViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            mLoadingViewHolder = new LoadingViewHolder(view);
            holder = mLoadingViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LockerRecyclerViewAdapter.MViewHolder) {
            final LockerRecyclerViewAdapter.MViewHolder mHolder = (LockerRecyclerViewAdapter.MViewHolder) holder;
            // Reading by position works here because getItemViewType maps only non-null entries to
            // MViewHolder.
            final ItemData itemData = itemDataList.get(position);
            // Downloaded skins, and every entry of the my-locker list, can be applied directly;
            // other entries offer a download instead.
            if (itemData.isDownload() || listType == LIST_TYPE_MY_LOCKER) {
                mHolder.mNameText.setText(itemData.getName());
                // The entry whose package matches the saved skin gets the corner badge and a click
                // that only shows a toast.
                if (LockScreenSetting.getSkinLocker(context).equals(itemData.getPackageName())) {
                    mHolder.mSubscriptImg.setVisibility(View.VISIBLE);
                    mHolder.mIconGp.setImageResource(R.drawable.ic_store_useing);
                    mHolder.mJumpText.setTextColor(0x7D000000);
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.using));
                    mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.using_them),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    mHolder.mSubscriptImg.setVisibility(View.GONE);
                    mHolder.mIconGp.setImageResource(R.drawable.ic_store_apply);
                    mHolder.mJumpText.setText(context.getResources().getString(R.string.apply));
                    mHolder.mJumpText.setTextColor(-10832675);
                    mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The skin is saved, and a saved live wallpaper cleared if one is
                            // applied, before notifyDataSetChanged, so the rebind moves the in-use
                            // badge to this entry.
                            LockScreenSetting.setSkinLocker(context, itemData.getPackageName());
                            if (!TextUtils.isEmpty(LockScreenSetting.getApplyLwpName(context))) {
                                LockScreenSetting.saveLwpPkgToSd(context, "");
                            }
                            notifyDataSetChanged();
                            Intent adIntent = new Intent();
                            adIntent.setComponent(new ComponentName(context.getPackageName(), "weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.ApplySuccessActivityForAd"));
                            // NEW_TASK lets the launch work from a context that is not an
                            // Activity. The target is named by a class string, so renaming that
                            // activity breaks this launch without a compile error.
                            adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(adIntent);
                            switch (listType) {
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else {
                mHolder.mSubscriptImg.setVisibility(View.GONE);
                mHolder.mIconGp.setImageResource(R.drawable.ic_store_download);
                mHolder.mJumpText.setText(context.getResources().getString(R.string.download));
                mHolder.mNameText.setText(itemData.getName());
                mHolder.mNameText.setTextColor(0x7D000000);
                mHolder.mJumpText.setTextColor(0xFF2FA2D7);
                mHolder.mItemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the download, then records an analytics event with a 1-based
                        // position found by indexOf at click time; for example, the entry at index
                        // 3 is reported as "4".
                        eventResponse(itemData.getPackageName());
                        int itemPosition = itemDataList.indexOf(itemData);
                        String position = (itemPosition + 1) + "";
                        String pkgName = itemData.getPackageName();
                        String value = StoreEventUtils.getDownloadUMData(pkgName, position, "st_locker_item_install");

                        StoreEventUtils.onUMStoreClickAndInstallEvent(context, "st_locker_item_click", pkgName, position);
                        // The install-event payload built above is saved in preferences, keyed by
                        // package name.
                        StorePreference.setDownloadFromPlayUMData(context, pkgName, value);
                    }
                });
            }
            try {
                // Bundled default skins that are not widgets show a local image. All other entries
                // load their promotion image, with the loading drawable as placeholder.
                if (itemData.isDefault() && !itemData.isWidget()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.mul_store_locker_loading);
                    Glide.with(context)
                            .load(R.drawable.default_locker_252_448)
                            .apply(options)
                            .into(mHolder.mLockerImg);

                } else {
                    GlideUtils.load(context, itemData.getPromotionImage(), mHolder.mLockerImg, R.drawable.mul_store_locker_loading);
                }
            } catch (Exception e) {
                // Any load failure, including running out of memory, falls back to the loading
                // drawable, so a recycled card does not keep the previous entry's image.
                mHolder.mLockerImg.setImageResource(R.drawable.mul_store_locker_loading);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                mHolder.mLockerImg.setImageResource(R.drawable.mul_store_locker_loading);
                e.printStackTrace();
            }
        } else if (holder instanceof LoadingViewHolder) {
            // Binding the footer is the paging trigger, fired when the end of the grid scrolls
            // into view.
            loadMoreData();
        }
    }


    /**
     * 加载更多数据
     * */
    private void loadMoreData() {
        // A list under 20 entries is treated as a single complete page, so no request is made.
        if (itemDataList.size() < 20) {
            isNoMoreData = true;
        } else {
            if (mIsLoading) {
                return;
            }
            // The URL is built from getItemCount(), which includes the footer entry; for example,
            // 20 items plus the footer pass 21.
            String url = StoreDataRequest.getLockerUrl(getItemCount(), context);
            if (!isNoMoreData) {
                mIsLoading = true;
                mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.loading));
                // The download runs asynchronously, and both callbacks hand their work to the
                // Handler instead of touching views directly.
                StoreDataRequest.downloadData(url, new DownloadListener() {
                    @Override
                    public void onComplete(final String result) {
                        Runnable mRunnable = new Runnable() {

                            @Override
                            public void run() {
                                DataParse dataParse = new DataParse(result, DataParse.DATA_TYPE_PLUGIN);
                                // The result is parsed as plugin data into ItemData entries. A
                                // null result leaves the list and footer untouched and only clears
                                // the loading flag.
                                ArrayList<ItemData> newList = dataParse.getWidgetItemList(context, 0, false);
                                mIsLoading = false;
                                if (newList != null) {
                                    // A page of fewer than 20 entries is taken as the last one;
                                    // for example, 15 new entries set isNoMoreData and switch the
                                    // footer to the no-more text.
                                    if (newList.size() < 20) {
                                        isNoMoreData = true;
                                        mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                                        mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
                                    }
                                    mIsLoading = false;
                                    // The old footer is dropped, the page appended and a new null
                                    // footer added. With 20 items and 15 new ones, the list goes
                                    // from 21 to 36 entries, with the footer last.
                                    itemDataList.remove(itemDataList.size() - 1);
                                    notifyItemRemoved(itemDataList.size() - 1);
                                    itemDataList.addAll(newList);
                                    itemDataList.add(null);
                                    notifyDataSetChanged();
                                }
                            }
                        };
                        // A zero delay still defers the update to the handler's thread after the
                        // current message.
                        handler.postDelayed(mRunnable, 0);
                    }

                    @Override
                    public void onError() {
                        Runnable mRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // On failure the footer text becomes a retry prompt whose click
                                // calls loadMoreData again. mIsLoading is cleared first so that
                                // the retry is not rejected.
                                mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                                mIsLoading = false;
                                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.load_error_try_again));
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
                // Once isNoMoreData is set, rebinding the footer only repeats the end-of-list
                // state.
                mLoadingViewHolder.progressBar.setVisibility(View.GONE);
                mLoadingViewHolder.tvLoading.setText(context.getResources().getString(R.string.no_more));
            }
        }

    }

    /**
     * 事件响应
     * */
    private void eventResponse(String packageName) {
        // Passes the package to the download manager with source "store", sends a click statistic
        // and saves the event name for that package.
        DownloadAppManager.getInstance().downloadApp(context, packageName, "store");
        StatisticalManager.getInstance().sendDefaultEvent(context, "store_click_download_locker");
        StorePreference.setDownloadFromPlayEventName(context, packageName, "play_download_locker");
    }

    @Override
    public int getItemCount() {
        // The count includes the footer, since the footer is a null element of the list.
        return itemDataList != null ? itemDataList.size() : 0;
    }

    /**
     * 设置GridLayoutManager的分割大小
     * */
    private void setSpanCount(RecyclerView recyclerView) {
        // The lookup keeps the manager's existing span count, and only grid managers are changed.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Each item takes one cell and the footer fills the row. With a span count of
                    // 2, each item is half a row and the footer a full row.
                    return type == TYPE_NORMAL_ITEM ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries both map to the footer type.
        ItemData d =  position < itemDataList.size() ? itemDataList.get(position) : null;
        return d == null ? TYPE_LOADING_ITEM : TYPE_NORMAL_ITEM;
    }

    /*
     * 底部加载提示的ViewHolder
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are the footer row's views; progressBar and tvLoading are changed by loadMoreData
         * and its callbacks.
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
     * 商店条目的ViewHolder
     * */
    private class MViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are one skin card's views, looked up once per holder and reused across rebinds.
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
