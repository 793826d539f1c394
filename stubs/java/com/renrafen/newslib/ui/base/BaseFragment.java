package com.renrafen.newslib.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.newslib.ui.view.StateView;

/**
 * Stands in for the news library's base fragment: inflates the content view, lays a StateView
 * over getStateViewRoot(), runs the subclass's set-up steps in order and then loads its data.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected Activity mActivity;
    protected Context mContext;
    protected T mPresenter;
    protected StateView mStateView;

    protected abstract T createPresenter();

    protected abstract int provideContentViewId();

    /** The FrameLayout the state overlay covers. */
    public abstract View getStateViewRoot();

    public abstract void initView(View rootView);

    public abstract void initData();

    public abstract void initListener();

    protected abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(provideContentViewId(), container, false);
        initView(rootView);
        mStateView = StateView.inject((ViewGroup) getStateViewRoot());
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }
}
