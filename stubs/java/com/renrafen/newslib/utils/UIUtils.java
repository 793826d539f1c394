package com.renrafen.newslib.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Stands in for the news library's UI helper: resources and toasts.
 */
public class UIUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
