package com.renrafen.newslib.listener;

import com.renrafen.newslib.entity.News;

/**
 * Stands in for the news library's listener of article taps and of the return from an article page.
 */
public interface INewsActionListener {

    void onNewsItemClick(String channel, News news);

    void onNewsDetailBack();
}
