package com.renrafen.newslib.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrafen.newslib.R;

/**
 * Stands in for the news library's tip bar: a line over the list shown for two seconds, such as the
 * server's count of fresh stories or a network warning.
 */
public class TipView extends TextView {

    private static final long SHOW_MS = 2000;

    private final Runnable mHide = () -> setVisibility(GONE);

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Shows the network warning. */
    public void show() {
        show(getContext().getString(R.string.news_tip_network));
    }

    /** Shows text; an empty text shows nothing. */
    public void show(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setText(text);
        setVisibility(VISIBLE);
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_MS);
    }
}
