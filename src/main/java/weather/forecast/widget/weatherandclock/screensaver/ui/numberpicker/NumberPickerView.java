/*
 * A custom view showing a wheel of two-digit values from 0 to android:max, drawn in three rows
 * with the current value in the middle row. Taps move the value by one step, wrapping around, and
 * content() brings any out-of-range neighbour back into range for display.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A wheel of the two-digit values 0..android:max: the current value in the middle, its
 * neighbours dimmed above and below. A tap on the upper half steps back, on the lower half
 * forward, wrapping round at either end.
 */
public class NumberPickerView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMax;
    private int mValue;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // Without an android:max attribute the range is 0..59, which suits minutes or seconds.
        mMax = a.getInt(0, 59);
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The shown text of the current value, e.g. "05". */
    public String getContentByCurrValue() {
        return content(mValue);
    }

    private String content(int value) {
        // Adding mMax + 1 before the modulo wraps the value -1 around. With max 59, content(-1)
        // becomes (-1 + 60) % 60 = 59, giving "59", and content(60) gives "00".
        return String.format(Locale.US, "%02d", (value + mMax + 1) % (mMax + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / 3f;
        float x = getWidth() / 2f;
        // Centres the text vertically in its row: ascent is negative, so subtracting half of
        // descent + ascent moves the baseline below the row's middle.
        float baseline = row / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = -1; i <= 1; i++) {
            mPaint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            canvas.drawText(content(mValue + i), x, row * (i + 1) + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Adding mMax is the same as subtracting one, modulo mMax + 1. With max 59, value 0
            // and a tap in the top half give (0 + 59) % 60 = 59, and value 59 with a tap in the
            // bottom half gives 0.
            mValue = (mValue + (event.getY() < getHeight() / 2f ? mMax : 1)) % (mMax + 1);
            invalidate();
        }
        return true;
    }
}
