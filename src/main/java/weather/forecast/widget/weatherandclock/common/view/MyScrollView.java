/*
 * Turns a ScrollView's scroll changes and touch actions into callbacks on one listener. The
 * listener gets every new vertical offset, plus drag-start and drag-end states.
 */
package weather.forecast.widget.weatherandclock.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll offset and its drag state to one listener, in the terms of
 * AbsListView's scroll states (the list view argument is always null).
 */
public class MyScrollView extends ScrollView {

    /** Told every new vertical offset, and when a drag starts or ends. */
    public interface OnScrollListener extends AbsListView.OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Holds one listener only; a new setOnScrollListener call replaces the old one, and null turns
     * reporting off.
     */
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Fires for every offset change, whether it comes from a drag, a fling or a scroll
            // made in code.
            onScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // TOUCH_SCROLL is sent on every MOVE event, so the listener gets it many times during
            // one drag. IDLE is sent when the finger lifts, and offsets from a fling can still
            // arrive after it.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                onScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        // The listener only observes; ScrollView still handles the event and decides the return
        // value.
        return super.onTouchEvent(ev);
    }
}
