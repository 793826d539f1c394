/*
 * A GridLayoutManager that serves as a PullRecycler's ILayoutManager. It hands back itself as the
 * RecyclerView's layout manager, reports the last visible item for the load-more check, and
 * installs a span lookup that widens VIEW_TYPE_PLUG rows to the full grid width.
 */
package weather.forecast.widget.weatherandclock.store.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import weather.forecast.widget.weatherandclock.store.base.BaseStoreAdapter;

/**
 * Grid of a PullRecycler: the plugin header row of the adapter spans every column.
 */
public class StoreGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    public StoreGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    @Override
    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void setUpAdapter(final BaseStoreAdapter pAdapter) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with spanCount 3: a plug row takes all 3 columns and any other row takes
                // 1, so ordinary items sit three to a line.
                return pAdapter.getItemViewType(position) == BaseStoreAdapter.VIEW_TYPE_PLUG ? getSpanCount() : 1;
            }
        });
    }
}
