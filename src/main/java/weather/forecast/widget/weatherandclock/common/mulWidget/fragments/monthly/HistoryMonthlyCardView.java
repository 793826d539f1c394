/*
 * fillData copies the months and the scaling extremes into fields and invalidates, and onDraw
 * reads them on the next frame. The width is split evenly among the months, and the fixed bands
 * are measured in text lines. Month names sit at the top, the temperature band runs from two to
 * eight lines down, and the rain band lies beneath it with the day counts at the bottom.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.monthly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * The monthly history chart: one column per month with its short name, a bar from the average
 * low to the average high (scaled between the year's lowest low and highest high, both labelled),
 * and below it a bar of the rainy days scaled to the rainiest month.
 */
public class HistoryMonthlyCardView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used to turn dp sizes into pixels.
     */
    private final float density;
    private List<MonthForecast> months = new ArrayList<>();
    private int hot;
    private int low;
    private float rainDay;

    public HistoryMonthlyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
        tempPaint.setColor(0xFFFFB74D);
        rainPaint.setColor(0xFF64B5F6);
    }

    /**
     * Shows the months; hot, low and rainDay are the year's extremes that scale the bars. The
     * cityId names the city the months belong to; temperatures follow the app's unit setting.
     */
    public void fillData(List<MonthForecast> months, int hot, int low, float rainDay, int cityId) {
        // The list is copied, so later changes to the caller's list do not show until fillData
        // runs again.
        this.months = new ArrayList<>(months);
        this.hot = hot;
        this.low = low;
        this.rainDay = rainDay;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is always 190dp, for example 570px at density 3,
        // whatever the spec asks.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (190 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (months.isEmpty()) {
            return;
        }
        // Month names come from the device locale; getMonth is taken as 1 to 12, so month 1 maps
        // to index 0.
        String[] names = new DateFormatSymbols().getShortMonths();
        // For example, 12 months on a 720px view give 60px columns, and each bar is a third of a
        // column wide, centred on x.
        float column = getWidth() / (float) months.size();
        float line = 14 * density;
        float tempTop = 2 * line;
        float tempBottom = 8 * line;
        float rainBottom = getHeight() - line;
        // At least 1, so a year whose hot equals its low does not divide by zero.
        float span = Math.max(1, hot - low);
        for (int i = 0; i < months.size(); i++) {
            MonthForecast mf = months.get(i);
            float x = column * i + column / 2;
            // Temperatures map linearly onto the band: with low 0 and hot 30, a 15° high sits
            // halfway between tempTop and tempBottom.
            float yHigh = tempBottom - (mf.getHighTemp() - low) / span * (tempBottom - tempTop);
            float yLow = tempBottom - (mf.getLowTemp() - low) / span * (tempBottom - tempTop);
            canvas.drawText(names[mf.getMonth() - 1], x, line, textPaint);
            // The bottom is kept at least 1dp below the top, so a month whose high equals its low
            // still shows a thin bar.
            canvas.drawRect(x - column / 6, yHigh, x + column / 6, Math.max(yLow, yHigh + density), tempPaint);
            // Only the month holding the year's extreme gets a label; if several months tie, each
            // one is labelled.
            if (mf.getHighTemp() == hot) {
                canvas.drawText(MonthForecast.showTemp(getContext(), hot), x, yHigh - density * 3, textPaint);
            }
            if (mf.getLowTemp() == low) {
                canvas.drawText(MonthForecast.showTemp(getContext(), low), x, yLow + line, textPaint);
            }
            // Rain bars scale against rainDay over the space between tempBottom and two lines
            // above rainBottom, so 6 of 12 rainy days fills half; a rainDay of 0 or less draws no
            // bar.
            float rainHeight = rainDay > 0 ? mf.getRainDay() / rainDay * (rainBottom - tempBottom - 2 * line) : 0;
            canvas.drawRect(x - column / 6, rainBottom - rainHeight, x + column / 6, rainBottom, rainPaint);
            // The count is rounded to a whole day under the bar, so 7.6 shows 8.
            canvas.drawText(String.valueOf(Math.round(mf.getRainDay())), x, rainBottom + line * 0.8f, textPaint);
        }
    }
}
