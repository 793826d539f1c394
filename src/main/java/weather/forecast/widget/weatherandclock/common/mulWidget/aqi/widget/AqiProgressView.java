/*
 * Draws an animated circular gauge for an AQI value: a 270-degree track, a coloured arc over it,
 * the counted number and an icon chosen from the value. setMaxProgress sets the value, picks the
 * arc colour and icon through AqiResourceUtils, and resets the drawing state; without that call,
 * no icon is drawn. startAnimation then runs two phases: first the arc sweeps while mProgress
 * counts from 0 to the value over one second, then the number slides down while the icon grows.
 * onDraw only reads mProgress, mTextY and mIconScale, which the animators write before requesting
 * a redraw. A listener given to setListener receives the callbacks of the second phase only.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils.AqiResourceUtils;

/**
 * 圆形动画Progress - aqi动画
 */
public class AqiProgressView extends View {

    /**
     * These sizes are in dp and are converted to pixels by dp2px in init and onMeasure.
     */
    private final int DEFAULT_RADIUS = 50;
    private final int DEFAULT_ARC_WIDTH = 5;
    private final int DEFAULT_ICON_WIDTH = 63;
    private final int DEFAULT_ICON_HEIGHT = 68;

    private float mProgress = 0;

    private Paint mArcProgressPaint;
    private Paint mArcBgPaint;
    private Paint mProgressTextPaint;


    private Bitmap mIconBitmap;
    private Matrix matrix;

    private RectF mArcRect;

    private int mRadius;
    private float mArcWidth;

    private AnimatorListenerAdapter listener;

    /**
     * This is both the animation target and the denominator of the arc sweep, so the arc is full
     * when mProgress reaches it.
     */
    private float mMaxProgress = 200;

    public void setMaxProgress(float maxProgress) {
        mMaxProgress = maxProgress;
        mArcProgressPaint.setColor(AqiResourceUtils.getColorByAqi(mMaxProgress));

        // The previous icon is released before the one for the new value is decoded, so repeated
        // calls do not pile up bitmaps.
        if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
            mIconBitmap.recycle();
            mIconBitmap = null;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AqiResourceUtils.getIconByAqi(mMaxProgress));
        mIconBitmap = Bitmap.createScaledBitmap(bitmap, mIconWidth, mIconHeight, true);
        // createScaledBitmap can return the source itself when no scaling is needed, so the source
        // is recycled only when it is a different object.
        if (bitmap != mIconBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Zeroes progress, text offset and icon scale, so the new value shows only once
        // startAnimation runs.
        reSetStatus();
    }


    private int mIconWidth;
    private int mIconHeight;
    private float mTextY;
    /**
     * Starts at 0, so the icon stays invisible until the second phase scales it up.
     */
    private float mIconScale = 0f;

    private int viewWidth;
    private int viewHeight;

    private Context mContext;

    public AqiProgressView(Context context) {
        this(context, null);
    }

    public AqiProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. The side is twice the radius plus twice the stroke
        // width, which is 110dp (for example 220px at density 2), so the stroke centred on the
        // circle fits inside.
        int viewSize = (int) (dp2px(mContext, DEFAULT_RADIUS) * 2 + dp2px(mContext, DEFAULT_ARC_WIDTH) * 2);
        setMeasuredDimension(viewSize, viewSize);
    }

    private void init() {
        mRadius = (int) dp2px(mContext, DEFAULT_RADIUS);
        mArcWidth = dp2px(mContext, DEFAULT_ARC_WIDTH);

        mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcProgressPaint.setStyle(Paint.Style.STROKE);
        mArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcProgressPaint.setStrokeWidth(mArcWidth);

        mArcBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcBgPaint.setStyle(Paint.Style.STROKE);
        mArcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcBgPaint.setColor(Color.parseColor("#54FFFFFF"));
        mArcBgPaint.setStrokeWidth(mArcWidth);

        mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressTextPaint.setColor(Color.WHITE);
        mProgressTextPaint.setTextSize(dp2px(mContext, 20));
        mProgressTextPaint.setTextAlign(Paint.Align.CENTER);
        mProgressTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        mArcRect = new RectF();

        mIconWidth = (int) dp2px(mContext, DEFAULT_ICON_WIDTH);
        mIconHeight = (int) dp2px(mContext, DEFAULT_ICON_HEIGHT);

        matrix = new Matrix();
    }

    // dip to px
    private float dp2px(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        int cx = viewWidth / 2;
        int cy = viewHeight / 2;

        // The arc square is recomputed from the current size on every draw. Android angles run
        // clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves a 90-degree gap at
        // the bottom. The coloured arc sweeps 270 * mProgress / mMaxProgress, so 100 of 200 gives
        // 135 degrees.
        mArcRect.left = cx - mRadius;
        mArcRect.right = cx + mRadius;
        mArcRect.top = cy - mRadius;
        mArcRect.bottom = cy + mRadius;

        //画弧形区域背景
        canvas.drawArc(mArcRect, 135, 270, false, mArcBgPaint);

        //画指示弧形
        canvas.drawArc(mArcRect, 135, 270 * (mProgress / mMaxProgress), false, mArcProgressPaint);


        // The cast truncates rather than rounds, so 87.9 is shown as 87.
        String iconText = String.valueOf((int) mProgress);

        int mIconCenterWidth = mIconWidth / 2;
        int mIconCenterHeight = mIconHeight / 2;
        if (mIconBitmap != null) {
            // Scales about the icon's own centre, then shifts it so that centre sits on the view
            // centre. At scale 0 the icon has no visible size.
            matrix.setScale(mIconScale, mIconScale, mIconCenterWidth, mIconCenterHeight);
            matrix.postTranslate((viewWidth - mIconWidth) / 2, (viewHeight - mIconHeight) / 2);
            canvas.drawBitmap(mIconBitmap, matrix, null);
        }

        // Adding half the text height and subtracting its bottom puts the text's vertical centre
        // at cy + mTextY. The number therefore starts centred and drops as mTextY grows.
        Paint.FontMetrics fontMetrics = mProgressTextPaint.getFontMetrics();
        // textPaint.bottom -- top 中就是该文字的高度
        float textY = cy + mTextY + ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
        canvas.drawText(iconText, cx, textY, mProgressTextPaint);

    }

    private ValueAnimator mContentAnimator;
    private ValueAnimator mCircleAnimator;
    public void startAnimation() {
        // Cancelling still delivers onAnimationEnd, which calls startTextAnimation, so the content
        // animator is checked after this one.
        if (mCircleAnimator != null && mCircleAnimator.isRunning()) {
            mCircleAnimator.cancel();
        }

        if (mContentAnimator != null && mContentAnimator.isRunning()) {
            mContentAnimator.cancel();
        }


        // Resetting here makes a restart begin from an empty arc, even mid-animation.
        reSetStatus();


        mCircleAnimator = ValueAnimator.ofFloat(0, mMaxProgress);
        mCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                // Each animated value triggers a redraw, and postInvalidate may be called from any
                // thread.
                postInvalidate();
            }
        });

        mCircleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The second phase starts only when the arc phase ends, including when it is
                // cancelled.
                startTextAnimation();
            }
        });

        mCircleAnimator.setDuration(1000);
        mCircleAnimator.start();
    }

    private void reSetStatus() {
        mProgress = 0;
        mTextY = 0;
        mIconScale = 0;
        postInvalidate();
    }

    private void startTextAnimation() {
        // No duration is set, so this phase uses the ValueAnimator default. mTextY goes from 0 to
        // 0.9 times the radius.
        mContentAnimator = ValueAnimator.ofFloat(0, mRadius * 0.9f);
        mContentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTextY = (float) animation.getAnimatedValue();
                // Scale starts at 0.3 when mTextY is 0. At the end, mTextY / mRadius is 0.9, which
                // gives 0.3 + 0.81 * 0.7 = 0.867.
                mIconScale = 0.3f + (mTextY / mRadius * 0.9f) * 0.7f;
                postInvalidate();
            }
        });

        if (null != listener) {
            // The listener is attached to each new content animator, so it sees only the second
            // phase. A listener set during a run applies from the next run.
            mContentAnimator.addListener(listener);
        }

        mContentAnimator.start();
    }

    public void setListener(AnimatorListenerAdapter listener) {
        this.listener = listener;
    }


}
