/*
 * Draws a daily forecast chart with up to seven columns into one bitmap and shows it in an
 * ImageView. Tapping the chart or the detail text opens DailyDetailActivity. onCreate stores the
 * activity as the context, and onCreateView, dp2Px and the drawing all use it, so onCreate must
 * run first. fillData runs from onCreateView and onWeatherDateUpdate. It draws through
 * getTrendBitmap and renderTrendBitmap into the trendBitmap field, then passes the result to
 * onSuccess or onError. When WeatherData is not usable, the same grid is drawn with "--" text and
 * the unknown icon, and without temperatures or circles.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.WeatherConditionID;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.daily.DailyDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;

/**
 * The fragment is its own BitmapRenderListener, so every render ends in onSuccess or onError
 * below.
 */
public class DayFragment extends BaseWeatherFragment implements BaseWeatherFragment.BitmapRenderListener{
    private Context context;
    private View view;
    //气温趋势图
    private ImageView trendImage;
    private TextView mDetailInfo;
    //趋势图bitmap
    private Bitmap trendBitmap;
    private CityData currentCity;
    private WeatherFragment weatherFragment;
    private LinearLayout mRainfallProbabilityLayout;
    private CityDataManager cityDataManager;
    /**
     * Holds the current city's last update time, read only when the data manager is first built.
     */
    private long lastTime;
    private boolean isFirstOperated;
    private boolean haveSmooth = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weather_fragment_day_layout, null);
        trendImage = (ImageView) view.findViewById(R.id.weather_fragment_day_trend_img);
        mDetailInfo = (TextView) view.findViewById(R.id.day_detail);
        trendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DailyDetailActivity.class));
            }
        });
        mDetailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DailyDetailActivity.class));
            }
        });
        mRainfallProbabilityLayout = (LinearLayout) view.findViewById(R.id.layout_rainfall_probability);
        // The manager and city load only on the first onCreateView; later view creations on the
        // same fragment instance reuse them.
        if (null == cityDataManager) {
            cityDataManager = new CityDataManager(context);
            if (null == currentCity) {
                currentCity = cityDataManager.getCurrentCityDate();
                if (null != currentCity) {
                    lastTime = currentCity.getLastUpdateTimeMills();
                }
            }
        }
        fillData();
        return view;
    }

    public void setWeatherFragment(WeatherFragment weatherFragment) {
        this.weatherFragment = weatherFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void fillData() {
        startRenderThread(this);
    }

    private void startRenderThread(final BaseWeatherFragment.BitmapRenderListener bitmapRenderListener) {
        Thread renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getTrendBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmapRenderListener.onSuccess(bitmap);
                } else {
                    bitmapRenderListener.onError();
                }
            }
        });
        // run() executes the Runnable on the calling thread rather than a new one. The bitmap is
        // therefore drawn and passed to onSuccess before fillData returns, and onSuccess touches
        // trendImage, which Android allows only on the UI thread.
        renderThread.run();
    }

    private Bitmap getTrendBitmap() {
        int dayTotalCount = 7;
        WeatherData weatherData = WeatherData.getInstance();
        // A usable data set draws real values; otherwise the same layout is drawn with
        // placeholders.
        if (weatherData.isCanUse()) {
            renderTrendBitmap(weatherData, dayTotalCount, true);
        } else {
            renderTrendBitmap(weatherData, dayTotalCount, false);
        }
        // Returns the field, not a local. A render that fails partway returns the previous bitmap
        // or a partly drawn new one.
        return trendBitmap;
    }

    private void renderTrendBitmap(WeatherData weatherData, int dayTotalCount, boolean needDrawEveryThing) {
        try {
            // A data source id of 0 hides the rainfall-probability row; nothing here makes it
            // visible again.
            if (weatherData.getWeatherDataSourceId() == 0) {
                mRainfallProbabilityLayout.setVisibility(View.GONE);
            }
            ArrayList<WeatherData.Day> days = null;
            WeatherData.DayForecast dayForecast = null;
            if (needDrawEveryThing) {
                dayForecast = weatherData.getDayForecast();
                days = dayForecast.getDays();
            }

            // The column count is the smaller of 7 and days.size() - 1. With 10 days it is 7; with
            // 5 days it is 4. Placeholder mode always uses 7.
            int size = needDrawEveryThing ? days.size() - 1 : dayTotalCount;
            dayTotalCount = dayTotalCount <= size ? dayTotalCount : size;
            int[] tempHigh = new int[dayTotalCount];
            // Start outside any real temperature, so the first day replaces both bounds. In
            // placeholder mode they stay at -999 and 999 and the arrays stay zero.
            int maxTemp = -999;
            int[] tempLow = new int[dayTotalCount];
            int minTemp = 999;
            int[] probabilityOfPrecipitation = new int[dayTotalCount];


            if (needDrawEveryThing) {
                for (int i = 0; i < dayTotalCount; i++) {
                    WeatherData.Day day = days.get(i);
                    WeatherData.Day.DayTime dayForcast = day.getDayTime();
                    int th = dayForcast.getHighTemperature();
                    if (th > maxTemp) {
                        maxTemp = th;
                    }
                    int tl = dayForcast.getLowTemperature();
                    if (tl < minTemp) {
                        minTemp = tl;
                    }
                    tempHigh[i] = th;
                    tempLow[i] = tl;
                    probabilityOfPrecipitation[i] = day.getProbabilityOfPrecipitation();
                }
            }

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int bitmapWidth = dm.widthPixels;
            int bitmapHeight = dp2Px(212);
            // Columns split the screen width evenly, truncated to int. Example: 1080 px over 7
            // columns gives 154 px, and column i spans 154*i to 154*(i+1).
            int itemWidth = (int) (bitmapWidth * 1.0 / dayTotalCount);
            trendBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(trendBitmap);
            Paint trendCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            trendCirclePaint.setColor(0x99FFFFFF);
            Paint topBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            topBottomLinePaint.setColor(0x64FFFFFF);
            topBottomLinePaint.setStrokeWidth(dp2Px(2));
            topBottomLinePaint.setStyle(Paint.Style.STROKE);
            Paint highRegion = new Paint();
            highRegion.setAntiAlias(true);
            highRegion.setStyle(Paint.Style.FILL);
            highRegion.setColor(0x29FFFFFF);

            Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imgPaint.setAlpha(-1);
            Paint dayPartlyPaint = new Paint();
            dayPartlyPaint.setAntiAlias(true);
            Paint dayPaint = new Paint();
            dayPaint.setAntiAlias(true);
            dayPaint.setStyle(Paint.Style.STROKE);
            dayPaint.setColor(0x4DFFFFFF);
            dayPaint.setPathEffect(new DashPathEffect(new float[]{dp2Px(2),
                    dp2Px(2),
                    dp2Px(2),
                    dp2Px(2)}, 0));

            Path highPath = new Path();
            Path dayPath = new Path();
            int padding = dp2Px(13);
            int weekDayTextSize = dp2Px(14);
            int dayTextSize = dp2Px(11);
            // The y of the warmest point. It covers the weekday and date
            // header, then a 14dp gap, the 20dp icon, two 6dp gaps and the 13dp high-temperature
            // text that sit above that point.
            int warmestPointY = padding + weekDayTextSize + dp2Px(7) + dayTextSize + dp2Px(14) + dp2Px(20) + dp2Px(6) * 2 + dp2Px(13);
            // Pixels per degree, truncated to int. The space removed below the coldest point holds
            // the low-temperature text and the umbrella and percentage row. Example: 100 px left
            // over and a 30°/10° range give 5 px per degree, so 25° sits at warmestPointY + 25. If
            // every high and low are equal, the double division gives Infinity and the cast yields
            // Integer.MAX_VALUE. Every (maxTemp - t) is then 0, so the points stay at
            // warmestPointY.
            int pxPerDegree = (int) ((bitmapHeight - (warmestPointY + dp2Px(6) * 2 + dp2Px(13) + dp2Px(6) * 2 + dp2Px(13) + dp2Px(11) + dp2Px(8))) * 1.0 / (maxTemp - minTemp));
            // The filled band's outline starts at the centre of the first column, at day 0's high.
            highPath.moveTo(itemWidth / 2, (maxTemp - tempHigh[0]) * pxPerDegree + warmestPointY);

            dayPath.moveTo(0, 0);
            dayPath.lineTo(bitmapWidth, 0);
            canvas.drawPath(dayPath, topBottomLinePaint);

            // dayPath is not reset after the top line, so this draw strokes both the top and the
            // bottom border.
            dayPath.moveTo(0, bitmapHeight);
            dayPath.lineTo(bitmapWidth, bitmapHeight);
            canvas.drawPath(dayPath, topBottomLinePaint);

            // Each column draws, top to bottom, the weekday, date, weather icon, high text, high
            // circle, low circle, low text, umbrella and percentage.
            for (int i = 0; i < dayTotalCount; i++) {
                String text = "";
                String text2 = "";
                WeatherData.Day.DayTime dayForcast = null;
                if (needDrawEveryThing) {
                    WeatherData.Day day = days.get(i);
                    dayForcast = day.getDayTime();
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The parse reads only the leading yyyy-MM-dd part and ignores any
                        // trailing text. If it fails, both labels stay empty for that column.
                        Date date = simpleDateFormat.parse(day.getObservationTime());
                        SimpleDateFormat sdf = new SimpleDateFormat(ToolUtils.getDateFormatByCountry(context), Locale.getDefault());
                        text = sdf.format(date);
                        // "EEE" gives the short weekday name in the default locale.
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("EEE");
                        text2 = simpleDateFormat2.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    text = "--";
                    text2 = "--";
                }


                dayPartlyPaint.setColor(0xFFFFFFFF);
                dayPartlyPaint.setTextSize(weekDayTextSize);
                float textWidth = dayPartlyPaint.measureText(text2);
                // Centres text in its column: column start plus half the spare width. Example: a
                // 154 px column and 40 px text start 57 px in.
                float x1 = (float) (itemWidth * i + (itemWidth - textWidth) * 1.0 / 2.0);
                float y1 = padding + weekDayTextSize;
                canvas.drawText(text2, x1, y1, dayPartlyPaint);
                //画日期
                dayPartlyPaint.setColor(0x54FFFFFF);
                dayPartlyPaint.setTextSize(dayTextSize);
                textWidth = dayPartlyPaint.measureText(text);
                x1 = (float) (itemWidth * i + (itemWidth - textWidth) / 2.0);
                y1 = padding + weekDayTextSize + dp2Px(7) + dayTextSize;
                canvas.drawText(text, x1, y1, dayPartlyPaint);

                //画白色每天的圆圈
                x1 = (float) (itemWidth * i + itemWidth / 2.0);
                // A higher temperature gives a smaller y, so the day with maxTemp sits exactly at
                // warmestPointY.
                y1 = (maxTemp - tempHigh[i]) * pxPerDegree + warmestPointY;
                if (needDrawEveryThing) {
                    canvas.drawCircle(x1, y1, 10, trendCirclePaint);
                }

                //画曲线
                if (i != 0) {
                    highPath.lineTo(x1, y1);
                    dayPath.reset();
                    dayPath.moveTo(itemWidth * i, 0);
                    dayPath.lineTo(itemWidth * i, bitmapHeight);
                    canvas.drawPath(dayPath, dayPaint);
                }

                //画温度
                int tempHighTextSize = dp2Px(13);
                dayPartlyPaint.setColor(0xFFECC926);
                dayPartlyPaint.setTextSize(tempHighTextSize);
                textWidth = dayPartlyPaint.measureText(tempHigh[i] + "°");
                x1 = (float) (itemWidth * i + (itemWidth - textWidth) * 1.0 / 2);
                // The high text's baseline sits 6dp above the high circle.
                y1 = y1 - dp2Px(6);
                if (needDrawEveryThing) {
                    canvas.drawText(tempHigh[i] + "°", x1, y1, dayPartlyPaint);
                }

                //画天气图片
                int imageWidthHeight = dp2Px(20);
                // Moves from the text baseline up past a 6dp gap, the text height and the icon
                // height, giving the icon's top edge.
                y1 = y1 - dp2Px(6) - tempHighTextSize - imageWidthHeight;
                x1 = (float) (itemWidth * i + (itemWidth - imageWidthHeight) / 2.0);
                Rect imgFrom = new Rect((int) x1, (int) y1, (int) (x1 + imageWidthHeight), (int) (y1 + imageWidthHeight));

                // Placeholder columns use the unknown icon, since there is no day to read an icon
                // id from.
                int rid = R.drawable.ic_unknown_small;
                if (needDrawEveryThing) {
                    int wid = dayForcast.getWeatherIcon();
                    rid = WeatherConditionID.getWeatherImageId(wid + "", true);
                }
                Resources res = context.getResources();
                Drawable drawable = res.getDrawable(rid);
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap img = null;
                if (bd != null) img = bd.getBitmap();


                if (img != null) {
                    imgPaint.setAlpha(0xFF);
                    canvas.drawBitmap(img, null, imgFrom, imgPaint);
                }

                //画白色每天的圆圈
                x1 = (float) (itemWidth * i + itemWidth / 2.0);
                // Low temperatures use the same scale and origin as highs, so the low circle
                // always sits at or below the high circle.
                y1 = (maxTemp - tempLow[i]) * pxPerDegree + warmestPointY;
                if (needDrawEveryThing) {
                    canvas.drawCircle(x1, y1, 10, trendCirclePaint);
                }

                //画温度
                int tempLowTextSize = dp2Px(13);
                dayPartlyPaint.setColor(0xFF75E0FF);
                dayPartlyPaint.setTextSize(tempLowTextSize);
                textWidth = dayPartlyPaint.measureText(tempLow[i] + "°");
                x1 = (float) (itemWidth * i + (itemWidth - textWidth) * 1.0 / 2);
                // The low text's baseline sits 6dp plus its text size below the low circle.
                y1 = y1 + dp2Px(6) + tempLowTextSize;
                if (needDrawEveryThing) {
                    canvas.drawText(tempLow[i] + "°", x1, y1, dayPartlyPaint);
                }

                String precipation = "--";

                dayPartlyPaint.setColor(0xC8FFFFFF);
                dayPartlyPaint.setTextSize(dayTextSize);
                if (needDrawEveryThing) {
                    precipation = probabilityOfPrecipitation[i] + "%";
                }
                textWidth = dayPartlyPaint.measureText(precipation);
                x1 = (float) (itemWidth * i + (itemWidth - textWidth) / 2.0);
                // The percentage baseline is 8dp above the bitmap bottom, inside the space that
                // pxPerDegree keeps free.
                y1 = bitmapHeight - dp2Px(8);
                if (needDrawEveryThing) {
                    canvas.drawText(probabilityOfPrecipitation[i] + "%", x1, y1, dayPartlyPaint);
                } else {
                    canvas.drawText("--", x1, y1, dayPartlyPaint);
                }

                int umbrellaIconWidthHeight = dp2Px(13);
                int umbrellaPadding = dp2Px(6);
                x1 = (float) (itemWidth * i + (itemWidth - umbrellaIconWidthHeight) / 2.0);
                // The umbrella sits above the percentage text, separated by a 6dp gap.
                y1 = bitmapHeight - dp2Px(8) - dayTextSize - umbrellaPadding - umbrellaIconWidthHeight;
                Rect umbrellaFrom = new Rect((int) x1, (int) y1, (int) (x1 + umbrellaIconWidthHeight), (int) (y1 + umbrellaIconWidthHeight));
                Resources umbrellaRes = context.getResources();
                Drawable umbrellaDrawable = umbrellaRes.getDrawable(R.drawable.ic_umbrella);
                BitmapDrawable umbrellaBitmapDrawable = (BitmapDrawable) umbrellaDrawable;
                Bitmap umbrellaImg = null;
                if (bd != null) umbrellaImg = umbrellaBitmapDrawable.getBitmap();
                if (umbrellaImg != null) {
                    imgPaint.setAlpha(0x54);
                    canvas.drawBitmap(umbrellaImg, null, umbrellaFrom, imgPaint);
                }
            }

            // Walks the lows right to left, so the outline returns along the bottom edge of the
            // band.
            for (int i = dayTotalCount - 1; i >= 0; i--) {
                float x1 = (float) (itemWidth * i + itemWidth / 2.0);
                float y1 = (maxTemp - tempLow[i]) * pxPerDegree + warmestPointY;
                highPath.lineTo(x1, y1);
            }

            // Closing joins the first low back to the first high. The filled shape is then the
            // band between the high and low curves.
            highPath.close();
            canvas.drawPath(highPath, highRegion);
        }catch (Exception | OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    private int dp2Px(int dpValue) {
        return RemoteViewUtil.dp2Px(context, dpValue);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and before onCreateView, which reads context for the data
        // manager and dp conversions.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the chart's pixel memory when the fragment leaves its activity, then clears the
        // ImageView's reference to it.
        if (trendBitmap != null && !trendBitmap.isRecycled()) {
            trendBitmap.recycle();
        }
        trendImage.setImageBitmap(null);

    }

    @Override
    public void onWeatherDateUpdate() {
        // Redraws the whole chart from the current WeatherData singleton.
        fillData();
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // Recycled bitmaps are skipped; the ImageView keeps its last image.
        if (null != bitmap && !bitmap.isRecycled()) {
            trendImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onError() {

    }
}
