/*
 * Draws a temperature trend strip of up to 24 hours into one bitmap and shows it in an ImageView.
 * Tapping the image or the detail text opens the hourly detail screen. onCreateView loads the
 * current city and calls fillData, which goes through startRenderThread, getTrendBitmap and
 * randerTrend, then back through the BitmapRenderListener callbacks onSuccess or onError. The
 * rendered bitmap is kept in the trendBitmap field, which getTrendBitmap returns and onDetach
 * recycles. randerTrend resizes trendImage, so rendering needs onCreateView to have set that view
 * first; when WeatherData reports it cannot be used, five placeholder columns are drawn instead of
 * real hours.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.WeatherConditionID;
import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.MyApplication;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.hourly.HourlyDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ScreenUtil;

/**
 * Acts as its own BitmapRenderListener, so render results land in onSuccess and onError below.
 */
public class HourFragment extends BaseWeatherFragment implements BaseWeatherFragment.BitmapRenderListener {
    private View view;
    private Context context;
    /**
     * Last update time of the current city in millis, captured once when the city is first loaded.
     */
    private long lastTime;
    private CityDataManager cityDataManager;
    private CityData currentCity;
    private TextView mDetailInfo;
    private ImageView trendImage;
    /**
     * Most recent rendered trend; each render overwrites it and onDetach recycles it.
     */
    private Bitmap trendBitmap;
    private boolean isFirstOperated;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.weather_fragment_hour_layout, null);
        trendImage = (ImageView) view.findViewById(R.id.weather_fragment_hour_trend_image);
        mDetailInfo = (TextView) view.findViewById(R.id.day_detail);
        mDetailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HourlyDetailActivity.class));
            }
        });
        trendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HourlyDetailActivity.class));
            }
        });
        if (cityDataManager == null)
            cityDataManager = new CityDataManager(context);

        // The manager and the city are loaded only once per fragment instance, so later
        // onCreateView calls keep the first city that was read.
        if (cityDataManager != null && currentCity == null) {
            currentCity = cityDataManager.getCurrentCityDate();
            if (currentCity != null)
                lastTime = currentCity.getLastUpdateTimeMills();
        }
        fillData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void fillData() {
        startRenderThread(this);
    }

    /**
     * A Thread is created, but run() is called directly instead of start(), so the render, the
     * layout change on trendImage and the listener callback all happen synchronously on the thread
     * that called fillData.
     */
    void startRenderThread(final BitmapRenderListener bitmapRenderListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result means no render has ever produced a bitmap; see getTrendBitmap for
                // what a failed re-render returns.
                Bitmap bitmap = getTrendBitmap();
                if (bitmap != null)
                    bitmapRenderListener.onSuccess(bitmap);
                else bitmapRenderListener.onError();
            }
        }).run();
    }

    /**
     * fill the trend bitmap
     */
    private Bitmap randerTrend(WeatherData weatherData, int count, boolean isCanUse) {
        // With isCanUse true it plots up to the first 24 hours of the forecast; otherwise it lays
        // out count empty columns with "--" labels and an unknown icon. It returns null only when
        // neither bitmap config can be allocated.
        WeatherData.HourForecast hourForecast = null;
        if (isCanUse) hourForecast = weatherData.getHourForecast();
        ArrayList<WeatherData.Hour> hours = null;
        if (isCanUse) hours = hourForecast.getHours();
        // Sentinels that the first real hour replaces on both sides; in placeholder mode they stay
        // as they are, which makes preTempHeight 0 below.
        int maxTemp = -9999, minTemp = 9999;
        // 24 hour data snapshots only
        int houTotalCount = isCanUse ? (hours.size() > 24 ? 24 : hours.size()) : count;

        // A null hour leaves its slot at 0 and does not affect the min or the max.
        int temp[] = new int[houTotalCount];
        if (isCanUse) {
            for (int i = 0; i < houTotalCount; i++) {
                WeatherData.Hour h = hours.get(i);
                if (h != null) {
                    int t = h.getTemperature();
                    if (t > maxTemp) maxTemp = h.getTemperature();
                    if (t < minTemp) minTemp = h.getTemperature();
                    temp[i] = t;
                }
            }
        }
        // calculate the width of hourly forecast item
        int hourItemWidth = isCanUse ? dp2px(38) : ScreenUtil.getPhoneWidth(MyApplication.getInstance()) / 5;
        // calculate the width of trend image view
        int bitmapWidth = hourItemWidth * houTotalCount + (isCanUse ? dp2px(8) : 1);
        // The ImageView is sized to the bitmap width so the strip can be shown at full width.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) trendImage.getLayoutParams();
        layoutParams.width = bitmapWidth;
        trendImage.setLayoutParams(layoutParams);

        int bitmapHeight = dp2px(153);
        // ARGB_4444 is tried first, then RGB_565 on OutOfMemoryError; if both fail the method
        // returns null and the trendBitmap field keeps its earlier value.
        try {
            trendBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            try {
                trendBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError err) {
                return null;
            }
        }

        Canvas canvas = new Canvas(trendBitmap);


        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#ccffffff"));
        int lineWidth = dp2px(1);
        linePaint.setStrokeWidth(lineWidth);

        Path tempPath = new Path();
        // Pixels per degree, from integer division. Each point's y is (bitmapHeight - (t - min) *
        // preTempHeight) * 0.35 + heightOffset, so the max lands near heightOffset and the min at
        // lineHeight. Example at one pixel per dp with min 10 and max 20: preTempHeight is 153 /
        // 10 = 15, so 20 maps to 3 * 0.35 + 45 = 46.05 and 10 maps to 98.55. Equal temperatures
        // give 0, which puts every point on lineHeight.
        float preTempHeight = maxTemp != minTemp ? bitmapHeight / (maxTemp - minTemp) : 0;

        Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);

        int heightOffset = dp2px(45);
        //widthOffset - to make sure that the line and text start at the correct position
        int widthOffset = dp2px(16);

        // The y of the minimum temperature; the dashed baseline, the time axis 40dp below it and
        // the time labels are all placed from it.
        float lineHeight = bitmapHeight * 0.35f + heightOffset;

        Paint thunderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thunderPaint.setColor(Color.parseColor("#b3ffffff"));
        thunderPaint.setTextSize(dp2px(14));
        if (isCanUse) {
            // Each segment from point j-1 to point j is stroked on its own; at the end of every
            // pass the path is reset and moved to point j.
            for (int j = 0; j < houTotalCount; j++) {
                if (j == 0) {
                    tempPath.moveTo(widthOffset, (bitmapHeight - (temp[0] - minTemp) * preTempHeight) * 0.35f + heightOffset);
                } else {
                    tempPath.lineTo(hourItemWidth * j + widthOffset, (bitmapHeight - (temp[j] - minTemp) * preTempHeight) * 0.35f + heightOffset);
                    canvas.drawPath(tempPath, linePaint);
                    boolean drawThunder = false;
                    float thunderProbability = hours.get(j) != null ? hours.get(j).getProbabilityOfThunder() : 0;
                    // The bands use strictly-greater checks in order, so the last band passed
                    // wins: 60 percent passes 15 and 50 and gets the second fill color, while
                    // exactly 15 draws no thunder fill.
                    if (thunderProbability > 15) {
                        drawThunder = true;
                        linePaint.setColor(Color.parseColor("#33249bff"));
                    }
                    if (thunderProbability > 50) {
                        linePaint.setColor(Color.parseColor("#33a47eeb"));
                    }
                    if (thunderProbability > 75) {
                        linePaint.setColor(Color.parseColor("#33f9637e"));
                    }
                    if (drawThunder) {
                        // Builds a closed shape from the previous point down to the time axis,
                        // across to just short of the current column, and back up to the current
                        // point, then fills it with the band color.
                        float nextY = (bitmapHeight - (temp[j] - minTemp) * preTempHeight) * 0.35f + heightOffset;
                        tempPath.moveTo(hourItemWidth * (j - 1) + widthOffset, (bitmapHeight - (temp[j - 1] - minTemp) * preTempHeight) * 0.35f + heightOffset);
                        tempPath.lineTo((j - 1) * hourItemWidth + widthOffset, dp2px(40) + lineHeight);
                        tempPath.lineTo(hourItemWidth * j + widthOffset - lineWidth, dp2px(40) + lineHeight);
                        // next point
                        tempPath.lineTo(hourItemWidth * j + widthOffset - lineWidth, nextY);

                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        int iconSize = dp2px(18);

                        // The icon is centred in the span between the two points and sits just
                        // above the midpoint between the current point and the bitmap bottom, with
                        // the percentage text drawn beside it.
                        float iconX = (j - 1) * hourItemWidth + widthOffset + hourItemWidth / 2 - iconSize / 2;
                        float y = nextY + (bitmapHeight - nextY) / 2;
                        Rect iconRect = new Rect((int) iconX, (int) (y - iconSize - dp2px(2)), (int) (iconX + iconSize), (int) (y - dp2px(2)));
                        canvas.drawPath(tempPath, linePaint);
                        canvas.drawBitmap(RemoteViewUtil.drawable2Bitmap(context.getResources().getDrawable(R.drawable.weather_fragment_hourly_ic_thunder)), null, iconRect, thunderPaint);
                        canvas.drawText(hours.get(j).getProbabilityOfThunder() + "%", iconX - dp2px(2), iconSize / 2 + y, thunderPaint);
                    } else {
                        tempPath.lineTo(hourItemWidth * j + widthOffset, (bitmapHeight - (temp[j] - minTemp) * preTempHeight) * 0.35f + heightOffset);
                        canvas.drawPath(tempPath, linePaint);
                    }
                    // Restores the stroke style and the default color so the next segment is not
                    // drawn with the thunder fill.
                    linePaint.setColor(Color.parseColor("#ccffffff"));
                    linePaint.setStyle(Paint.Style.STROKE);
                    tempPath.reset();
                    tempPath.moveTo(hourItemWidth * j + widthOffset, (bitmapHeight - (temp[j] - minTemp) * preTempHeight) * 0.35f + heightOffset);

                }
            }

            // Points are drawn after all segments so they sit on top of the line and the fills;
            // the radius of 10 is in raw pixels.
            for (int i = 0; i < houTotalCount; i++) {
                //draw points
                canvas.drawCircle(hourItemWidth * i + widthOffset, (bitmapHeight - (temp[i] - minTemp) * preTempHeight) * 0.35f + heightOffset, 10, pointPaint);
            }
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#66ffffff"));
        paint.setStrokeWidth(2f);
        PathEffect pathEffect = new DashPathEffect(new float[]{4, 8}, 1);
        paint.setPathEffect(pathEffect);

        // Dashed guides at the minimum level (lineHeight) and the maximum level (heightOffset).
        canvas.drawLine(0, lineHeight, bitmapWidth, lineHeight, paint);
        canvas.drawLine(0, heightOffset, bitmapWidth, heightOffset, paint);

        Paint timeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeLinePaint.setColor(Color.parseColor("#99ffffff"));
        timeLinePaint.setStrokeWidth(2f);
        canvas.drawLine(0, lineHeight + dp2px(40), bitmapWidth, lineHeight + dp2px(40), timeLinePaint);

        Paint timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(Color.WHITE);
        timeTextPaint.setTextSize((float) dp2px(10));
        for (int i = 0; i < houTotalCount; i++) {
            // Hours up to and including the offset from ToolUtils.getHourOffSet are greyed. A
            // failure on one label, such as a null hour, is caught per column so the rest still
            // draw.
            String color = ToolUtils.getHourOffSet(context) >= i ? "#aa999999" : "#ffffffff";
            timeTextPaint.setColor(Color.parseColor(color));
            try {
                if (isCanUse)
                    canvas.drawText(hours.get(i).getTime(), hourItemWidth * i + widthOffset - dp2px(12), dp2px(53) + lineHeight, timeTextPaint);
                else
                    canvas.drawText("--", i * hourItemWidth + (((hourItemWidth / 2) - (int) timeTextPaint.measureText("--") / 2)), dp2px(53) + lineHeight, timeTextPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.WHITE);
        paint2.setTextSize((float) dp2px(14));
        for (int i = 0; i < houTotalCount; i++) {
            //draw temperatures
            try {
                // Labels sit 8dp above each point; in placeholder mode no temperature is drawn.
                if (isCanUse)
                    canvas.drawText(hours.get(i).getTemperature() + "°", hourItemWidth * i + widthOffset - dp2px(10), (bitmapHeight - (hours.get(i).getTemperature() - minTemp) * preTempHeight) * 0.35f + heightOffset - dp2px(8), paint2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SimpleDateFormat sdf;
        // The chosen pattern is used to parse each hour's time string into millis for the day or
        // night icon check; a parse failure skips that icon through the catch below.
        if (!MulPreference.get24FormatStat(context, 0)) {
            sdf = new SimpleDateFormat("hh a", Locale.US);

        } else {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        }

        for (int i = 0; i < houTotalCount; i++) {
            //draw icons
            try {
                boolean isLight = false;
                int rid = 0;
                if (isCanUse) {
                    isLight = ToolUtils.isLight(context, sdf.parse(hours.get(i).getTime()).getTime());
                    rid = WeatherConditionID.getWeatherImageId("" + hours.get(i).getWeatherIcon(), isLight);
                }
                Drawable drawable = context.getResources().getDrawable(isCanUse ? rid : R.drawable.ic_unknown_small);
                BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                int iconSize = dp2px(20);
                float x = isCanUse ? (hourItemWidth * i + widthOffset - dp2px(10)) : (i * hourItemWidth + (((hourItemWidth / 2) - iconSize / 2)));
                // Icons sit 42dp above their point; in placeholder mode preTempHeight is 0, so
                // every icon sits 42dp above lineHeight.
                float f = isCanUse ? ((bitmapHeight - (hours.get(i).getTemperature() - minTemp) * preTempHeight) * 0.35f + heightOffset - dp2px(42)) : ((bitmapHeight - (0 - minTemp) * preTempHeight) * 0.35f + heightOffset - dp2px(42));
                Rect iconRect = new Rect((int) x, (int) f
                        , (int) (x + iconSize), (int) (f + iconSize));
                canvas.drawBitmap(bmpDraw.getBitmap(), null, iconRect, paint2);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return trendBitmap;
    }

    /**
     * randerTrend's return value is ignored and the field is returned instead, so a re-render that
     * cannot allocate hands the previous bitmap to onSuccess; the result is null only if no render
     * has ever succeeded.
     */
    private Bitmap getTrendBitmap() {
        WeatherData weatherData = WeatherData.getInstance();
        if (weatherData.isCanUse()) {
            randerTrend(weatherData, 0, true);
        } else {
            randerTrend(weatherData, 5, false);
        }
        return trendBitmap;
    }


    /**
     * Converts through RemoteViewUtil with the fragment's context, so it needs onCreateView to
     * have set context.
     */
    private int dp2px(int dp) {
        return RemoteViewUtil.dp2Px(context, dp);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Recycles the bitmap and detaches it from the view; onSuccess checks isRecycled before
        // showing a bitmap.
        if (trendBitmap != null && !trendBitmap.isRecycled()) {
            trendBitmap.recycle();
        }
        trendImage.setImageBitmap(null);
    }

    @Override
    public void onWeatherDateUpdate() {
        Log.d("Wzw", "IN HOUR FRAGMENT, ON PERMANENT DATE UPDATE");
        fillData();
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            trendImage.setImageBitmap(bitmap);
    }

    @Override
    public void onError() {
        Log.e("wzw", "RENDER ERROR !");
    }
}
