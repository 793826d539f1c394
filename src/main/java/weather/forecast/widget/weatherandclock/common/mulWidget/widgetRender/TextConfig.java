/*
 * Plain mutable holder of text paint settings.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.graphics.Typeface;

/**
 * Colour, size (px) and typeface of the text RemoteViewUtil draws into bitmaps for the widget's
 * clock and temperature cells.
 */
public class TextConfig {
    /**
     * Defaults to 0, which as an ARGB colour is fully transparent.
     */
    private int textColor;
    /**
     * 0 until set.
     */
    private int textSize;
    /**
     * Starts as the system default typeface, so it is not null unless set to null.
     */
    private Typeface typeface = Typeface.DEFAULT;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
