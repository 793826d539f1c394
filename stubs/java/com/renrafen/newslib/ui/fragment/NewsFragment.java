package com.renrafen.newslib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.R;
import com.renrafen.newslib.listener.INewsActionListener;
import com.renrafen.newslib.listener.INewsScrollListener;

/**
 * Stands in for the news library's news feed fragment: hosts the NewsListFragment of the default
 * channel and hands it the host's scroll and action listeners.
 */
public class NewsFragment extends Fragment {

    private INewsScrollListener mScrollListener;
    private INewsActionListener mActionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.news_fragment_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NewsListFragment list = getList();
        if (list == null) {
            list = new NewsListFragment();
            Bundle args = new Bundle();
            args.putString("channelCode", NewsManager.DEFAULT_CHANNEL);
            args.putBoolean("isVideoList", false);
            list.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.news_fragment_container, list).commit();
        }
        list.setScrollListener(mScrollListener);
        list.setActionListener(mActionListener);
    }

    public void setScrollListener(INewsScrollListener listener) {
        mScrollListener = listener;
        if (getList() != null) {
            getList().setScrollListener(listener);
        }
    }

    public void setActionListener(INewsActionListener listener) {
        mActionListener = listener;
        if (getList() != null) {
            getList().setActionListener(listener);
        }
    }

    private NewsListFragment getList() {
        return isAdded() ? (NewsListFragment) getChildFragmentManager().findFragmentById(R.id.news_fragment_container) : null;
    }
}
