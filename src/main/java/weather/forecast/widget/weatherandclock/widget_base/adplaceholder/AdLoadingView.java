/*
 * Draws a loading indicator made of an icon bitmap that moves up and down, a text label, and up to
 * three dots that appear one by one. The constructor reads styled attributes with fallback
 * defaults, then init builds the paints, the scaled icon, the cached text metrics and a repeating
 * animator. The animator's listener writes pointCount and translateY, and onDraw reads them on
 * each frame. onMeasure and onDraw share the same cached sizes, so wrap-content measuring and
 * drawing lay out the icon, text and dots either side by side or stacked vertically.
 * startAnimation and stopAnimation drive the animator.
 */
package weather.forecast.widget.weatherandclock.widget_base.adplaceholder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import weather.forecast.widget.weatherandclock.widget_base.R;

public class AdLoadingView extends View {
    private Paint mTextPaint;
    private Paint mPointPaint;
    private Bitmap mIconBitmap;
    private Matrix mIconMatrix;
    private Paint.FontMetrics fontMetrics;
    private String mLoadingText;
    private float baseLine;
    private float textHeight;
    private float textWidth;
    private float pointsLength;
    private float pointSize;
    private float mTextSpace;
    private ValueAnimator valueAnimator;
    private float translateY = 0;
    /**
     * Largest downward shift of the icon during the animation, as a raw pixel value; onMeasure
     * reserves room for it.
     */
    private final float ICON_TRANSLATE_OFFSET = 20;
    private int mTextColor = Color.WHITE;
    private float mTextSize;
    /**
     * Number of dots drawn, from 0 to 3. It starts at 3, so the view shows three dots until the
     * animator first updates it.
     */
    private int pointCount = 3;
    private int iconSize;
    private int orientation;
    private int DEFAULT_TEXT_SPACE;
    private int DEFAULT_COLOR;
    private int DEFAULT_TEXT_SIZE;
    private String DEFAULT_TEXT;
    private int DEFAULT_ICON_SIZE;
    private int DEFAULT_ORIENTATION;

    /**
     * The defaults need getResources() for dp conversion, so they are computed at runtime. This
     * must run before the attributes are read, because the defaults are the fallbacks.
     */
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

    public void setOrientation(@LoadingViewOrientation int orientation) {
        this.orientation = orientation;
    }

    public void setTextSpace(float space) {
        this.mTextSpace = space;
    }

    public void setIconSize(int size) {
        this.iconSize = size;
        createIcon();
    }

    private void createIcon() {
        // Recycles the previous icon before replacing it, so repeated setIconSize calls do not
        // keep old bitmaps alive.
        if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
            mIconBitmap.recycle();
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_icon);
        // Keeps the icon's height at 29/38 of its width, with integer division. For example,
        // iconSize 46 gives a height of 46*29/38 = 35.
        mIconBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize * 29 / 38, true);
        // createScaledBitmap can return the source bitmap itself, so the decoded bitmap is
        // recycled only when it is a different object from the icon now in use.
        if (bitmap != mIconBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public AdLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefault();
        // When attrs is null, as in the one-argument constructor, every lookup below returns its
        // default.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdLoadingView);
        mLoadingText = typedArray.getString(R.styleable.AdLoadingView_loading_text);
        // Both a missing and an empty loading_text fall back to the default label.
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = DEFAULT_TEXT;
        }
        orientation = typedArray.getInt(R.styleable.AdLoadingView_loading_orientation, DEFAULT_ORIENTATION);
        mTextColor = typedArray.getColor(R.styleable.AdLoadingView_loading_text_color, DEFAULT_COLOR);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.AdLoadingView_loading_text_size, DEFAULT_TEXT_SIZE);
        iconSize = typedArray.getDimensionPixelSize(R.styleable.AdLoadingView_loading_icon_size, DEFAULT_ICON_SIZE);
        mTextSpace = typedArray.getDimensionPixelSize(R.styleable.AdLoadingView_loading_text_space, DEFAULT_TEXT_SPACE);
        typedArray.recycle();
        // init must come after the attributes are read, because the paints and the icon use the
        // color, size and iconSize read above.
        init();
    }

    @IntDef({LoadingViewOrientation.HORIZONTAL, LoadingViewOrientation.VERTICAL})
    public @interface LoadingViewOrientation {

        int HORIZONTAL = 0x0;
        int VERTICAL = 0x1;
    }

    private void init() {
        pointSize = dp2px(2.5f);
        // Width reserved for the dots. onDraw places the dot centres 2.5, 5 and 7.5 pointSize past
        // the text, and each dot's stroke extends half a pointSize further, which ends at exactly
        // 8 pointSize.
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
        //文本内容宽度
        textWidth = mTextPaint.measureText(mLoadingText);
        textHeight = fontMetrics.bottom - fontMetrics.top;
        // Offset from the vertical centre of the text band down to the baseline. For example,
        // ascent -15 and descent 4 give 19/2 - 4 = 5.5, so drawing at centre + 5.5 centres the
        // glyphs.
        baseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        // One cycle runs 0 to 3 over 1500 ms and repeats forever.
        valueAnimator = ValueAnimator.ofFloat(0f, 3f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Rounding gives 0 dots below 0.5, then 1, 2 and 3 dots at 0.5, 1.5 and 2.5.
                pointCount = Math.round(value);
                // translateY rises from 0 to the offset during the first half of the cycle and
                // falls back during the second. At 0.75 it is 10, and at 2.25 it is 20 -
                // 0.75*20/1.5 = 10.
                if (value <= 1.5f) {
                    translateY = value * ICON_TRANSLATE_OFFSET / 1.5f;
                } else {
                    value -= 1.5f;
                    translateY = ICON_TRANSLATE_OFFSET - (value * ICON_TRANSLATE_OFFSET / 1.5f);
                }
                // postInvalidate can be called from any thread; it schedules the redraw that picks
                // up the new pointCount and translateY.
                postInvalidate();
            }
        });
        valueAnimator.setDuration(1500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float preferredWidth, preferredHeight;
        // Content size is used only for AT_MOST (wrap_content), capped to the spec size. EXACTLY
        // and UNSPECIFIED both take the spec size directly.
        if (widthMode == MeasureSpec.AT_MOST) {
            //水平方向
            if (orientation == LoadingViewOrientation.HORIZONTAL) {
                preferredWidth = (mIconBitmap.getWidth() + textWidth + mTextSpace + pointsLength + getPaddingLeft() + getPaddingRight());
            } else {
                preferredWidth = (Math.max(mIconBitmap.getWidth(), textWidth + pointsLength) + getPaddingLeft() + getPaddingRight());
            }
            preferredWidth = Math.min(preferredWidth, widthSize);
        } else {
            preferredWidth = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            /**
             * 计算高度
             * 这里我们的高度还需要额外的考虑 动画的高度 和 垂直方向跳动情况
             * */
            if (orientation == LoadingViewOrientation.HORIZONTAL) {
                // In horizontal mode the icon is centred, so room for the full offset is reserved
                // both above and below it.
                preferredHeight = Math.max(mIconBitmap.getHeight() + ICON_TRANSLATE_OFFSET * 2,
                        textHeight) + getPaddingTop() + getPaddingBottom();
            } else {
                // In vertical mode the offset is reserved once, between the icon and the text.
                preferredHeight = (textHeight + mIconBitmap.getHeight() +
                        mTextSpace + ICON_TRANSLATE_OFFSET + getPaddingTop() + getPaddingBottom());
            }
            preferredHeight = Math.min(preferredHeight, heightSize);
        } else {
            preferredHeight = heightSize;
        }
        setMeasuredDimension((int) preferredWidth, (int) preferredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         * 布局分两水平和垂直方向两种
         * 计算显示文本和图片位置
         * */
        float textCenterX, textY;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = width / 2.0f;
        float cy = height / 2.0f;
        float pointStartX, pointStartY;
        if (orientation == LoadingViewOrientation.HORIZONTAL) {
            // Centres the icon vertically; translateY is then added, so the icon moves downward
            // from that point.
            float iconY = (cy - mIconBitmap.getHeight() / 2.0f) + getPaddingTop();
            float targetWidth = mIconBitmap.getWidth() + textWidth + mTextSpace + pointsLength;
            // Centres the whole row (icon, space, text, dots) inside the padded width.
            float startOffsetX = (width - targetWidth) / 2 + getPaddingLeft();
            mIconMatrix.setTranslate(startOffsetX, iconY + translateY);
            // textCenterX holds the text's left x, because mTextPaint keeps the default left
            // alignment.
            textCenterX = startOffsetX + mIconBitmap.getWidth() + mTextSpace;
            textY = cy + baseLine + getPaddingTop();
            pointStartX = textCenterX + textWidth;
            pointStartY = cy + getPaddingTop();

        } else {
            float targetHeight = textHeight + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET;
            // Centres the stacked block vertically. The stack is icon, animation gap, text space,
            // then text.
            float startOffsetY = (height - targetHeight) / 2 + getPaddingTop();
            mIconMatrix.setTranslate(cx - mIconBitmap.getWidth() / 2 + getPaddingLeft(), startOffsetY + translateY);
            textCenterX = cx - (textWidth + pointsLength) / 2.0f + getPaddingLeft();
            // The top of the text band plus half of textHeight gives the band's centre, and
            // baseLine shifts that centre down to the drawing baseline.
            textY = startOffsetY + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + textHeight / 2.0f + baseLine;
            pointStartX = textCenterX + textWidth;
            pointStartY = startOffsetY + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + textHeight / 2.0f;
        }
        // Stores the dots as x,y pairs. A pointCount of 0 gives an empty array, so no dots are
        // drawn.
        float[] pointPoints = new float[pointCount * 2];
        for (int index = 0; index < pointCount * 2; index++) {
            if (index % 2 == 0) {
                // Advances pointStartX before storing it, so the first dot sits one step (2.5
                // pointSize) right of the text end.
                pointPoints[index] = pointStartX = pointStartX + pointSize * 2.5f;
            } else {
                pointPoints[index] = pointStartY;
            }
        }
        canvas.drawText(mLoadingText, textCenterX, textY, mTextPaint);
        canvas.drawPoints(pointPoints, mPointPaint);
        // The icon is drawn with mTextPaint, so the text colour's alpha also applies to the
        // bitmap.
        canvas.drawBitmap(mIconBitmap, mIconMatrix, mTextPaint);
    }

    public void startAnimation() {
        // Skips start while the animator is running, so a second call does not restart the cycle.
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    public void stopAnimation() {
        if (valueAnimator != null) {
            // cancel leaves pointCount and translateY at their last values, so the view stays
            // frozen on that frame.
            valueAnimator.cancel();
        }
    }

    private float dp2px(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

}
