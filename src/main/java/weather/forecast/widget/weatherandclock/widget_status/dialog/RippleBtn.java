/*
 * A TextView that draws a white ring behind its text. The ring is driven by a repeating 0-to-1
 * animator that is created on attach and dropped by stop or detach. onDraw draws the ring only
 * while mAnimator exists, so after stop the ring is gone and only the text is drawn.
 */
package weather.forecast.widget.weatherandclock.widget_status.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "Clean" button of the uninstall pop-up: a ring widens and fades around it over and over,
 * from the time it is shown until stop().
 */
public class RippleBtn extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleBtn(Context context) {
        this(context, null);
    }

    public RippleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffffffff);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on each attach, so a button that is stopped and then reattached
        // starts rippling again.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                // Each frame stores the fraction and requests a redraw, which is what moves the
                // ring.
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** Ends the ripple; the button stays as it is. */
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // The fraction is reset and the view redrawn so the last ring frame does not stay on
        // screen.
        mFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator != null) {
            // Alpha runs from 96 at the start of a cycle down to 0 at its end; a fraction of 0.5
            // gives 48.
            mPaint.setAlpha((int) (96 * (1f - mFraction)));
            // The radius grows from 60% to 100% of half the smaller side: for a 200x100 view it is
            // 30 at the start, 40 halfway and 50 at the end.
            float radius = Math.min(getWidth(), getHeight()) / 2f * (0.6f + 0.4f * mFraction);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        // super runs after the circle so the text is painted on top of the ring.
        super.onDraw(canvas);
    }
}
