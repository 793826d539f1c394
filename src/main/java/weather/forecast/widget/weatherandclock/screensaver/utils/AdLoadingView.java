/*
 * Draws an animated loading indicator: a scaled icon bitmap that bobs up and down, placed beside
 * (horizontal) or above (vertical) a text label, followed by zero to three dots. The constructor
 * fills sizes, colour and text from XML attributes, with density-scaled defaults as fallbacks, and
 * then init builds the paints, the icon, the text metrics and a repeating animator. Each animator
 * frame updates pointCount and translateY and requests a redraw, and onMeasure and onDraw read
 * those fields along with the cached text and icon sizes.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import weather.forecast.widget.weatherandclock.screensaver.R;

public class AdLoadingView extends View {

    public @interface LoadingViewOrientation {
        int HORIZONTAL = 0;
        int VERTICAL = 1;
    }

    private String mLoadingText;
    @LoadingViewOrientation
    private int orientation;

    private Paint mTextPaint;
    private Paint mPointPaint;
    private ValueAnimator valueAnimator;

    private Matrix mIconMatrix;
    private Bitmap mIconBitmap;

    private float baseLine;
    private float textWidth;
    private float textHeight;
    private float pointSize;
    private float pointsLength;
    private float mTextSize;
    private float mTextSpace;
    private float translateY = 0;
    /**
     * Largest downward shift of the icon, in raw pixels rather than dp; measurement reserves this
     * space so the bobbing icon stays inside the view.
     */
    private final float ICON_TRANSLATE_OFFSET = 20f;

    private Paint.FontMetrics fontMetrics;

    private int mTextColor = Color.WHITE;
    /**
     * Dots drawn in the current frame, from 0 to 3; the animator overwrites this, so the initial 3
     * only shows before it first runs.
     */
    private int pointCount = 3;
    private int iconSize;

    /**
     * These defaults are pixel values computed at runtime, because dp conversion needs the view's
     * resources.
     */
    private int DEFAULT_COLOR;
    private int DEFAULT_TEXT_SIZE;
    private String DEFAULT_TEXT;
    private int DEFAULT_TEXT_SPACE;
    private int DEFAULT_ICON_SIZE;
    private int DEFAULT_ORIENTATION;

    private void initDefault() {
        DEFAULT_COLOR = Color.parseColor("#66ffffff");
        DEFAULT_TEXT_SIZE = (int) dp2px(16);
        DEFAULT_TEXT = "Loading";
        DEFAULT_TEXT_SPACE = (int) dp2px(8);
        DEFAULT_ICON_SIZE = (int) dp2px(46);
        DEFAULT_ORIENTATION = LoadingViewOrientation.VERTICAL;
    }

    public AdLoadingView(Context context) {
        this(context, null);
    }

    public AdLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before the attribute reads, which fall back to these defaults when an attribute is
        // missing.
        initDefault();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdLoadingView);
        mLoadingText = typedArray.getString(R.styleable.AdLoadingView_loading_text);
        if(TextUtils.isEmpty(mLoadingText)){
            mLoadingText = DEFAULT_TEXT;
        }
        orientation = typedArray.getInt(R.styleable.AdLoadingView_loading_orientation, DEFAULT_ORIENTATION);
        mTextColor = typedArray.getColor(R.styleable.AdLoadingView_loading_text_color, DEFAULT_COLOR);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.AdLoadingView_loading_text_size, DEFAULT_TEXT_SIZE);
        iconSize = typedArray.getDimensionPixelSize(R.styleable.AdLoadingView_loading_icon_size, DEFAULT_ICON_SIZE);
        mTextSpace = typedArray.getDimensionPixelSize(R.styleable.AdLoadingView_loading_text_space, DEFAULT_TEXT_SPACE);

        typedArray.recycle();

        init();
    }

    /**
     * Neither this nor setTextSpace requests layout or a redraw; the new value is used at the next
     * measure and draw pass.
     */
    public void setOrientation(@LoadingViewOrientation int orientation) {
        this.orientation = orientation;
    }

    public void setTextSpace(float space) {
        mTextSpace = space;
    }

    /**
     * Rebuilds the bitmap at the new size but does not request layout, so the measured size stays
     * stale until something else triggers one.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        createIcon();
    }

    /**
     * Scales the decoded icon to iconSize wide and iconSize*29/38 high with integer division, e.g.
     * 92 px gives 70. The old bitmap is recycled first, and the decoded source is recycled unless
     * scaling returned that same object.
     */
    private void createIcon() {
        if(mIconBitmap != null && !mIconBitmap.isRecycled()){
            mIconBitmap.recycle();
        }
        Bitmap iconRes = BitmapFactory.decodeResource(getResources(), R.drawable.ss_ic_loading_icon);
        mIconBitmap = Bitmap.createScaledBitmap(iconRes, iconSize, iconSize * 29 / 38, true);
        if (iconRes != mIconBitmap && !iconRes.isRecycled()) {
            iconRes.recycle();
        }
    }

    private void init() {
        pointSize = dp2px(2.5f);
        // Each dot sits 2.5*pointSize after the previous one and has stroke width pointSize, so
        // three dots end 7.5 + 0.5 = 8 point sizes past the text.
        pointsLength = pointSize * 8;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(mTextColor);
        mPointPaint.setStrokeWidth(pointSize);

        createIcon();

        mIconMatrix = new Matrix();
        fontMetrics = mTextPaint.getFontMetrics();
        textWidth = mTextPaint.measureText(mLoadingText);
        textHeight = fontMetrics.bottom - fontMetrics.top;
        // Offset from a line's vertical centre to its baseline, e.g. ascent -30 and descent 8 give
        // 19 - 8 = 11, so text drawn at centreY + 11 is vertically centred.
        baseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        // One cycle runs the value from 0 to 3 over 1500 ms, and it repeats forever once started.
        valueAnimator = ValueAnimator.ofFloat(0f, 3f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Rounding gives no dots below 0.5, then 1, 2 and 3 dots as the value reaches 0.5,
                // 1.5 and 2.5.
                pointCount = Math.round(value);

                // Triangle wave: translateY climbs from 0 to ICON_TRANSLATE_OFFSET at 1.5 and
                // falls back to 0 at 3; e.g. 0.75 and 2.25 both give 10.
                if (value <= 1.5f) {
                    translateY = ICON_TRANSLATE_OFFSET * value / 1.5F;
                } else {
                    value -= 1.5f;
                    translateY = ICON_TRANSLATE_OFFSET - ICON_TRANSLATE_OFFSET * value / 1.5F;
                }

                postInvalidate();
            }
        });
        valueAnimator.setDuration(1500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST (wrap_content) derives a size from the content, capped by the parent;
        // EXACTLY and UNSPECIFIED use the spec size as given.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        float width;
        float height;

        if (parentWidthMode == MeasureSpec.AT_MOST) {
            if (orientation == LoadingViewOrientation.HORIZONTAL) {
                width = textWidth + mIconBitmap.getWidth() + mTextSpace + pointsLength + getPaddingLeft() + getPaddingRight();
            } else {
                width = Math.max(mIconBitmap.getWidth(), textWidth + pointsLength) + getPaddingLeft() + getPaddingRight();
            }

            width = Math.min(width, parentWidthSize);
        } else {
            width = parentWidthSize;
        }

        if (parentHeightMode == MeasureSpec.AT_MOST) {
            if (orientation == LoadingViewOrientation.HORIZONTAL) {
                // The icon is centred vertically and then shifted down by up to the offset, so an
                // offset is reserved on both sides to keep it symmetric.
                height = Math.max(mIconBitmap.getHeight() + ICON_TRANSLATE_OFFSET * 2, textHeight) + getPaddingTop() + getPaddingBottom();
            } else {
                height = textHeight + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + getPaddingTop() + getPaddingBottom();
            }

            height = Math.min(height, parentHeightSize);
        } else {
            height = parentHeightSize;
        }

        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float textLeft, textBottom;
        float pointsLeft, pointsTop;

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float contentCenterX = contentWidth / 2f;
        float contentCenterY = contentHeight / 2f;

        if (orientation == LoadingViewOrientation.HORIZONTAL) {
            float iconTranslationY = contentCenterY - mIconBitmap.getHeight() / 2f + getPaddingTop();

            // The icon, the gap, the text and the dot strip are centred horizontally as one block,
            // and the text and dots share the vertical centre line.
            float finalContentWidth = textWidth + mIconBitmap.getWidth() + mTextSpace + pointsLength;
            float contentLeft = (contentWidth - finalContentWidth) / 2 + getPaddingLeft();

            mIconMatrix.setTranslate(contentLeft, translateY + iconTranslationY);

            textLeft = contentLeft + mIconBitmap.getWidth() + mTextSpace;
            textBottom = baseLine + contentCenterY + getPaddingTop();

            pointsLeft = textLeft + textWidth;
            pointsTop = contentCenterY + getPaddingTop();
        } else {
            float finalContentHeight = textHeight + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET;
            // Centres the whole stack; the icon starts at contentTop and bobs down into the offset
            // gap left above the text.
            float contentTop = (contentHeight - finalContentHeight) / 2 + getPaddingTop();

            mIconMatrix.setTranslate(contentCenterX - mIconBitmap.getWidth() / 2 + getPaddingLeft(), translateY + contentTop);

            textLeft = contentCenterX - (textWidth + pointsLength) / 2 + getPaddingLeft();
            // The centre of the text row plus baseLine gives the baseline that vertically centres
            // the text in that row.
            textBottom = contentTop + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + textHeight / 2f + baseLine;

            pointsLeft = textLeft + textWidth;
            pointsTop = contentTop + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + textHeight / 2f;
        }


        // Flat x,y pairs as drawPoints expects; with pointCount 0 the array is empty and no dots
        // are drawn.
        float[] points = new float[pointCount * 2];

        for (int i = 0; i < pointCount * 2; i++) { // 偶数写x坐标，奇数写y坐标
            if (i % 2 == 0) {
                pointsLeft = pointsLeft + pointSize * 2.5F;
                points[i] = pointsLeft;
            } else {
                points[i] = pointsTop;
            }
        }

        // The icon is drawn last, so it sits on top, and it uses the text paint, whose alpha also
        // applies to the bitmap.
        canvas.drawText(mLoadingText, textLeft, textBottom, mTextPaint);
        canvas.drawPoints(points, mPointPaint);
        canvas.drawBitmap(mIconBitmap, mIconMatrix, mTextPaint);
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    /**
     * 结束动画
     */
    public void stopAnimation() {
        // Cancelling keeps the last dot count and offset and does not redraw, so the view shows
        // that frame until it is next invalidated.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }


    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
