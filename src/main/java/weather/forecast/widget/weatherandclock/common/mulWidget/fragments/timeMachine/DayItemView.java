/*
 * Renders one day column of the time-machine card. The constructors inflate the layout and style
 * it by index, and fillTextViewInfo later writes a DayData's date, weekday, high and low
 * temperatures and rain percentage into the text views. The index must be set before initView
 * runs, so only the two-argument constructor gets index-specific styling; the other constructors
 * leave index at 0.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;

public class DayItemView extends LinearLayout{
    private TextView month;
    private TextView week;
    private TextView highTemp;
    private TextView lowTemp;
    private TextView pricPercent;
    /**
     * Resolved white color, applied as a tint to the background image, the lines and the rain
     * icon.
     */
    int white;

    private int index;

    public DayItemView(Context context , AttributeSet attrs){

        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.card_time_machine_day,this);
        white = context.getResources().getColor(R.color.white);
        month = (TextView) findViewById(R.id.card_time_machine_day_month);
        week = (TextView) findViewById(R.id.card_time_machine_day_week);
        highTemp = (TextView) findViewById(R.id.card_time_machine_day_high_temp);
        lowTemp = (TextView) findViewById(R.id.card_time_machine_day_low_temp);
        pricPercent = (TextView) findViewById(R.id.card_time_machine_day_pric_percent);
        ImageView line = (ImageView) findViewById(R.id.card_time_machine_day_line);
        ImageView imageView = (ImageView) findViewById(R.id.card_time_machine_day_background_image);
        imageView.setColorFilter(white);

        TextView dayBackGround = (TextView) findViewById(R.id.card_time_machine_day_center_line);
        ImageView line2 = (ImageView) findViewById(R.id.card_time_machine_day_temp_center_line);
        ImageView rain = (ImageView) findViewById(R.id.img_rain_icon);

        // Index 3 gets the highlighted look: the background image is shown, all texts are
        // fake-bold and the center line uses the alternate drawable. Every other index shows the
        // plain center-line background instead.
        if (index == 3){
            imageView.setVisibility(View.VISIBLE);
            dayBackGround.setVisibility(View.GONE);
            month.getPaint().setFakeBoldText(true);
            week.getPaint().setFakeBoldText(true);
            highTemp.getPaint().setFakeBoldText(true);
            lowTemp.getPaint().setFakeBoldText(true);
            pricPercent.getPaint().setFakeBoldText(true);
            line2.setImageResource(R.drawable.card_time_machine_line2);
        }else {

            imageView.setVisibility(View.GONE);
            dayBackGround.setVisibility(View.VISIBLE);
        }
        line2.setColorFilter(white);
        rain.setColorFilter(white);
        line.setColorFilter(white);
        // The separator line is hidden for indexes 2, 3 and 6 and kept for the rest.
        if (index == 6 || index == 3 || index == 2) {
            line.setVisibility(View.GONE);
        }
    }

    public DayItemView(Context context) {
        super(context);
        initView(context);
    }

    public DayItemView(Context context, int index){
        super (context);
        setIndex(index);
        initView(context);
    }

    public void setDayData(DayData dayData) {
        invalidate();
    }
    private String monthString;
    private String weekString;
    /**
     * Fills monthString and weekString for fillTextViewInfo. The pattern comes from
     * ToolUtils.getDateFormatByCountry, and Date.getDay gives 0 for Sunday through 6 for Saturday,
     * which TimeMachineUtils turns into a name.
     */
    private void formatDate(Long time) {
        Date date = new Date(time);

        String format = ToolUtils.getDateFormatByCountry(getContext());
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        monthString = sdf.format(date);

        weekString = TimeMachineUtils.getWeekNameByIndex(getContext(),date.getDay());
    }

    void fillTextViewInfo(DayData dayData) {

        boolean temUnit = dayData.getTempUnit();

        formatDate(dayData.getDateMills());
        month.setText(monthString);
        week.setText(weekString);
        // The float means are truncated to int before any unit handling, so 21.7 becomes 21.
        int tmax = getTempTypeByState(temUnit, (int) dayData.getTmax_vmean());
        int tmin = getTempTypeByState(temUnit, (int) dayData.getTmin_vmean());
        String highTempString = tmax + "°";
        String lowTempString = tmin + "°";
        highTemp.setText(highTempString);
        lowTemp.setText(lowTempString);
        int prcp_lp = dayData.getPrcp_lp();
        int prcp_ll = dayData.getPrcp_ll();
        // Float division gives the share of prcp_lp over prcp_ll, then truncation drops the
        // fraction of the percent; for example, 7 over 8 gives 0.875, then 87.5, shown as 87%.
        float v = (float) (prcp_lp) / prcp_ll;
        pricPercent.setText((int) (v * 100) + "%");
    }

    /**
     * Returns temp unchanged when flag is true, otherwise the result of ToolUtils.c2F.
     */
    private int getTempTypeByState(boolean flag, int temp) {

        if (flag) {
            return temp;
        } else {
            return ToolUtils.c2F(temp);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
