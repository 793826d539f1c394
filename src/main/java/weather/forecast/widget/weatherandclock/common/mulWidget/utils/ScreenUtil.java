/*
 * Reads the display metrics of the context's resources for the screen width and density.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;

/**
 * Screen measures used to size pop-up windows and trend columns.
 */
public class ScreenUtil {

    /** The screen width in pixels. */
    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds the value: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
