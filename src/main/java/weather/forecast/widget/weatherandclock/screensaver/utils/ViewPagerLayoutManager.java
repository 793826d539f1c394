/*
 * Turns a LinearLayoutManager into a one-item-at-a-time pager by attaching a PagerSnapHelper, and
 * reports paging events to an OnViewPagerListener. The scroll overrides record the last scroll
 * delta in mDrift, which the child-detach callback uses to tell forward from backward.
 * onScrollStateChanged reports a page when the snapped item's position changes. Attaching to a
 * window wires up both the snap helper and the child attach listener, and events reach the
 * listener only once it has been set.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private static final String TAG = "ViewPagerLayoutManager";

    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;

    private PagerSnapHelper mPagerSnapHelper;
    private int mDrift;//位移，用来判断移动方向

    public ViewPagerLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        mPagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // mRecyclerView is assigned before the child listener is registered because the listener's
        // callbacks read the scroll state from it.
        mPagerSnapHelper.attachToRecyclerView(view);
        mRecyclerView = view;
        mRecyclerView.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    private RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {

        /**
         * 视图添加进 RecyclerView 时回调 onInitComplete，拖动过程中不回调
         */
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                if (mOnViewPagerListener != null) {
                    mOnViewPagerListener.onInitComplete(view, getPosition(view));
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING && view != null) {
                // Direction comes from the sign of the last scroll delta, with zero (no scroll
                // yet) counted as forward; the position reported is that of the current snapped
                // item, not the detached view.
                if (mDrift >= 0) {
                    if (mOnViewPagerListener != null && getCurrentItemView() != null && view != null) {
                        mOnViewPagerListener.onPageRelease(true, getPosition(getCurrentItemView()), view);
                    }
                } else {
                    if (mOnViewPagerListener != null && getCurrentItemView() != null && view != null) {
                        mOnViewPagerListener.onPageRelease(false, getPosition(getCurrentItemView()), view);
                    }
                }
            }
        }
    };

    /**
     * Starts at -1 so the first settled page is always reported; after that, a page is reported
     * only when its position differs from the last one.
     */
    private int lastPosition = -1;

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
            // SETTLING is handled too, so a page can be reported as soon as a fling starts
            // settling, using whichever child the snap helper picks at that moment.
            case RecyclerView.SCROLL_STATE_SETTLING: {
                View viewIdle = getCurrentItemView();
                if (viewIdle != null) {
                    int positionIdle = getPosition(viewIdle);
                    if (lastPosition != positionIdle) {
                        lastPosition = positionIdle;
                        if (mOnViewPagerListener != null) {
                            // The second argument is true only for the last adapter item.
                            mOnViewPagerListener.onPageSelected(positionIdle, positionIdle == getItemCount() - 1, viewIdle);
                        }
                    }
                }

                break;
            }

            case RecyclerView.SCROLL_STATE_DRAGGING: {
                View viewDrag = mPagerSnapHelper.findSnapView(this);
                if (viewDrag != null) {
                    getPosition(viewDrag);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dy moves the content toward later items; the detach callback treats zero or
        // positive as forward.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    /**
     * Returns the child the snap helper would settle on, or null when it finds none, such as when
     * there are no children.
     */
    public View getCurrentItemView() {
        return mPagerSnapHelper.findSnapView(this);
    }

}
