/*
 * Converts a component's requested size, margins and gravity into absolute WindowManager params.
 * ParamsStore.attach measures the component's content view against the screen size, which is read
 * once when the class loads. location then writes width, height and an x/y offset from the
 * top-left corner into the params, so gravity is resolved here rather than by the window manager.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import weather.forecast.widget.weatherandclock.fwindow.api.WindowComponent;

public final class WindowParamsHandler {
    private static final int mWidth;
    private static final int mHeight;

    static {
        // Screen size comes from the system resources and is captured once, when the class is
        // loaded.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    static class ParamsStore {
        final int left;
        final int top;

        final int right;
        final int bottom;

        final int width;
        final int height;

        final int gravity;

        /**
         * Wrap flags keep WRAP_CONTENT in the final params instead of the measured pixel size.
         */
        final boolean isWidthWrap;
        final boolean isHeightWrap;

        private ParamsStore(int l, int t, int r, int b, int w, int h, int g, boolean iw, boolean ih) {
            left = l;
            top = t;
            right = r;
            bottom = b;
            width = w;
            height = h;
            gravity = g;
            isWidthWrap = iw;
            isHeightWrap = ih;
        }

        /**
         * Needs getContentView() to be non-null, so call it after the component's onCreate;
         * MATCH_PARENT is measured as the full screen dimension.
         */
        @NonNull
        static ParamsStore attach(WindowComponent component) {
            final View popView = component.getContentView();
            ViewGroup.MarginLayoutParams flp = component.getWindowLayoutParams();
            final int gravity = component.generateGravity();
            int w = flp.width;
            int h = flp.height;
            int l = flp.leftMargin;
            int r = flp.rightMargin;
            int t = flp.topMargin;
            int b = flp.bottomMargin;

            int wms = getMeasureSpec(w, mWidth);
            int hms = getMeasureSpec(h, mHeight);
            popView.measure(wms, hms);

            w = popView.getMeasuredWidth();
            h = popView.getMeasuredHeight();

            boolean iw = flp.width == ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean ih = flp.height == ViewGroup.LayoutParams.WRAP_CONTENT;

            return new ParamsStore(l, t, r, b, w, h, gravity, iw, ih);
        }
    }

    public static void location(ParamsStore store, WindowManager.LayoutParams wlp) {
        // MATCH_PARENT and fixed sizes become the measured pixel size, e.g. a MATCH_PARENT width
        // on a 1080-pixel screen gives 1080.
        wlp.width = store.isWidthWrap ? WindowManager.LayoutParams.WRAP_CONTENT : store.width;
        wlp.height = store.isHeightWrap ? WindowManager.LayoutParams.WRAP_CONTENT : store.height;

        int g = store.gravity;
        int v = g & Gravity.VERTICAL_GRAVITY_MASK;
        int h = g & Gravity.HORIZONTAL_GRAVITY_MASK;

        int right = mWidth;
        int bottom = mHeight;

        // Gravity is fixed to TOP|LEFT, so x and y below are absolute offsets from the screen's
        // top-left corner.
        wlp.gravity = Gravity.TOP | Gravity.LEFT;

        switch (h) {
            case Gravity.CENTER_HORIZONTAL:
                // Example: screen 1080, width 600, left margin 10 and right margin 20 give
                // (1080-600)/2 + 10 - 20 = 230.
                wlp.x = (right - store.width) / 2 + store.left - store.right;
                break;
            case Gravity.RIGHT:
                // Right-aligned: 1080 - 600 - 20 = 460 with a right margin of 20.
                wlp.x = right - store.width - store.right;
                break;
            case Gravity.LEFT:
            default:
                wlp.x = store.left;
                break;
        }

        // Vertical placement mirrors the horizontal case, using the screen height and the top and
        // bottom margins.
        switch (v) {
            case Gravity.CENTER_VERTICAL:
                wlp.y = (bottom - store.height) / 2 + store.top - store.bottom;
                break;
            case Gravity.BOTTOM:
                wlp.y = bottom - store.height - store.bottom;
                break;
            case Gravity.TOP:
            default:
                wlp.y = store.top;
                break;
        }
    }

    /**
     * WRAP_CONTENT may grow up to the full size, MATCH_PARENT takes exactly the full size, and any
     * other value is an exact pixel size.
     */
    private static int getMeasureSpec(int spec, int full) {
        if (spec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(full, View.MeasureSpec.AT_MOST);
        }
        if (spec == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(full, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(spec, View.MeasureSpec.EXACTLY);
    }
}
