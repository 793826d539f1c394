/*
 * Draws an animated check mark: a white circle sweeps round, then a two-stroke tick grows inside
 * it. Each onDraw draws the current frame and posts the next one until the mark is complete. The
 * finished mark then reveals the image given to setAnimView by sliding it in.
 * setContentTextLineNum sets the mark's size, and onMeasure reads it. The frame counter never
 * resets, so the animation runs once for each view instance.
 */
package weather.forecast.widget.weatherandclock.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The "applied" check mark of the success dialog: a circle is drawn, then the tick inside it,
 * frame by frame; when the tick is complete the row's image slides in beside it.
 * The mark is as tall as the promotion text beside it (two lines at least).
 */
public class DrawHookView extends View {
    /**
     * Frames in each phase: FRAMES for the circle, then FRAMES for the tick, so 40 frames in all.
     * At about 16 ms each, that is roughly 640 ms.
     */
    private static final int FRAMES = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int frame;
    /**
     * Never below 2, since setContentTextLineNum clamps it.
     */
    private int contentLines = 2;
    private LinearLayout animLayout;
    private ImageView animImage;

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp wide, so 6 px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The row holding this mark and the image that slides in along it once the tick is drawn. */
    public void setAnimView(LinearLayout layout, ImageView image) {
        animLayout = layout;
        animImage = image;
        // The image stays hidden until the tick completes. onDraw then shows it once, because it
        // checks that the image is not already VISIBLE.
        image.setVisibility(INVISIBLE);
    }

    /** Sizes the mark to the given number of lines of the promotion text. */
    public void setContentTextLineNum(int lines) {
        // A value of 0 or 1 becomes 2. Layout is requested only when the value really changes, so
        // repeated calls with the same count cost nothing.
        lines = Math.max(2, lines);
        if (lines != contentLines) {
            contentLines = lines;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mark is 20 dp per line. For example, 3 lines at density 2 gives 3 × 20 × 2 = 120 px.
        // resolveSize lets an exact or smaller spec from the parent win over this size.
        int size = (int) (contentLines * 20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth();
        // The circle is inset by the stroke width on each side so the stroke is not clipped at the
        // view's edges.
        float d = Math.min(getWidth(), getHeight()) - 2 * half;
        float left = (getWidth() - d) / 2;
        float top = (getHeight() - d) / 2;
        oval.set(left, top, left + d, top + d);
        // first half of the frames: the circle; second half: the two strokes of the tick
        canvas.drawArc(oval, -90, 360f * Math.min(frame, FRAMES) / FRAMES, false, paint);
        // tick stays 0 up to frame 20, then rises to 1 at frame 40. For example, frame 30 gives
        // tick 0.5.
        float tick = Math.max(0, frame - FRAMES) / (float) FRAMES;
        float x1 = left + d * 0.27f, y1 = top + d * 0.52f;
        float x2 = left + d * 0.44f, y2 = top + d * 0.68f;
        float x3 = left + d * 0.74f, y3 = top + d * 0.36f;
        // The first stroke grows over tick 0 to 0.5 and the second over 0.5 to 1. At tick 0.75,
        // first = 1 and second = 0.5.
        float first = Math.min(1f, tick * 2);
        canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, paint);
        if (tick > 0.5f) {
            float second = tick * 2 - 1;
            canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, paint);
        }
        // After frame 40 no further redraw is posted, so the animation stops.
        if (frame < 2 * FRAMES) {
            frame++;
            postInvalidateDelayed(16);
        } else if (animImage != null && animImage.getVisibility() != VISIBLE) {
            animImage.setVisibility(VISIBLE);
            AnimationSet slideIn = new AnimationSet(true);
            slideIn.addAnimation(new AlphaAnimation(0f, 1f));
            // The image starts half the row's width to the left and fades in as it slides back to
            // its place, over 300 ms.
            slideIn.addAnimation(new TranslateAnimation(-animLayout.getWidth() / 2f, 0, 0, 0));
            slideIn.setDuration(300);
            animImage.startAnimation(slideIn);
        }
    }
}
