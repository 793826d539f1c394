/*
 * Wraps a RecyclerView layout manager so a caller can fetch it, ask for the last visible item
 * position and attach a BaseStoreAdapter.
 */
package weather.forecast.widget.weatherandclock.store.ui.view;

import android.support.v7.widget.RecyclerView;

import weather.forecast.widget.weatherandclock.store.base.BaseStoreAdapter;

public interface ILayoutManager {

    RecyclerView.LayoutManager getLayoutManager();

    /**
     * the position of last visible item in this adapter
     */
    int findLastVisiblePosition();

    void setUpAdapter(BaseStoreAdapter pAdapter);
}
