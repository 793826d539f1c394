/*
 * Shows a single line of text that scrolls as a marquee forever, because it reports itself as
 * always focused.
 */
package weather.forecast.widget.weatherandclock.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls sideways without end when it is wider than the view, whether or not
 * it has focus (used for long city names in the toolbar).
 */
public class MarqueeHorizontalTextView extends TextView {

    public MarqueeHorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /** The marquee only runs on a focused view, so this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
