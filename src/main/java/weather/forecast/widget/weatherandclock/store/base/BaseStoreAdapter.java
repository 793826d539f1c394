/*
 * An abstract RecyclerView adapter for the store grids. Subclasses supply the row count and the
 * view holders; binding is handed to each holder with its position. View type VIEW_TYPE_PLUG goes
 * to onCreatePlugViewHolder and every other type to onCreateNormalViewHolder.
 */
package weather.forecast.widget.weatherandclock.store.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;

/**
 * Adapter of the store grids. Subclasses give the row count and the rows; a row of type
 * VIEW_TYPE_PLUG is the plugin header, which spans the whole grid (StoreGridLayoutManager).
 */
public abstract class BaseStoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /** View type of the plugin header row. */
    public static final int VIEW_TYPE_PLUG = 101;

    protected Context mContext;
    /** The store list configuration of StoreManager (colours, click listener, plugin switch). */
    protected IStoreList mStoreList;

    public BaseStoreAdapter(Context context) {
        mContext = context;
        // The store list configuration is fetched once, when the adapter is built, so StoreManager
        // must already hold it at that point.
        mStoreList = StoreManager.get().providerStoreList();
    }

    protected abstract int getDataCount();

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    /** Only adapters that show the plugin header make this row. */
    protected BaseViewHolder onCreatePlugViewHolder(ViewGroup parent, int viewType) {
        // By default the plugin row is built like a normal row; adapters that show the header
        // override this.
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than VIEW_TYPE_PLUG goes to onCreateNormalViewHolder, which must
        // therefore handle all of the subclass's own types.
        return viewType == VIEW_TYPE_PLUG ? onCreatePlugViewHolder(parent, viewType)
                : onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder binds itself from the position alone, so the data the holder reads must
        // already match the row count given by getDataCount.
        holder.onBindViewHolder(position);
    }
}
