/*
 * Draws a forecast of up to seven days as equal-width columns, each with weekday, date, weather
 * icon, high and low temperature labels, an umbrella icon and a precipitation percentage, plus two
 * line charts joining the daily highs and lows with a dot per day. fillData must run first: it
 * fills the per-day arrays and the temperature range, and until then onDraw paints nothing. Each
 * onDraw recomputes column width, pixels per degree and both paths from the current size.
 * startDrawAnim drives progress and phase, which onDraw reads to fade in each column and reveal
 * the lines from left to right.
 */
package weather.forecast.widget.weatherandclock.common.briefreport.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renrafen.lib.tools.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;

public class BriefReportTrendView extends View {

    private int weekNameTextSize;

    private Paint weekNamePaint;

    private int weekNameTopPadding;

    private int dateNameTopPadding;

    private int dateNameTextSize;
    private Paint dateNamePaint;

    private Paint pointPaint;

    private Paint tempLinePaint;

    private Paint tempTextPaint;

    private Paint imagePaint;

    private Paint textPaint;
    private Context context;
    private Rect iconRect;
    private int pointRadius;
    private int dayTotalCount;
    private String[] dateName;
    private String[] weekName;
    private int[] weatherIcon;
    private int[] tempLow;
    private int[] tempHigh;
    private int[] probabilityOfPrecipitation;

    private static final int DEFAULT_DAY_TOTAL_COUNT = 7;
    /**
     * Start as sentinels beyond any real reading, so the first day's high and low replace them;
     * fillData only ever widens them.
     */
    private int maxTemp = -999;
    private int minTemp = 999;
    private int iconTopPadding;
    private int tempTopBottomPadding;
    private int pointTopPadding;
    private int viewHeight;
    private int viewWidth;
    private int tempTextSize;
    private boolean isFillData = false;
    private int iconSize;
    /**
     * Pixels per degree for the charts, set in calculate; a temperature t sits at pointTopPadding
     * + (maxTemp - t) * tempOneHigh, so maxTemp lies on the pointTopPadding line.
     */
    private int tempOneHigh;
    private int umbrellaIconSize;
    private Rect umbrellaRect;
    private int itemWidth;
    private int probabilityOfPrecipitationTextSize;
    private int umbrellaIconTopBottomPadding;
    private int probabilityOfPrecipitationBottomPadding;
    private Path highTempPath;
    private Path lowTempPath;
    /**
     * Animation state written by startDrawAnim: phase runs 0 to 1 and sets how much of each line
     * is visible, progress runs 0 to dayTotalCount and sets how far each column has faded in.
     */
    private float phase = 0.0f;
    private float progress = 0f;
    private ValueAnimator valueAnimator;
    private float highPathLength;
    private float lowPathLength;

    public BriefReportTrendView(Context context) {
        this(context, null);
    }

    public BriefReportTrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BriefReportTrendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initData();
    }

    private void init(Context context) {
        this.context = context;
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);

        tempLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempLinePaint.setStrokeWidth(ToolUtils.dp2px(context, 1));
        tempLinePaint.setStyle(Paint.Style.STROKE);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = createPaint();
        tempTextPaint = createPaint();
        weekNamePaint = createPaint();
        dateNamePaint = createPaint();
        highTempPath = new Path();
        lowTempPath = new Path();

        iconRect = new Rect();
        umbrellaRect = new Rect();

        pointRadius = ToolUtils.dp2px(context, 3);
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        return paint;
    }

    private void initData() {
        weekNameTopPadding = ToolUtils.dp2px(context, 13);
        weekNameTextSize = ToolUtils.dp2px(context, 10);

        dateNameTopPadding = weekNameTopPadding + weekNameTextSize + ToolUtils.dp2px(context, 7);
        dateNameTextSize = ToolUtils.dp2px(context, 10);

        iconTopPadding = ToolUtils.dp2px(context, 10);
        iconSize = ToolUtils.dp2px(context, getResources().getInteger(R.integer.report_one_week_icon_size));

        tempTopBottomPadding = ToolUtils.dp2px(context, 10);
        tempTextSize = ToolUtils.dp2px(context, 10);

        umbrellaIconSize = ToolUtils.dp2px(context, 12);
        umbrellaIconTopBottomPadding = ToolUtils.dp2px(context, 6);

        probabilityOfPrecipitationTextSize = ToolUtils.dp2px(context, 12);
        probabilityOfPrecipitationBottomPadding = ToolUtils.dp2px(context, 8);

        // Y of the highest temperature: below weekday, date, icon and the high label, with half
        // the padding. In dp before rounding this is 13+10+7 for the date top, +10 date, +10 plus
        // iconSize for the icon, then +5 +10, so 65 dp plus the icon size.
        pointTopPadding = dateNameTopPadding + dateNameTextSize + iconTopPadding + iconSize + tempTopBottomPadding / 2 + tempTextSize;

        textPaint.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        textPaint.setTextSize(probabilityOfPrecipitationTextSize);

        weekNamePaint.setTextSize(weekNameTextSize);
        weekNamePaint.setTypeface(TextRenderUtil.getTypeface(context, "roboto_medium.ttf"));

        dateNamePaint.setTypeface(TextRenderUtil.getTypeface(context, "roboto_light.ttf"));
        dateNamePaint.setTextSize(dateNameTextSize);

        tempTextPaint.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
        tempTextPaint.setTextSize(tempTextSize);
    }

    public void fillData(WeatherData weatherData) {
        WeatherData.DayForecast dayForecast = weatherData.getDayForecast();
        ArrayList<WeatherData.Day> days = dayForecast.getDays();

        dayTotalCount = days.size();

        // Only the first seven days are shown, so every per-day array has at most seven entries.
        if (dayTotalCount > DEFAULT_DAY_TOTAL_COUNT) {
            dayTotalCount = DEFAULT_DAY_TOTAL_COUNT;
        }

        tempHigh = new int[dayTotalCount];
        tempLow = new int[dayTotalCount];
        weekName = new String[dayTotalCount];
        dateName = new String[dayTotalCount];
        weatherIcon = new int[dayTotalCount];
        probabilityOfPrecipitation = new int[dayTotalCount];

        // Observation times are parsed as yyyy-MM-dd, then formatted twice: with a
        // country-dependent date pattern and as the short weekday name.
        SimpleDateFormat dateParseFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils.getDateFormatByCountry(context),
                Locale.getDefault());
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE");

        for (int i = 0; i < dayTotalCount; i++) {
            WeatherData.Day d = days.get(i);
            WeatherData.Day.DayTime dayTime = d.getDayTime();

            int th = dayTime.getHighTemperature();
            if (th > maxTemp) {
                maxTemp = th;
            }
            int tl = dayTime.getLowTemperature();
            if (tl < minTemp) {
                minTemp = tl;
            }
            tempHigh[i] = th; // up
            tempLow[i] = tl; // down
            probabilityOfPrecipitation[i] = d.getProbabilityOfPrecipitation();

            weatherIcon[i] = dayTime.getWeatherIcon();

            try {
                Date date = dateParseFormat.parse(d.getObservationTime());
                dateName[i] = dateFormat.format(date);
                weekName[i] = weekFormat.format(date);
            } catch (ParseException e) {
                // A time that does not parse still gets a column, with -- in place of date and
                // weekday.
                e.printStackTrace();
                dateName[i] = "--";
                weekName[i] = "--";
            }
        }
        isFillData = true;
    }


    /**
     * Builds a dash of the full path length followed by an equal gap and offsets into it by length
     * times (1 - phase). With length 300: phase 0 gives offset 300, starting in the gap so nothing
     * shows; phase 0.5 gives 150, so the first 150 px are drawn; phase 1 draws the whole line.
     */
    private PathEffect createPathEffect(float pathLength, float phase) {
        return new DashPathEffect(new float[]{pathLength, pathLength}, pathLength - phase * pathLength);
    }

    private void cratePath() {
        // rebuilt on every draw, so drop the previous frame's lines
        highTempPath.reset();
        lowTempPath.reset();
        // Both lines start at the first day's column centre; the loop below only adds segments
        // from the second day on.
        highTempPath.moveTo(itemWidth / 2, pointTopPadding + (maxTemp - tempHigh[0]) * tempOneHigh);
        lowTempPath.moveTo(itemWidth / 2, pointTopPadding + (maxTemp - tempLow[0]) * tempOneHigh);

        for (int i = 0; i < dayTotalCount; i++) {
            float x = (float) (itemWidth * i + itemWidth / 2.0);
            // Example: maxTemp 30, a high of 25 and 8 px per degree put the point 40 px below
            // pointTopPadding.
            float y = pointTopPadding + (maxTemp - tempHigh[i]) * tempOneHigh;

            if (i == 0) {
            } else {
                highTempPath.lineTo(x, y);
                tempLinePaint.setColor(0xFFFF4949);
            }

            x = (float) (itemWidth * i + itemWidth / 2.0);
            y = pointTopPadding + (maxTemp - tempLow[i]) * tempOneHigh;
            if (i == 0) {
            } else {
                lowTempPath.lineTo(x, y);
                tempLinePaint.setColor(0xFF3CB4DC);
            }

        }

        // Lengths are measured only after the paths are complete, since the dash effect in onDraw
        // needs the full length to hide or reveal each line.
        PathMeasure measureHighPath = new PathMeasure(highTempPath, false);
        PathMeasure measureLowPath = new PathMeasure(lowTempPath, false);
        highPathLength = measureHighPath.getLength();
        lowPathLength = measureLowPath.getLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without fillData the arrays are null, so nothing is drawn.
        if (isFillData) {
            // Layout and paths are rebuilt every frame from the current width and height, so a
            // size change takes effect on the next draw.
            calculate();
            tempLinePaint.setPathEffect(createPathEffect(highPathLength, phase));

            for (int i = 0; i < dayTotalCount; i++) {
                //week
                float x = (float) (itemWidth * i + ((itemWidth - weekNamePaint.measureText(weekName[i])) * 1.0 / 2.0));
                float y = weekNameTopPadding + weekNameTextSize;
                canvas.drawText(weekName[i], x, y, weekNamePaint);

                //date
                x = (float) (itemWidth * i + ((itemWidth - dateNamePaint.measureText(dateName[i])) / 2.0));
                y = dateNameTopPadding + dateNameTextSize;
                canvas.drawText(dateName[i], x, y, dateNamePaint);

                //icon
                y = y + iconTopPadding;
                x = (float) (itemWidth * i + ((itemWidth - iconSize) / 2.0));
                iconRect.set((int) x, (int) y, (int) (x + iconSize), (int) (y + iconSize * 83 / 100));

                int wid = weatherIcon[i];
                int rid = BriefReportManager.getWeatherImageId(wid);
                Drawable iconDrawable = context.getResources().getDrawable(rid);
                // The cast expects a bitmap drawable; any other drawable type here would throw
                // ClassCastException.
                BitmapDrawable bd = (BitmapDrawable) iconDrawable;
                Bitmap iconBitmap = null;
                if (bd != null) {
                    iconBitmap = bd.getBitmap();
                }
                if (iconBitmap != null) {
                    canvas.drawBitmap(iconBitmap, null, iconRect, imagePaint);
                }


                //temp up
                tempTextPaint.setAlpha(getAlpha(i));
                x = (float) (itemWidth * i + (itemWidth - tempTextPaint.measureText(tempHigh[i] + "°")) * 1.0 / 2.0);
                y = pointTopPadding - tempTopBottomPadding;
                canvas.drawText(tempHigh[i] + "°", x, getTextTransY(y, i), tempTextPaint);
                //temp down
                tempTextPaint.setTextSize(tempTextSize);
                x = (float) (itemWidth * i + ((itemWidth - tempTextPaint.measureText(tempLow[i] + "°")) * 1.0 / 2.0));
                // The low label sits below the lowest possible point, the minTemp level, by one
                // padding plus the text height, so it stays under both lines.
                y = pointTopPadding + (maxTemp - minTemp) * tempOneHigh + tempTopBottomPadding + tempTextSize;
                canvas.drawText(tempLow[i] + "°", x, getTextTransY(y, i), tempTextPaint);

                //umbrella
                x = (float) (itemWidth * i + ((itemWidth - umbrellaIconSize) / 2.0));
                // The umbrella row follows the low label's unshifted baseline y, so it does not
                // slide.
                y = y + tempTopBottomPadding;
                umbrellaRect.set((int) x, (int) y, (int) (x + umbrellaIconSize), (int) (y + umbrellaIconSize));

                Drawable umbrellaDrawable = context.getResources().getDrawable(R.drawable.ic_umbrella);
                BitmapDrawable ubd = (BitmapDrawable) umbrellaDrawable;
                Bitmap umbrellaBitmap = null;
                if (bd != null) {
                    umbrellaBitmap = ubd.getBitmap();
                }
                if (umbrellaBitmap != null) {
                    canvas.drawBitmap(umbrellaBitmap, null, umbrellaRect, imagePaint);
                }

                //probabilityOfPrecipitation
                x = (float) (itemWidth * i + ((itemWidth - textPaint.measureText(probabilityOfPrecipitation[i] + "%")) / 2.0));
                y = y + umbrellaIconSize + umbrellaIconTopBottomPadding + probabilityOfPrecipitationBottomPadding;
                canvas.drawText(probabilityOfPrecipitation[i] + "%", x, y, textPaint);
            }


            // Lines are stroked after the columns, each with its own colour and a dash effect
            // sized to its own length.
            tempLinePaint.setColor(0xFFFF4949);
            canvas.drawPath(highTempPath, tempLinePaint);
            tempLinePaint.setColor(0xFF3CB4DC);
            tempLinePaint.setPathEffect(createPathEffect(lowPathLength, phase));
            canvas.drawPath(lowTempPath, tempLinePaint);

            // Dots are drawn last so they cover the line joints, and they share each column's fade
            // with its labels.
            for (int i = dayTotalCount - 1; i >= 0; i--) {
                float x = (float) (itemWidth * i + itemWidth / 2.0);
                float y = pointTopPadding + (maxTemp - tempLow[i]) * tempOneHigh;
                int alpha = getAlpha(i);

                pointPaint.setAlpha(alpha);
                canvas.drawCircle(x, y, pointRadius, pointPaint);


                y = pointTopPadding + (maxTemp - tempHigh[i]) * tempOneHigh;
                canvas.drawCircle(x, y, pointRadius, pointPaint);
            }

        }

    }

    private void calculate() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Integer column width; with a 700 px view and seven days each column is 100 px, and any
        // remainder is left empty at the right.
        itemWidth = (int) (viewWidth * 1.0 / dayTotalCount);

        // Height left for the chart after subtracting the rows above the top point and those below
        // the lowest point.
        int availableHeight = viewHeight
                - (pointTopPadding + iconTopPadding + tempTextSize + umbrellaIconTopBottomPadding * 2
                + umbrellaIconSize + probabilityOfPrecipitationTextSize + probabilityOfPrecipitationBottomPadding);
        // Spreads the temperature range over that height, then subtracts a resource-tuned amount:
        // 200 px over a 10-degree range gives 20, and a fit value of 2 leaves 18 px per degree;
        // the int cast drops fractions.
        tempOneHigh = (int) (availableHeight * 1.0 / (maxTemp - minTemp) - getResources().getInteger(R.integer.report_one_week_temp_one_high_fit));

        cratePath();
    }

    /**
     * Column i is hidden until progress passes i, fades in linearly over the next unit and stays
     * opaque from i + 1; at progress 2.5 column 1 is 255, column 2 is 127 and column 3 is 0.
     */
    private int getAlpha(int i) {
        int alpha = 0;
        if (progress >= i + 1) {
            alpha = 255;
        } else if (progress > i) {
            alpha = (int) (((progress - i)) * 255);
        }
        return alpha;
    }

    /**
     * Shifts a label 30 px down and removes the shift over the same unit of progress as its fade;
     * at progress 2.5 column 2 is still 15 px low.
     */
    private float getTextTransY(float y, int i) {
        float maxOffsetY = 30.f;
        y += maxOffsetY;
        if (progress >= i + 1) {
            y -= maxOffsetY;
        } else if (progress > i) {
            y -= (progress - i) * maxOffsetY;
        }
        return y;
    }

    public void startDrawAnim() {
        destroyAnim();
        // Animates from 0 to the day count so one unit of progress equals one column; phase is the
        // same value scaled to 0..1 for the line reveal.
        valueAnimator = ValueAnimator.ofFloat(0, dayTotalCount);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                phase = (value) / dayTotalCount;
                progress = value;
                postInvalidate();
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(1500);
        valueAnimator.start();
    }

    /**
     * Only a running animator is cancelled and dropped, so restarting or detaching stops the
     * previous one from driving redraws.
     */
    private void destroyAnim() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window so it no longer requests redraws.
        destroyAnim();
    }
}
