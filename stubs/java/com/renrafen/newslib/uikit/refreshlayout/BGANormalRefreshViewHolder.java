package com.renrafen.newslib.uikit.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stands in for the refresh library's plain header: a line of text that follows the pull (pull
 * down, release, refreshing).
 */
public class BGANormalRefreshViewHolder {

    private final Context mContext;
    private TextView mHeader;
    private String mPullDownText = "";
    private String mReleaseText = "";
    private String mRefreshingText = "";
    private int mBackgroundRes;

    /** isLoadingMoreEnabled: whether the layout draws a loading-more footer; the news list pages
     * through its adapter, so this header draws none. */
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
    }

    public void setPullDownRefreshText(String text) {
        mPullDownText = text;
    }

    public void setReleaseRefreshText(String text) {
        mReleaseText = text;
    }

    public void setRefreshingText(String text) {
        mRefreshingText = text;
    }

    public void setRefreshViewBackgroundColorRes(int colorRes) {
        mBackgroundRes = colorRes;
    }

    View getRefreshHeaderView() {
        if (mHeader == null) {
            mHeader = new TextView(mContext);
            mHeader.setGravity(Gravity.CENTER);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            mHeader.setPadding(0, pad, 0, pad);
            if (mBackgroundRes != 0) {
                mHeader.setBackgroundResource(mBackgroundRes);
            }
            mHeader.setText(mPullDownText);
        }
        return mHeader;
    }

    void changeTo(BGARefreshLayout.RefreshStatus status) {
        if (mHeader == null) {
            return;
        }
        if (status == BGARefreshLayout.RefreshStatus.RELEASE_REFRESH) {
            mHeader.setText(mReleaseText);
        } else if (status == BGARefreshLayout.RefreshStatus.REFRESHING) {
            mHeader.setText(mRefreshingText);
        } else {
            mHeader.setText(mPullDownText);
        }
    }
}
