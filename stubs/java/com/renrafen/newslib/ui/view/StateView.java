package com.renrafen.newslib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.newslib.R;

/**
 * Stands in for the news library's state overlay: laid over a list's content, it shows loading,
 * empty or a retry prompt, and steps aside for the content.
 */
public class StateView extends FrameLayout {

    /** Told when the user taps the retry prompt. */
    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private OnRetryClickListener mRetryListener;

    /** A state view laid over the whole of parent. */
    public static StateView inject(ViewGroup parent) {
        StateView view = new StateView(parent.getContext());
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public StateView(Context context) {
        super(context);
        inflate(context, R.layout.news_state_view, this);
        setClickable(true);
        findViewById(R.id.news_state_retry).setOnClickListener(v -> {
            if (mRetryListener != null) {
                mRetryListener.onRetryClick();
            }
        });
        showContent();
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        show(R.id.news_state_loading);
    }

    public void showEmpty() {
        show(R.id.news_state_empty);
    }

    public void showRetry() {
        show(R.id.news_state_retry);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    private void show(int id) {
        setVisibility(VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child.getId() == id ? VISIBLE : GONE);
        }
    }
}
