package com.renrafen.newslib.listener;

/**
 * Stands in for the news library's listener of the news list's scroll position.
 */
public interface INewsScrollListener {

    /** The list's vertical scroll offset in pixels. */
    void scrollY(int scrollY);
}
