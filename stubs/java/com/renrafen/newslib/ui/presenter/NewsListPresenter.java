package com.renrafen.newslib.ui.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.R;
import com.renrafen.newslib.api.ApiRetrofit;
import com.renrafen.newslib.utils.NewsPreUtils;
import com.renrafen.newslib.uikit.refreshlayout.BGARefreshLayout;
import com.renrafen.newslib.view.INewsListView;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Stands in for the news library's list presenter: locates the region, fetches the server token and
 * pages through a channel. A pull-to-refresh asks for the newest page again; any other call asks
 * for the page after the last one delivered.
 */
public class NewsListPresenter {

    public static final int PAGE_SIZE = 10;

    private final INewsListView mView;
    private final Context mContext;
    private int mNextPage;

    public NewsListPresenter(INewsListView view, Context context) {
        mView = view;
        mContext = context;
    }

    public void location() {
        if (NewsManager.getInstance().locate(mContext)) {
            mView.onLocationSuccess();
        } else {
            mView.onLocationFail();
        }
    }

    public void getToken() {
        run(ApiRetrofit.requestToken(mContext), token -> mView.onGetTokenSuccess(), e -> mView.onGetTokenFail());
    }

    public void getNewsList(String channel) {
        final int page = isRefreshing() ? 0 : mNextPage;
        run(ApiRetrofit.getApi(mContext).news(channel, page, PAGE_SIZE, NewsPreUtils.getToken(mContext)),
                result -> {
                    if (result.ret == 0) {
                        mNextPage = page + 1;
                    }
                    mView.onGetNewsListSuccess(result.data == null ? new ArrayList<>() : result.data,
                            result.tip, result.ret);
                },
                e -> mView.onError());
    }

    /** Whether the list's pull-to-refresh is running, read from the view's refresh layout. */
    private boolean isRefreshing() {
        View root = mView instanceof Fragment ? ((Fragment) mView).getView() : null;
        BGARefreshLayout layout = root == null ? null : (BGARefreshLayout) root.findViewById(R.id.refresh_layout);
        return layout != null && layout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING;
    }

    /** Runs the request off the main thread; the answer reaches the view only while it is added. */
    private <T> void run(Observable<T> request, Consumer<T> onResult, Consumer<Throwable> onError) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (isAlive()) {
                        onResult.accept(value);
                    }
                }, e -> {
                    if (isAlive()) {
                        onError.accept(e);
                    }
                });
    }

    private boolean isAlive() {
        return !(mView instanceof Fragment) || ((Fragment) mView).isAdded();
    }
}
