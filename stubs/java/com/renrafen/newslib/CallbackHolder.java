package com.renrafen.newslib;

import com.renrafen.newslib.listener.INewsActionListener;

/**
 * Stands in for the news library's holder of the host's action listener, shared by the lists and
 * the article page.
 */
public class CallbackHolder {

    public static INewsActionListener mListener;
}
