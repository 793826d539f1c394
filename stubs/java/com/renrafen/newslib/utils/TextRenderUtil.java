package com.renrafen.newslib.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the news library's font helper: a typeface from the app's assets, loaded once.
 */
public class TextRenderUtil {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /** The font under assets/name, or the default typeface when there is none. */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = CACHE.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(name, typeface);
        }
        return typeface;
    }
}
