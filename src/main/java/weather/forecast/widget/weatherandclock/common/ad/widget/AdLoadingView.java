/*
 * Draws a loading indicator made of a bouncing icon, a text label and up to three dots, arranged
 * in a row or a column. The constructor reads XML attributes, falling back to dp-based defaults,
 * then init builds the paints, the scaled icon and the text metrics once. onMeasure sizes
 * wrap_content from those values and onDraw positions each piece inside the padding. One repeating
 * ValueAnimator drives both the dot count and the icon's vertical offset and redraws the view on
 * every frame; startAnimation and stopAnimation control it.
 */
package weather.forecast.widget.weatherandclock.common.ad.widget;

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

import weather.forecast.widget.weatherandclock.common.R;

public class AdLoadingView extends View {
	private int orientation;
	private float mTextSize;
	private int iconSize;
	private float mTextSpace;
	private Bitmap mIconBitmap;
	private Paint mTextPaint;
	private String mLoadingText;

	private int DEFAULT_COLOR;
	private int DEFAULT_TEXT_SIZE;
	private String DEFAULT_TEXT;
	private int DEFAULT_TEXT_SPACE;
	private int DEFAULT_ICON_SIZE;
	private int DEFAULT_ORIENTATION;
	/**
	 * Current downward offset of the icon in px, from 0 to ICON_TRANSLATE_OFFSET, set by the
	 * animator.
	 */
	private float translateY = 0;
	/**
	 * The bounce height is in raw pixels, not dp; onMeasure and onDraw reserve this space so the
	 * icon stays inside its area.
	 */
	private final float ICON_TRANSLATE_OFFSET = 20f;
	private int mTextColor = 0xFFFFFFFF;

	private Paint mPointPaint;

	/**
	 * Number of dots drawn, from 0 to 3, taken from the rounded animator value.
	 */
	private int pointCount = 3;
	private ValueAnimator valueAnimator;
	private float textWidth;

	/**
	 * Dot diameter in px, used as the stroke width of the point paint.
	 */
	private float pointSize;
	private float pointsLength;
	private Matrix mIconMatrix;
	private float textHeight;
	private Paint.FontMetrics fontMetrics;
	/**
	 * Offset from a vertical centre line to the text baseline that centres the glyph box on that
	 * line.
	 */
	private float baseLine;

	/**
	 * Converts the defaults from dp using the current display density, so they must be set before
	 * any attribute lookup uses them.
	 */
	private void initDefault(Context context) {
		DEFAULT_COLOR = Color.parseColor("#ffffff");
		DEFAULT_TEXT_SIZE = (int) dp2px(16f);
		DEFAULT_TEXT = context.getResources().getString(R.string.updating_weather_data);
		DEFAULT_TEXT_SPACE = (int) dp2px(4);
		DEFAULT_ICON_SIZE = (int) dp2px(23);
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
		initDefault(context);
		// A missing or empty loading_text attribute falls back to the default string.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdLoadingView);
		mLoadingText = ta.getString(R.styleable.AdLoadingView_loading_text);
		if (TextUtils.isEmpty(mLoadingText)) {
			mLoadingText = DEFAULT_TEXT;
		}
		orientation = ta.getInt(R.styleable.AdLoadingView_loading_orientation, DEFAULT_ORIENTATION);
		mTextColor = ta.getColor(R.styleable.AdLoadingView_loading_text_color, DEFAULT_COLOR);
		mTextSize = ta.getDimensionPixelSize(R.styleable.AdLoadingView_loading_text_size, DEFAULT_TEXT_SIZE);
		iconSize = ta.getDimensionPixelSize(R.styleable.AdLoadingView_loading_icon_size, DEFAULT_ICON_SIZE);
		mTextSpace = ta.getDimensionPixelSize(R.styleable.AdLoadingView_loading_text_space, DEFAULT_TEXT_SPACE);
		ta.recycle();
		// init has to run after the attributes are read, because the paints, icon and metrics are
		// built from them.
		init();
	}

	public void setOrientation(@LoadingViewOrientation int orientation) {
		this.orientation = orientation;
	}

	public void setTextSpace(float spacePx) {
		this.mTextSpace = spacePx;
	}

	public void setIconSize(int iconSizePx) {
		this.iconSize = iconSizePx;
		createIcon();
	}

	/**
	 * Recycles the old bitmap, then scales the resource to iconSize wide and 29/38 of that high,
	 * so 38 px gives 29 px. The source is recycled unless createScaledBitmap returned the same
	 * object.
	 */
	private void createIcon() {
		if (null != mIconBitmap && !mIconBitmap.isRecycled()) {
			mIconBitmap.recycle();
		}
		Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ss_ic_loading_icon);
		mIconBitmap = Bitmap.createScaledBitmap(src, iconSize, 29 * iconSize / 38, true);
		if (src != mIconBitmap && !src.isRecycled()) {
			src.recycle();
		}
	}

	private void init() {

		pointSize = dp2px(2.5f);
		// Three dots are placed 2.5 dot sizes apart, so the last one is centred 7.5 dot sizes past
		// the text and its edge ends at 8.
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
		// ascent is negative, so with ascent -15 and descent 4 the result is 19/2 - 4 = 5.5.
		baseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

		// The animated value runs from 0 to 3 over 1500 ms. Rounding it gives the dot count, and
		// translateY rises linearly to 20 at 1.5 and falls back to 0 at 3. For example, 0.75 gives
		// 1 dot and an offset of 10.
		valueAnimator = ValueAnimator.ofFloat(0, 3f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float val = (float) animation.getAnimatedValue();
				pointCount = Math.round(val);
				if (val <= 1.5f) {
					translateY = ICON_TRANSLATE_OFFSET * val / 1.5f;
				} else {
					translateY = ICON_TRANSLATE_OFFSET - ICON_TRANSLATE_OFFSET * (val - 1.5f) / 1.5f;
				}

				// postInvalidate can be called from any thread, unlike invalidate.
				postInvalidate();
			}
		});
		valueAnimator.setDuration(1500);
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mMeasureWidth, mMeasureHeight;
		int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only AT_MOST (wrap_content) is computed from content; EXACTLY and UNSPECIFIED take the
		// given size unchanged.
		if (parentWidthMode == MeasureSpec.AT_MOST) {
			if (orientation == LoadingViewOrientation.HORIZONTAL) {
				mMeasureWidth = (int) (mIconBitmap.getWidth() + mTextSpace + textWidth + pointsLength + getPaddingLeft() + getPaddingRight());
			} else {
				mMeasureWidth = (int) (Math.max(mIconBitmap.getWidth(), textWidth + pointsLength) + getPaddingLeft() + getPaddingRight());
			}
			mMeasureWidth = Math.min(mMeasureWidth, parentWidthSize);
		} else {
			mMeasureWidth = parentWidthSize;
		}
		if (parentHeightMode == MeasureSpec.AT_MOST) {
			if (orientation == LoadingViewOrientation.HORIZONTAL) {
				// Row: height leaves room for the full downward bounce on the icon, or uses the
				// text height if that is larger.
				mMeasureHeight = (int) (Math.max(mIconBitmap.getHeight() + ICON_TRANSLATE_OFFSET * 2, textHeight) + getPaddingTop() + getPaddingBottom());
			} else {
				// Column: icon, one bounce offset, spacing and text are stacked.
				mMeasureHeight = (int) (textHeight + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + getPaddingTop() + getPaddingBottom());
			}
			mMeasureHeight = Math.min(mMeasureHeight, parentHeightSize);
		} else {
			mMeasureHeight = parentHeightSize;
		}
		setMeasuredDimension(mMeasureWidth, mMeasureHeight);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float iconLeft, iconTop;
		float textX, textY;
		float pointDrawX, pointDrawY;
		// Everything is positioned within the area inside the padding.
		int pWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int pHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float pWidthCenter = pWidth / 2f;
		float pHeightCenter = pHeight / 2f;
		if (orientation == LoadingViewOrientation.HORIZONTAL) {
			iconTop = pHeightCenter - mIconBitmap.getHeight() / 2f + getPaddingTop();
			float contentWidth = mIconBitmap.getWidth() + mTextSpace + textWidth + pointsLength;
			// The whole row of icon, spacing, text and dots is centred horizontally; the icon is
			// centred vertically before the bounce is added.
			iconLeft = (pWidth - contentWidth) / 2f + getPaddingLeft();
			mIconMatrix.setTranslate(iconLeft, iconTop + translateY);
			textX = iconLeft + mIconBitmap.getWidth() + mTextSpace;
			// The baseline is centred using baseLine, plus a fixed 10 px.
			textY = pHeightCenter + baseLine + getPaddingTop() + 10;
			pointDrawX = textX + textWidth;
			pointDrawY = pHeightCenter + getPaddingTop();
		} else {
			// The column's height includes the bounce offset, and the text sits below the icon's
			// lowest point, so the bouncing icon never reaches the text.
			float contentHeight = mIconBitmap.getHeight() + mTextSpace + textHeight + ICON_TRANSLATE_OFFSET;
			iconTop = (pHeight - contentHeight) / 2 + getPaddingTop();
			iconLeft = pWidthCenter - mIconBitmap.getWidth() / 2 + getPaddingLeft();
			mIconMatrix.setTranslate(iconLeft, iconTop + translateY);
			textX = pWidthCenter - (textWidth + pointsLength) / 2f + getPaddingLeft();
			textY = iconTop + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + textHeight / 2f + baseLine;
			pointDrawX = textX + textWidth;
			pointDrawY = iconTop + mIconBitmap.getHeight() + mTextSpace + ICON_TRANSLATE_OFFSET + textHeight / 2f;
		}

		// Builds x,y pairs for drawPoints, with the first dot 2.5 dot sizes past the text end; a
		// pointCount of 0 gives an empty array and no dots.
		float[] pointsArray = new float[pointCount * 2];
		for (int i = 0; i < pointCount * 2; i++) {
			if (i % 2 == 0) {
				pointDrawX += pointSize * 2.5f;
				pointsArray[i] = pointDrawX;
			} else {
				pointsArray[i] = pointDrawY;
			}

		}
		canvas.drawText(mLoadingText, textX, textY, mTextPaint);
		canvas.drawPoints(pointsArray, mPointPaint);
		// Drawn last, so the icon paints over the text and dots.
		canvas.drawBitmap(mIconBitmap, mIconMatrix, mTextPaint);
	}

	public void startAnimation() {
		// The isRunning check means repeated calls do not restart the cycle.
		if (valueAnimator != null && !valueAnimator.isRunning())
			valueAnimator.start();
	}

	public void stopAnimation() {
		// Cancel keeps the last translateY and pointCount, so the view stays drawn in that frame.
		if (valueAnimator != null)
			valueAnimator.cancel();
	}

	private float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
