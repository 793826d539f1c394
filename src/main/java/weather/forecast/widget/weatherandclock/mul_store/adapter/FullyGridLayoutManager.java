/*
 * A grid layout manager that reports it cannot scroll vertically, so the grid leaves vertical
 * scrolling to the page that contains it.
 */
package weather.forecast.widget.weatherandclock.mul_store.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid manager for lists that sit inside a scrolling page (the store card on the weather page,
 * the featured list): it does not scroll by itself, so the list measures to its full height and
 * the page scrolls it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // With false here the list never scrolls up or down by itself; horizontal behaviour is
        // left to GridLayoutManager.
        return false;
    }
}
