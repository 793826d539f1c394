package com.renrafen.newslib.view;

import com.renrafen.newslib.entity.News;

import java.util.List;

/**
 * Stands in for the news library's list view contract: what NewsListPresenter reports back.
 */
public interface INewsListView {

    /** A page of news; ret is the server's code (0 fine, 1001/1004 the token needs renewing). */
    void onGetNewsListSuccess(List<News> newList, String tipInfo, int ret);

    void onError();

    void onGetTokenSuccess();

    void onGetTokenFail();

    void onLocationSuccess();

    void onLocationFail();
}
