package com.renrafen.newslib.callback;

import com.renrafen.newslib.entity.News;

import java.util.List;

/**
 * Stands in for the news library's callback of NewsManager.getNews: the first page of news, or an
 * error.
 */
public interface IGetNewsListener {

    void onGetNewsSuccess(List<News> list);

    void onGetNewsError();
}
