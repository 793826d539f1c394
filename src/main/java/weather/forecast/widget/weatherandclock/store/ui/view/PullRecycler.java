/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and reports pull-to-refresh and load-more to a
 * single listener as action codes. mCurrentState gates the requests. A pull sets it to
 * ACTION_PULL_TO_REFRESH, the scroll listener moves it from IDLE to ACTION_LOAD_MORE_REFRESH when
 * the last row comes into view, and only onRefreshCompleted puts it back to IDLE. setLayoutManager
 * must come before setAdapter and before any scrolling, because the span setup and the last-row
 * check both go through the ILayoutManager.
 */
package weather.forecast.widget.weatherandclock.store.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import weather.forecast.widget.weatherandclock.store.base.BaseStoreAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout. A pull asks the listener to refresh
 * (ACTION_PULL_TO_REFRESH); with load-more enabled, reaching the last row asks it for the next
 * page (ACTION_LOAD_MORE_REFRESH). No other request is made until onRefreshCompleted.
 */
public class PullRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    public static final int ACTION_IDLE = 0;
    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private ILayoutManager mLayoutManager;
    private OnRecyclerRefreshListener mListener;
    /**
     * Load-more fires only from IDLE, so a running pull or load-more blocks a second page request
     * until onRefreshCompleted.
     */
    private int mCurrentState = ACTION_IDLE;
    private boolean isLoadMoreEnabled = false;

    public PullRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        // Both children are built in code and fill this frame, so the view needs no XML children
        // of its own.
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Example: with 10 rows, load-more fires once the last visible position reaches 9.
                // An empty adapter never fires, and neither does a disabled load-more or a missing
                // listener.
                if (mCurrentState == ACTION_IDLE && isLoadMoreEnabled && mListener != null && adapter != null
                        && adapter.getItemCount() > 0
                        && mLayoutManager.findLastVisiblePosition() >= adapter.getItemCount() - 1) {
                    // The state changes before the listener is called, so further scroll events
                    // during its work send no second request.
                    mCurrentState = ACTION_LOAD_MORE_REFRESH;
                    mListener.onRefresh(ACTION_LOAD_MORE_REFRESH);
                }
            }
        });
    }

    public void setLayoutManager(ILayoutManager pLayoutManager) {
        mLayoutManager = pLayoutManager;
        mRecyclerView.setLayoutManager(pLayoutManager.getLayoutManager());
    }

    /** Call after setLayoutManager, which sets the adapter's spans up. */
    public void setAdapter(BaseStoreAdapter pAdapter) {
        mRecyclerView.setAdapter(pAdapter);
        // The adapter is set first and the span lookup installed after it; the lookup reads the
        // adapter's view types for each position.
        mLayoutManager.setUpAdapter(pAdapter);
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener pListener) {
        mListener = pListener;
    }

    public void enableLoadMore(boolean enable) {
        isLoadMoreEnabled = enable;
    }

    public void enablePullToRefresh(boolean enable) {
        // Disabling only stops pulls; load-more still follows enableLoadMore.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void onRefresh() {
        // A pull is taken in any state, even while a load-more runs, and it replaces the state;
        // without a listener the state still stays until onRefreshCompleted.
        mCurrentState = ACTION_PULL_TO_REFRESH;
        if (mListener != null) {
            mListener.onRefresh(ACTION_PULL_TO_REFRESH);
        }
    }

    /** Ends the running refresh or load-more, so the next one can start. */
    public void onRefreshCompleted() {
        mCurrentState = ACTION_IDLE;
        // Stops the spinner for either kind of request; after a load-more this has no visible
        // effect.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /** Hears pull-to-refresh and load-more requests. */
    public interface OnRecyclerRefreshListener {
        void onRefresh(int action);
    }
}
