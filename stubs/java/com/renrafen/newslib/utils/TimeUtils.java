package com.renrafen.newslib.utils;

import android.content.Context;

/**
 * Stands in for the news library's time helper: whether the stored server token is still valid.
 */
public class TimeUtils {

    public static boolean isTokenValidity(Context context) {
        return System.currentTimeMillis() < NewsPreUtils.getTokenExpiry(context);
    }
}
