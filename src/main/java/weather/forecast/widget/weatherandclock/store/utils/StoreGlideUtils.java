/*
 * The single entry point for store images: one placeholder resource covers both loading and error,
 * and Glide.with ties the request to the given context's lifecycle.
 */
package weather.forecast.widget.weatherandclock.store.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads store images with Glide.
 */
public class StoreGlideUtils {

    /** Loads url into view, showing placeholder while it loads and when it fails. */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(view);
    }
}
