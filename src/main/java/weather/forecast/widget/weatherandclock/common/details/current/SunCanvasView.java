/*
 * Draws a sun-path card: a dashed upper semicircle with the sunrise and sunset times at its two
 * ends, the length of daylight in the middle, and a sun icon plus a filled wedge showing how far
 * the sun has moved along the arc. fillData reads today's entry from the shared WeatherData
 * singleton and turns its sunrise and sunset into times of day. It passes them to
 * CalculatePhaseData and keeps the SunPhaseData that results. The phase becomes an angle from 0 to
 * 180 degrees, which a one-second ValueAnimator grows from 0 while invalidating, so onDraw
 * repaints the icon and wedge at each step. onMeasure must run before drawing, because it sets the
 * arc radius that every position depends on.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.utils.TimeUtils;
import weather.forecast.widget.weatherandclock.common.details.utils.WeatherDataFormat;

public class SunCanvasView extends View {
    private Context mContext;
    private Paint mHalfCirclePaint,mHalfDotLinePaint,mStartEndDotPaint,mBottomLinePaint,mTimePaint,mDescPaint,mDaytimeValuePaint,
            mDaytimeDescPaint,mSunImgPaint;
    private int circleLineWidth,bottomLineWidth,timeMarginTop,timeTextHeight,descMarginTop, descTextHeight,
            viewPaddingTop,viewPaddingLeft,viewPaddingRight,viewPaddingBottom,daytimeValueHeight,daytimeDescMarginTopHeight,
            daytimeDescHeight,arcRadius,leftRightDis;
    /**
     * sunRiseWL and sunSetWL are treated as epoch milliseconds, since they are passed to new Date.
     * The three relative values are milliseconds since local midnight, from 0 up to just under
     * 86,400,000.
     */
    private long sunRiseWL,sunSetWL,relativeSunRiseL, relativeSunSetL, relativeNowL;
    private CalculatePhaseData calculatePhaseData;
    private SunPhaseData sunPhaseData;
    private String daytimeStr,sunriseStr,sunsetStr;
    private RectF circleRectF;
    private Bitmap sunBitmap;
    /**
     * Sun position on the arc in degrees: 0 is the left (sunrise) end, 90 the top and 180 the
     * right (sunset) end; the animator rewrites it on every frame.
     */
    private double iconAngle;
    private Typeface robotCondensed,lightCondensed;


    public SunCanvasView(Context context) {
        super(context);
        init(context);
    }

    public SunCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SunCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // initDimens must run before initPaint, because the paints read the stroke widths and text
        // heights it sets; in the other order they would all get 0.
        initDimens();
        initPaint();
        initRect();
        // Placeholders shown until fillData finds usable data for today.
        sunriseStr = "--";
        sunsetStr = "--";
        daytimeStr = "--";
        sunBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_card_sun);
    }

    private void initRect(){
        circleRectF = new RectF();
    }

    private void initPaint() {
        mHalfCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHalfCirclePaint.setColor(getResources().getColor(R.color.sun_card_circle_color));
        mHalfCirclePaint.setStyle(Paint.Style.FILL);

        mHalfDotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHalfDotLinePaint.setColor(getResources().getColor(R.color.sun_card_dot_line_color));
        mHalfDotLinePaint.setStyle(Paint.Style.STROKE);
        mHalfDotLinePaint.setStrokeWidth(circleLineWidth);
        // Dash pattern of 4dp drawn and then a 6dp gap, repeated; phase 0 starts the arc with a
        // dash.
        PathEffect effects = new DashPathEffect(new float[]{dp2px(4), dp2px(6),dp2px(4), dp2px(6)},0);
        mHalfDotLinePaint.setPathEffect(effects);

        mStartEndDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStartEndDotPaint.setColor(getResources().getColor(R.color.sun_card_small_dot_color));

        mBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomLinePaint.setColor(getResources().getColor(R.color.sun_card_bottom_line_color));
        mBottomLinePaint.setStyle(Paint.Style.STROKE);
        mBottomLinePaint.setStrokeWidth(bottomLineWidth);

        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setColor(getResources().getColor(R.color.sun_card_time_color));
        mTimePaint.setTypeface(robotCondensed);
        // The text size is 4/3 of the stored height, so a 12dp height gives a 16dp text size.
        mTimePaint.setTextSize(timeTextHeight * (4f / 3));

        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(getResources().getColor(R.color.sun_card_desc_color));
        mDescPaint.setTypeface(lightCondensed);
        mDescPaint.setTextSize(descTextHeight * (4f / 3));

        mDaytimeValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDaytimeValuePaint.setColor(getResources().getColor(R.color.sun_card_daytime_value_color));
        mDaytimeValuePaint.setTypeface(robotCondensed);
        mDaytimeValuePaint.setTextSize(daytimeValueHeight);

        mDaytimeDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDaytimeDescPaint.setColor(getResources().getColor(R.color.sun_card_daytime_desc_color));
        mDaytimeDescPaint.setTypeface(lightCondensed);
        mDaytimeDescPaint.setTextSize(daytimeDescHeight);

    }

    private void initDimens() {
        leftRightDis = dp2px(33);
        viewPaddingLeft = 0;
        viewPaddingRight = 0;
        viewPaddingTop = dp2px(12);
        viewPaddingBottom = dp2px(6);
        circleLineWidth = dp2px(1);
        bottomLineWidth = dp2px(1);

        timeMarginTop = dp2px(12);
        timeTextHeight = dp2px(12);
        descMarginTop = dp2px(12);
        descTextHeight = dp2px(10);

        daytimeValueHeight = dp2px(12);
        daytimeDescMarginTopHeight = dp2px(10);
        daytimeDescHeight = dp2px(12);
    }

    private int dp2px(float dp) {
        return CommonUtils.dip2px(mContext, dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth_ = MeasureSpec.getSize(widthMeasureSpec);
        // The arc radius: half of the width left after the side margins.
        // For example, a 360px width with a 33px margin gives (360 - 66) / 2 = 147. The measured
        // height includes only one radius, because just the upper half of the circle is drawn.
        arcRadius = (viewWidth_ - leftRightDis * 2) / 2;
        int viewHeight = viewPaddingTop + arcRadius + bottomLineWidth
                + timeMarginTop + timeTextHeight + descMarginTop + descTextHeight + viewPaddingBottom;
        setMeasuredDimension(viewWidth_, viewHeight);
    }

    //---------------get data
    public void fillData() {
        onRefresh();
    }

    /**
     * Returns the forecast day whose observation date, parsed as yyyy-MM-dd, falls in the 24-hour
     * window starting at TimeUtils.getZeroTime(). The first match wins, and the method returns
     * null when no day matches. A day whose date cannot be parsed is logged and skipped rather
     * than ending the search.
     */
    private WeatherData.Day getTodayWeather(WeatherData weatherData){
        ArrayList<WeatherData.Day> dayList = weatherData.getDayForecast().getDays();
        SimpleDateFormat sdfDateFormatFactory = new SimpleDateFormat("yyyy-MM-dd");
        for(WeatherData.Day item: dayList){
            try {
                Date date = sdfDateFormatFactory.parse(item.getObservationTime());
                long timeInMills = date.getTime();
                long currentY0Mills = TimeUtils.getZeroTime();
                // The window is half-open: a day starting exactly 86,400,000 ms after the start
                // belongs to the next day.
                if(timeInMills >= currentY0Mills && timeInMills < currentY0Mills + 86400000L){
                    return item;
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    private void onRefresh() {
        WeatherData weatherData = WeatherData.getInstance();

        // When the data isn't usable or there is no entry for today, every field keeps its
        // previous value, so the "--" placeholders or the last shown values stay on screen.
        if (weatherData.isCanUse()) {
            WeatherData.Day day = getTodayWeather(weatherData);
            if(day == null ){
                return;
            }
            sunRiseWL =  WeatherDataFormat.getSunTimeMillisSeconds(day.getSunRiseMills());
            sunSetWL =  WeatherDataFormat.getSunTimeMillisSeconds(day.getSunSetMills());

            // Needs sunRiseWL and sunSetWL set first, since the relative times are computed from
            // them.
            initRelativeTime();

            // after today's sunset, show tomorrow's sun times
            if (relativeNowL > relativeSunSetL) {
                // Both absolute times move forward one day so the calculation gets the coming
                // sunrise and sunset; the relative times are then recomputed from the shifted
                // values.
                sunRiseWL = sunRiseWL + 86400000L;
                sunSetWL = sunSetWL + 86400000L;
                relativeSunRiseL = getSunTimeL(sunRiseWL);
                relativeSunSetL = getSunTimeL(sunSetWL);
            }

            // A new calculator is made on each refresh. All five inputs must be set before
            // calculatePhaseData() runs, because getSunPhaseData() is read right after it.
            calculatePhaseData = new CalculatePhaseData(mContext);
            calculatePhaseData.setSunRiseL(sunRiseWL);
            calculatePhaseData.setSunSetL(sunSetWL);
            calculatePhaseData.setRelativeSunRiseL(relativeSunRiseL);
            calculatePhaseData.setRelativeSunSetL(relativeSunSetL);
            calculatePhaseData.setRelativeNowL(relativeNowL);
            calculatePhaseData.calculatePhaseData();
            sunPhaseData = calculatePhaseData.getSunPhaseData();
            sunriseStr = sunPhaseData.getSunRiseText();
            sunsetStr = sunPhaseData.getSunSetText();
            // datTime is treated as tenths of an hour: a value of 125 shows as 12.5 followed by
            // the R.string.ramadan_hr text.
            daytimeStr = sunPhaseData.getDatTime()/10.0 + mContext.getString(R.string.ramadan_hr);
            // phasePercent is on a 0–1000 scale mapped to 0–180 degrees: 500 gives 180*500/1000 =
            // 90, the top of the arc.
            iconAngle = 180*sunPhaseData.getPhasePercent()/1000f;
            // The animation runs from 0 to that angle over 1000 ms, so each refresh restarts the
            // sun from the sunrise end. The final angle stored just above is overwritten by the
            // animated values.
            ValueAnimator animator = ValueAnimator.ofFloat(0, (float) iconAngle);
            animator.setDuration(1000);
            //添加属性动画监听器
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    iconAngle = (float) animation.getAnimatedValue();
                    // Schedules onDraw, which reads the updated iconAngle for the icon and wedge.
                    invalidate();
                }
            });
            animator.start();
        }
    }

    private void initRelativeTime() {
        relativeSunRiseL = getSunTimeL(sunRiseWL);
        relativeSunSetL = getSunTimeL(sunSetWL);
        relativeNowL = getCurrentCityHourLong();
    }

    /**
     * Keeps only the time of day in the default time zone, as milliseconds since midnight, and
     * drops any milliseconds within the second. For 06:30:15 this gives 6*3,600,000 + 30*60,000 +
     * 15*1,000 = 23,415,000. The int arithmetic stays below 86,400,000, well inside int range.
     */
    private long getSunTimeL(long timeL) {
        Date date = new Date(timeL);
        int hours = date.getHours();
        int minutes = date.getMinutes();
        int seconds = date.getSeconds();
        return hours*1000*60*60 + minutes*1000*60 + seconds*1000;
    }

    /**
     * This is the local time of day in milliseconds since midnight. The result is always below
     * 86,400,000, on the same scale as the values from getSunTimeL.
     */
    private long getCurrentCityHourLong() {
        Calendar gc = new GregorianCalendar();
        Calendar calendar = gc;
        calendar.setTime(new Date());
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        return hours*1000*60*60 + minutes*1000*60 + seconds*1000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw half circle
        circleRectF.left = leftRightDis;
        circleRectF.top = viewPaddingTop;
        circleRectF.right = getWidth() - leftRightDis;
        circleRectF.bottom = viewPaddingTop + arcRadius * 2;
        //dash line
        canvas.drawArc(circleRectF, 0, -180, false, mHalfDotLinePaint);
        // draw bottom line
        canvas.drawLine(0, viewPaddingTop + arcRadius, getWidth(), viewPaddingTop + arcRadius, mBottomLinePaint);
        // draw time
        canvas.drawText(sunriseStr, leftRightDis - mTimePaint.measureText(sunriseStr) / 2,
                viewPaddingTop + arcRadius + timeMarginTop + timeTextHeight,
                mTimePaint);
        // draw sunrise
        canvas.drawText(getResources().getString(R.string.sunrise),
                leftRightDis - mDescPaint.measureText(getResources().getString(R.string.sunrise)) / 2,
                viewPaddingTop + arcRadius + timeMarginTop + timeTextHeight + descMarginTop + descTextHeight,
                mDescPaint);
        // Mirrors the sunrise text around the right end of the arc, at getWidth() - leftRightDis.
        canvas.drawText(sunsetStr,
                getWidth() - leftRightDis - mTimePaint.measureText(sunsetStr) / 2,
                viewPaddingTop + arcRadius + timeMarginTop + timeTextHeight,
                mTimePaint);
        canvas.drawText(getResources().getString(R.string.sunset),
                getWidth() - leftRightDis - mDescPaint.measureText(getResources().getString(R.string.sunset)) / 2,
                viewPaddingTop + arcRadius + timeMarginTop + timeTextHeight + descMarginTop + descTextHeight,
                mDescPaint);
        // Centred horizontally, with its baseline halfway between the top of the arc and the
        // bottom line.
        canvas.drawText(daytimeStr,
                (getWidth() - mDaytimeValuePaint.measureText(daytimeStr)) / 2,
                viewPaddingTop + arcRadius/2,
                mDaytimeValuePaint);
        canvas.drawText(getResources().getString(R.string.daytime).toUpperCase(),
                (getWidth() - mDaytimeDescPaint.measureText(getResources().getString(R.string.daytime).toUpperCase())) / 2,
                viewPaddingTop + arcRadius/2 + daytimeDescMarginTopHeight + daytimeDescHeight,
                mDaytimeDescPaint);
        // The icon and wedge are drawn only for a phase above 0 and at most 1000; otherwise only
        // the empty arc shows.
        if(sunPhaseData != null && sunPhaseData.getPhasePercent()>0 && sunPhaseData.getPhasePercent() <=1000){
            //phase+
            double sunMoveLengthX = arcRadius;
            double sunMoveLengthY = arcRadius;
            double circleDegreeX = iconAngle*Math.PI/180;
            double circleDegreeY = iconAngle*Math.PI/180;
            // The point on the arc for angle θ from the left end is x = leftRightDis + r(1 - cos
            // θ), y = viewPaddingTop + r(1 - sin θ), and half the bitmap size is subtracted to
            // centre the icon there. With r = 147 and θ = 90, x = leftRightDis + 147, the arc's
            // midpoint, and y = viewPaddingTop, its top.
            float sunImgStartX = (float) (sunMoveLengthX - sunMoveLengthX * Math.cos(circleDegreeX) + leftRightDis - sunBitmap.getWidth()/2);
            float sunImgStartY = (float) (sunMoveLengthY - sunMoveLengthY * Math.sin(circleDegreeY)) + viewPaddingTop - sunBitmap.getHeight()/2;
            canvas.drawBitmap(sunBitmap, sunImgStartX,sunImgStartY, mSunImgPaint);
            //phase-
            canvas.drawArc(circleRectF, -180, (float) iconAngle, true, mHalfCirclePaint);
        }
        //start node
        canvas.drawCircle(leftRightDis, viewPaddingTop + arcRadius, dp2px(4), mStartEndDotPaint);
        //end node
        canvas.drawCircle(getWidth() - leftRightDis, viewPaddingTop + arcRadius, dp2px(4), mStartEndDotPaint);
    }

}
