package com.renrafen.newslib.ad;

import android.view.View;

/**
 * Stands in for the news library's pooled ad: a rendered native ad view waiting for a list slot.
 */
public class AdView {

    private final View mView;

    public AdView(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
