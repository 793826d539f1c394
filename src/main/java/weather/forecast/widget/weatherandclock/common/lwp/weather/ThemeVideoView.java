/*
 * Adds no behaviour to VideoView; its three constructors only pass through, so it can be made in
 * code or inflated from XML, with or without a default style attribute.
 */
package weather.forecast.widget.weatherandclock.common.lwp.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view of the new-theme dialog: plays the downloaded preview clip of a new theme.
 */
public class ThemeVideoView extends VideoView {

    public ThemeVideoView(Context context) {
        super(context);
    }

    public ThemeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
