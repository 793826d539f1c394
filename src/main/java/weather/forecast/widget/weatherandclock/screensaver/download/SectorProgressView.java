/*
 * A custom view that draws a download's progress as a pie. A translucent full oval fills the view,
 * and an opaque white sector grows clockwise over it in proportion to the percent last set.
 */
package weather.forecast.widget.weatherandclock.screensaver.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a pie: a faint full circle and a sector filled clockwise from twelve
 * o'clock to the given percent.
 */
public class SectorProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mPercent;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0..100. */
    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval fills the view's bounds, so a view that is not square draws an ellipse rather
        // than a circle.
        mOval.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(0x55FFFFFF);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(Color.WHITE);
        // -90 degrees is twelve o'clock, and the sweep scales 0..100 to 0..360 degrees; for
        // example, 25 percent sweeps 90 degrees, to three o'clock. Passing true draws lines to the
        // centre, giving a filled wedge.
        canvas.drawArc(mOval, -90, 360 * mPercent / 100f, true, mPaint);
    }
}
