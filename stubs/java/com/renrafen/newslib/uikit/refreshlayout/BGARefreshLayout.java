package com.renrafen.newslib.uikit.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stands in for the refresh library's pull-to-refresh layout. Its header sits above the content,
 * hidden; dragging down while the content is at its top pulls the header in, and releasing once
 * it is fully shown starts a refresh, which lasts until endRefreshing. It also tells the delegate
 * when the handled RecyclerView is scrolled to its end.
 */
public class BGARefreshLayout extends LinearLayout {

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    /** Told when a refresh starts and when the list reaches its end. */
    public interface BGARefreshLayoutDelegate {

        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns whether the delegate loads more itself through this layout (unused here: this
         * layout draws no loading-more footer). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private final int mTouchSlop;
    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mHolder;
    private View mHeader;
    private int mHeaderHeight;
    private RecyclerView mRecyclerView;
    private RefreshStatus mStatus = RefreshStatus.IDLE;
    private float mDownY;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder holder) {
        mHolder = holder;
        mHeader = holder.getRefreshHeaderView();
        mHeader.measure(0, 0);
        mHeaderHeight = mHeader.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = -mHeaderHeight;
        addView(mHeader, 0, params);
    }

    /** Watches the list so the delegate hears when it is scrolled to its end. */
    public void shouldHandleRecyclerViewLoadingMore(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)
                        && mStatus != RefreshStatus.REFRESHING && mDelegate != null) {
                    mDelegate.onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout.this);
                }
            }
        });
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return mStatus;
    }

    public void endRefreshing() {
        setHeaderOffset(-mHeaderHeight);
        changeStatus(RefreshStatus.IDLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mHeader != null
                && mStatus != RefreshStatus.REFRESHING && ev.getY() - mDownY > mTouchSlop
                && (mRecyclerView == null || !mRecyclerView.canScrollVertically(-1))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null || mStatus == RefreshStatus.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The header follows the finger at half its speed.
                int offset = Math.max((int) ((ev.getY() - mDownY) / 2) - mHeaderHeight, -mHeaderHeight);
                setHeaderOffset(offset);
                changeStatus(offset >= 0 ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == RefreshStatus.RELEASE_REFRESH) {
                    setHeaderOffset(0);
                    changeStatus(RefreshStatus.REFRESHING);
                    if (mDelegate != null) {
                        mDelegate.onBGARefreshLayoutBeginRefreshing(this);
                    }
                } else {
                    endRefreshing();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setHeaderOffset(int topMargin) {
        if (mHeader != null) {
            LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
            params.topMargin = topMargin;
            mHeader.setLayoutParams(params);
        }
    }

    private void changeStatus(RefreshStatus status) {
        mStatus = status;
        if (mHolder != null) {
            mHolder.changeTo(status);
        }
    }
}
