/*
 * Shows the current-weather page of a weather pager: the big temperature and condition, today's
 * low, high and real-feel values, six detail rows, a warning strip, a wallpaper-collect counter
 * and a two-day comparison card. onCreate takes the host activity as context and registers with
 * EventBus, and onDestroy unregisters it. onCreateView inflates the layout, and initView finds the
 * views, wires the clicks and calls fillEmptyData, which sets the labels and then calls fillData.
 * Later refreshes arrive through onWeatherDateUpdate, which calls fillData again. Values come from
 * the shared WeatherData singleton and are written only while its isCanUse check passes, and the
 * new-theme badge is slid in by initLwpView and removed by the two event handlers.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.WeatherConditionID;
import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.current.CurrentDetailActivity;
import weather.forecast.widget.weatherandclock.common.lwp.LwpManager;
import weather.forecast.widget.weatherandclock.common.lwp.LwpUtils;
import weather.forecast.widget.weatherandclock.common.lwp.push.LwpPushInfo;
import weather.forecast.widget.weatherandclock.common.lwp.weather.NewThemeDialog;
import weather.forecast.widget.weatherandclock.common.mulWidget.WeatherWarnActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectPicBean;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectWpUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WarningUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;
import weather.forecast.widget.weatherandclock.mul_store.event.BackgroundChangedEvent;
import weather.forecast.widget.weatherandclock.mul_store.event.NewThemeDismissEvent;

/**
 * Fragment whose onWeatherDateUpdate override refreshes every view from WeatherData. Its clicks on
 * the collect area and its fillData both cast getParentFragment() to WeatherFragment, so it must
 * be hosted inside one or those paths throw ClassCastException.
 */
public class CurrentFragment extends BaseWeatherFragment {

    private TextView mTempText;
    private TextView mTempUnitText;
    private TextView mLwpTv;
    private TextView mFellsLikeText;
    private LinearLayout lowHighLayout;
    private RelativeLayout moreLayout;
    private TextView mLowTempText;
    private TextView mHighTempText;
    private TextView mConditionText;
    private TextView mUpdateTimeText;
    private TextView mUvNameText;
    private TextView mUvValueText;
    private TextView mSunNameText;
    private TextView mSunValueText;
    private TextView mWindNameText;
    private TextView mWindValueText;
    private TextView mHumidityNameText;
    private TextView mHumidityValueText;
    private TextView mVisibilityNameText;
    private TextView mVisibilityValueText;
    private TextView mPressureNameText;
    private TextView mPressureValueText;
    private TextView mWarnText;
    private ImageView mWarnIcon;
    private LinearLayout mllWarnText;
    private LinearLayout mRecommLayout;
    /**
     * The host activity, assigned in onCreate. Every fill method reads resources through it, and
     * fillData does nothing while it is null.
     */
    private Context context;
    private boolean showAnim = true;
    /**
     * Public so a caller can assign the city before the views are built; initView loads the
     * current city from CityDataManager only when this is still null.
     */
    public CityData currentCity;
    /**
     * Last-update time in milliseconds of currentCity, captured in initView when that city is
     * loaded there.
     */
    private long lastTime;
    /**
     * Created once, on the first initView call; its null check is also what keeps currentCity from
     * being reloaded on later view creations.
     */
    private CityDataManager cityDataManager;

    /**
     * Writes every weather value into the views. It returns without touching anything when context
     * is null or WeatherData reports it can't be used, so the views then keep whatever
     * fillEmptyData or an earlier call left.
     */
    private void fillData() {
        if (context != null) {
            // Hour offset from ToolUtils. It chooses between current conditions and one entry of
            // the hour forecast below.
            int offset = ToolUtils.getHourOffSet(context);
            WeatherData weatherData = WeatherData.getInstance();
            if (weatherData.isCanUse()) {
                // "#.##" prints at most two fraction digits and drops trailing zeros, so 10.0
                // becomes "10" and 3.456 becomes "3.46".
                DecimalFormat df = new DecimalFormat("#.##");
                WeatherData.CurrentConditions currentConditions = weatherData.getCurrentConditions();
                // Day 0 of the day forecast supplies today's low, high, sunrise and sunset,
                // whichever branch shows the temperature.
                WeatherData.Day day = weatherData.getDayForecast().getDay(0);
                WeatherData.Day.DayTime dayTime = day.getDayTime();

                // Uses the hour list only when the offset is at least 2 and is a valid index. With
                // offset 3 and five hours it shows hours.get(3). With offset 3 and three hours,
                // size 3 <= 3 falls back to current conditions, which keeps get(offset) in range.
                if (offset < 2 || weatherData.getHourForecast().getHours().size() <= offset) {
                    // current conditions
                    try {
                        // A failure while setting the big temperature or condition is printed and
                        // skipped, so the rest of fillData still runs.
                        mTempText.setText(currentConditions.getTemperature() + "");
                        mTempUnitText.setText("°");
                        mTempUnitText.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
                        mTempText.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
                        mConditionText.setText(currentConditions.getWeatherText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // hour forecast at the current offset
                    WeatherData.Hour currentHour = (WeatherData.Hour) weatherData.getHourForecast().getHours().get(offset);
                    try {
                        // Same layout as the current-conditions branch, but the condition uses the
                        // hour's short text.
                        mTempText.setText(currentHour.getTemperature() + "");
                        mTempUnitText.setText("°");
                        mTempUnitText.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
                        mTempText.setTypeface(TextRenderUtil.getTypeface(context, "roboto_regular.ttf"));
                        mConditionText.setText(currentHour.getTxtShort());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Low and high always come from today's daytime forecast, not from the chosen
                // hour.
                mLowTempText.setText(dayTime.getLowTemperature() + "°");
                mHighTempText.setText(dayTime.getHighTemperature() + "°");
                mFellsLikeText.setText(currentConditions.getRealFeel() + "°");

                // The update time is the stored time of the last weather refresh, formatted by
                // ToolUtils.
                long time = MulPreference.getLastUpdateWeatherTime(context);
                String uTime = ToolUtils.getLastUpateTime(context, time);
                mUpdateTimeText.setText(" " + uTime + " ");

                // The six row labels below are set again with both the ASCII ":" and the
                // full-width "：" removed, matching what fillEmptyData writes before any data
                // exists.
                mUpdateTimeText.setTypeface(TextRenderUtil.getTypeface(context, "roboto_thin.ttf"));

                //wind
                mWindNameText.setText(context.getResources().getString(R.string.widget_string_wind)
                        .replace(":", "")
                        .replace("：",""));
                //pressure
                mPressureNameText.setText(context.getResources().getString(R.string.widget_string_pressure)
                        .replace(":", "")
                        .replace("：",""));
                //Humidity
                mHumidityNameText.setText(context.getResources().getString(R.string.widget_string_humidity)
                        .replace(":", "")
                        .replace("：",""));
                //visibility
                mVisibilityNameText.setText(context.getResources().getString(R.string.widget_string_visibility)
                        .replace(":", "")
                        .replace("：",""));
                //uv
                mUvNameText.setText(context.getResources().getString(R.string.widget_string_uv)
                        .replace(":", "")
                        .replace("：",""));
                //sun
                mSunNameText.setText(context.getResources().getString(R.string.widget_string_sun)
                        .replace(":", "")
                        .replace("：",""));

                //humidity and wind data
                mHumidityValueText.setText(currentConditions.getHumidity() + "%");
                // Speed unit read with default argument 0. It is appended as text in the
                // non-Beaufort branch.
                String speedUnit = ToolUtils.getSavedSpeedUnit(context, 0);

                // The Beaufort unit swaps the saved unit text for the localized bft string and
                // uses " \t " as separator. Otherwise the value is direction, tab, speed, tab,
                // unit, for example direction, "12.5" and the saved unit.
                if (ToolUtils.getSavedSpeedUnit(context, 0).equals("BFT")) {

                    mWindValueText.setText(ToolUtils.getDirection(context, currentConditions.getWindDirection()) +
                            " \t "
                            + df.format(currentConditions.getWindSpeed())
                            + context.getResources().getString(R.string.bft));
                } else {

                    mWindValueText.setText(ToolUtils.getDirection(context, currentConditions.getWindDirection()) +
                            "\t" +
                            df.format(currentConditions.getWindSpeed()) + "\t" + speedUnit);
                }
                // Pressure
                mPressureValueText.setText(currentConditions.getPressure() + "\t" +
                        ToolUtils.getSavedPresUnit(context, 0));

                // Shown as "sunrise/sunset" using the day's two strings as given.
                mSunValueText.setText(day.getSunRise() + "/" + day.getSunSet());
                mUvValueText.setText(currentConditions.getUvIndex());
                // The "km" suffix is fixed and does not follow any saved unit setting.
                mVisibilityValueText.setText(currentConditions.getVisibility() + "km");

                //two day forecast
                fillTwoDayForecastData();

                // Collecting the page's wallpaper: the count collected so far, and the icon
                // selected once the wallpaper shown now is among them.
                List<CollectPicBean> collected = CollectWpUtils.getCollectWpMap(context);
                // The collect area is shown only while the wallpaper-collect switch is on.
                wpCollectLayout.setVisibility(CollectWpUtils.isWpFunctionSwitchOpen(context) ? View.VISIBLE : View.GONE);
                // A null collection list counts as zero.
                tvCollectWpCount.setText(String.valueOf(collected == null ? 0 : collected.size()));
                // The icon is shown selected when the parent WeatherFragment reports the wallpaper
                // can't be collected.
                ivCollectWpIcon.setSelected(!((WeatherFragment) getParentFragment()).isCanCollect());

                //weather warning
                WeatherData.WeatherWarning warning = weatherData.getWeatherWarning();
                // Hidden first so that a warning shown on an earlier refresh disappears unless the
                // checks below pass again.
                mllWarnText.setVisibility(View.GONE);
                if (warning != null) {
                    // Shown only when the warning's flag is set, the fragment is still added
                    // (context resources are needed), and WarningUtil.compareTime returns false
                    // for the warning's display time.
                    if (warning.isShowWarning() && isAdded() && !WarningUtil.compareTime(warning.getDisplayTime())) {
                        mWarnText.setText(warning.getType());
                        mllWarnText.setVisibility(View.VISIBLE);
                        Resources resources = context.getResources();
                        mWarnIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_alerts));
                        // The alert icon is tinted with the color resource the warning carries.
                        mWarnIcon.setColorFilter(resources.getColor(warning.getmBackgroundColor()));
                        // Logged every time fillData makes the strip visible, so each refresh with
                        // an active warning counts again.
                        StatisticalManager.getInstance().sendDefaultEvent(context, "push_inapp_warning_show");
                    }
                }
                // The listener is attached on every refresh, whether the strip is visible or not.
                mllWarnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A failure to start the warning screen is printed and swallowed, and the
                        // click event is then not logged.
                        try {
                            Intent intent = new Intent(context, WeatherWarnActivity.class);
                            context.startActivity(intent);
                            StatisticalManager.getInstance().sendDefaultEvent(context, "push_inapp_warning_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Compare modes passed to fillSpecificData. They pick the left and right day names and which
     * data fills the left side.
     */
    public static final int COMPARE_YESTERDAY_TODAY = 1;
    public static final int COMPARE_TODAY_TOMORROW = 2;

    /**
     * Fills the two-day card. It needs at least two forecast days, otherwise the card keeps its
     * earlier contents. Yesterday is compared with today only when getCompareType asks for it and
     * the yesterday data is usable. Otherwise, for example at 09:00 with unusable yesterday data,
     * today's daytime values fill the left side and day 1 the right.
     */
    private void fillTwoDayForecastData() {
        WeatherData weatherData = WeatherData.getInstance();
        if (weatherData.isCanUse()) {
            WeatherData.DayForecast dayForecast = weatherData.getDayForecast();
            if (dayForecast.getDays() != null && dayForecast.getDays().size() >= 2) {
                int compareType = getCompareType();
                WeatherData.YesterdayData yesterdayData = weatherData.getYesterdayData();
                if (compareType == COMPARE_YESTERDAY_TODAY && yesterdayData.isYesterdayDataCanUse()) {
                    fillSpecificData(COMPARE_YESTERDAY_TODAY, dayForecast.getDay(0),
                            yesterdayData.getLowTemp(), yesterdayData.getHighTemp(),
                            yesterdayData.getTxtShort(), yesterdayData.getWeatherIcon());
                } else {
                    fillSpecificData(COMPARE_TODAY_TOMORROW, dayForecast.getDay(1),
                            dayForecast.getDay(0).getDayTime().getLowTemperature(),
                            dayForecast.getDay(0).getDayTime().getHighTemperature(),
                            dayForecast.getDay(0).getDayTime().getTxtShort(),
                            dayForecast.getDay(0).getDayTime().getWeatherIcon());
                }
            }
        }
    }

    /**
     * Left side comes from plain values and right side from a Day. The right side also shows how
     * far its high and low moved from the left side's.
     */
    private void fillSpecificData(int type, WeatherData.Day rightDay, int leftLow, int leftHigh, String leftCondition, int weatherIcon) {
        tvLeftDayLowTemp.setText(leftLow + "°");
        tvLeftDayHighTemp.setText(leftHigh + "°");
        tvLeftDayDesc.setText(leftCondition);
        // The icon code is passed as a string with the flag true to look up the drawable id.
        int leftRid = WeatherConditionID.getWeatherImageId(String.valueOf(weatherIcon), true);
        ivLeftDayIcon.setImageResource(leftRid);

        tvRightDayLowTemp.setText(rightDay.getDayTime().getLowTemperature() + "°");
        tvRightDayHighTemp.setText(rightDay.getDayTime().getHighTemperature() + "°");
        tvRightDayDesc.setText(rightDay.getDayTime().getTxtShort());
        int rightRid = WeatherConditionID.getWeatherImageId(String.valueOf(rightDay.getDayTime().getWeatherIcon()), true);
        ivRightDayIcon.setImageResource(rightRid);

        if (type == COMPARE_YESTERDAY_TODAY) {
            tvLeftDayName.setText(R.string.two_forecast_compare_yestersday);
            tvRightDayName.setText(R.string.two_forecast_compare_today);
        } else {
            tvLeftDayName.setText(R.string.two_forecast_compare_today);
            tvRightDayName.setText(R.string.two_forecast_compare_tommorw);
        }

        // The absolute difference is shown with an arrow. With a left high of 20, a right high of
        // 23 shows "3°", the up arrow and #d64a50 text, and a right high of 18 shows "2°", the
        // down arrow and #229CE8 text. Equal highs hide both the arrow and the number.
        tvRightDayHighTempValue.setText(String.valueOf(Math.abs(rightDay.getDayTime().getHighTemperature() - leftHigh)) + "°");
        if (rightDay.getDayTime().getHighTemperature() > leftHigh) {
            ivRightDayHighSorrow.setVisibility(View.VISIBLE);
            tvRightDayHighTempValue.setVisibility(View.VISIBLE);
            ivRightDayHighSorrow.setImageResource(R.drawable.ic_forecast_up);
            tvRightDayHighTempValue.setTextColor(Color.parseColor("#d64a50"));
        } else if (rightDay.getDayTime().getHighTemperature() < leftHigh) {
            ivRightDayHighSorrow.setVisibility(View.VISIBLE);
            tvRightDayHighTempValue.setVisibility(View.VISIBLE);
            ivRightDayHighSorrow.setImageResource(R.drawable.ic_forecast_down);
            tvRightDayHighTempValue.setTextColor(Color.parseColor("#229CE8"));
        } else {
            ivRightDayHighSorrow.setVisibility(View.GONE);
            tvRightDayHighTempValue.setVisibility(View.GONE);
        }

        // Same rule for the lows: higher means up arrow, lower means down arrow, equal hides both.
        tvRightDayLowTempValue.setText(String.valueOf(Math.abs(rightDay.getDayTime().getLowTemperature() - leftLow)) + "°");
        if (rightDay.getDayTime().getLowTemperature() > leftLow) {
            ivRightDayLowSorrow.setVisibility(View.VISIBLE);
            tvRightDayLowTempValue.setVisibility(View.VISIBLE);
            ivRightDayLowSorrow.setImageResource(R.drawable.ic_forecast_up);
            tvRightDayLowTempValue.setTextColor(Color.parseColor("#d64a50"));
        } else if (rightDay.getDayTime().getLowTemperature() < leftLow) {
            ivRightDayLowSorrow.setVisibility(View.VISIBLE);
            tvRightDayLowTempValue.setVisibility(View.VISIBLE);
            ivRightDayLowSorrow.setImageResource(R.drawable.ic_forecast_down);
            tvRightDayLowTempValue.setTextColor(Color.parseColor("#229CE8"));
        } else {
            ivRightDayLowSorrow.setVisibility(View.GONE);
            tvRightDayLowTempValue.setVisibility(View.GONE);
        }
    }

    /**
     * Finds and wires the views, then fills them. The order matters: fillEmptyData writes to the
     * label views and the two-day name views, and its fillData call uses the collect views. So
     * both lookups must finish before it runs, and context must already be set by onCreate.
     */
    private void initView(View rootView) {

        // A tap anywhere on the page opens the current-conditions detail screen.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CurrentDetailActivity.class));
            }
        });

        mTempText = (TextView) rootView.findViewById(R.id.text_temp);
        mTempUnitText = (TextView) rootView.findViewById(R.id.text_temp_unit);

        mConditionText = (TextView) rootView.findViewById(R.id.text_condition);

        mLowTempText = (TextView) rootView.findViewById(R.id.text_low_temp);
        mHighTempText = (TextView) rootView.findViewById(R.id.text_high_temp);
        mFellsLikeText = (TextView) rootView.findViewById(R.id.text_feels_like);
        mUpdateTimeText = (TextView) rootView.findViewById(R.id.text_update_time);

        mWindNameText = (TextView) rootView.findViewById(R.id.text_wind_name);
        mWindValueText = (TextView) rootView.findViewById(R.id.text_wind_value);
        mHumidityNameText = (TextView) rootView.findViewById(R.id.text_humidity_name);
        mHumidityValueText = (TextView) rootView.findViewById(R.id.text_humidity_value);
        mVisibilityNameText = (TextView) rootView.findViewById(R.id.text_visibility_name);
        mVisibilityValueText = (TextView) rootView.findViewById(R.id.text_visibility_value);
        mPressureNameText = (TextView) rootView.findViewById(R.id.text_pressure_name);
        mPressureValueText = (TextView) rootView.findViewById(R.id.text_pressure_value);
        mUvNameText = (TextView) rootView.findViewById(R.id.text_uv_name);
        mUvValueText = (TextView) rootView.findViewById(R.id.text_uv_value);
        mSunNameText = (TextView) rootView.findViewById(R.id.text_sun_name);
        mSunValueText = (TextView) rootView.findViewById(R.id.text_sun_value);
        mllWarnText = (LinearLayout) rootView.findViewById(R.id.ll_fragment_warn);
        mWarnText = (TextView) rootView.findViewById(R.id.tv_fragment_warn);
        mWarnIcon = (ImageView) rootView.findViewById(R.id.iv_fragment_warn);
        mLwpTv = (TextView) rootView.findViewById(R.id.live_paper_icon);
        mRecommLayout = (LinearLayout) rootView.findViewById(R.id.recomm_layout);
        lowHighLayout = (LinearLayout) rootView.findViewById(R.id.ll_low_high_layout);
        moreLayout = (RelativeLayout) rootView.findViewById(R.id.rl_more_layout);
        wpCollectLayout = rootView.findViewById(R.id.wp_collect_layout);
        tvCollectWpCount = (TextView) rootView.findViewById(R.id.tv_collect_wp_count);
        ivCollectWpIcon = (ImageView) rootView.findViewById(R.id.iv_collect_wp_icon);
        // Collecting is handled by the parent WeatherFragment, which also decides isCanCollect for
        // the icon state.
        wpCollectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WeatherFragment) getParentFragment()).collectWpIconClick();
            }
        });

        // Must come before fillEmptyData, which sets tvLeftDayName and tvRightDayName.
        findTwoForecastView(rootView);
        fillEmptyData();

        // Runs its body only on the first view creation. currentCity is loaded only if no caller
        // assigned it, and lastTime is taken only from a city loaded here.
        if (cityDataManager == null) {
            cityDataManager = new CityDataManager(getActivity());
            if (currentCity == null) {
                currentCity = cityDataManager.getCurrentCityDate();
                if (currentCity != null) {
                    lastTime = currentCity.getLastUpdateTimeMills();
                }
            }
        }
    }

    /**
     * Views of the two-day card, found in findTwoForecastView and written by fillSpecificData and
     * fillEmptyData.
     */
    private View twoForecastLaout;
    private TextView tvLeftDayName;
    private TextView tvRightDayName;
    private ImageView ivLeftDayIcon;
    private ImageView ivRightDayIcon;
    private TextView tvLeftDayDesc;
    private TextView tvLeftDayHighTemp;
    private TextView tvLeftDayLowTemp;
    private ImageView ivRightDayLowSorrow;
    private TextView tvRightDayLowTempValue;
    private TextView tvRightDayLowTemp;
    private ImageView ivRightDayHighSorrow;
    private TextView tvRightDayHighTempValue;
    private TextView tvRightDayHighTemp;
    private TextView tvRightDayDesc;
    private WeatherData.Day rightDay;
    /**
     * Collect area, its count and its icon, found in initView and updated by fillData.
     */
    private View wpCollectLayout;
    private TextView tvCollectWpCount;
    private ImageView ivCollectWpIcon;

    /**
     * Finds the two-day card views. A tap on the card opens the detail screen and also logs a
     * click event.
     */
    private void findTwoForecastView(View rootView) {
        twoForecastLaout = rootView.findViewById(R.id.two_forecast_layout);
        twoForecastLaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CurrentDetailActivity.class));
                StatisticalManager.getInstance().sendDefaultEvent(context, "two_day_forecast_click_event");
            }
        });
        tvLeftDayName = (TextView) rootView.findViewById(R.id.tv_left_day_name);
        tvRightDayName = (TextView) rootView.findViewById(R.id.tv_right_day_name);
        ivLeftDayIcon = (ImageView) rootView.findViewById(R.id.iv_left_day_icon);
        tvLeftDayDesc = (TextView) rootView.findViewById(R.id.tv_left_day_desc);
        tvLeftDayLowTemp = (TextView) rootView.findViewById(R.id.tv_left_day_low_temp);
        tvLeftDayHighTemp = (TextView) rootView.findViewById(R.id.tv_left_day_high_temp);
        ivRightDayLowSorrow = (ImageView) rootView.findViewById(R.id.iv_right_day_low_sorrow);
        tvRightDayLowTempValue = (TextView) rootView.findViewById(R.id.tv_right_day_low_temp_value);
        tvRightDayLowTemp = (TextView) rootView.findViewById(R.id.tv_right_day_low_temp);
        ivRightDayHighSorrow = (ImageView) rootView.findViewById(R.id.iv_right_day_high_sorrow);
        tvRightDayHighTempValue = (TextView) rootView.findViewById(R.id.tv_right_day_high_temp_value);
        tvRightDayHighTemp = (TextView) rootView.findViewById(R.id.tv_right_day_high_temp);
        ivRightDayIcon = (ImageView) rootView.findViewById(R.id.iv_right_day_icon);
        tvRightDayDesc = (TextView) rootView.findViewById(R.id.tv_right_day_desc);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Decides whether to show the new-theme badge for the pushed live wallpaper. The badge stays
     * hidden when there is no push info, when its video file dir + id + ".mp4" is absent, or when
     * the pushed-ids string already holds "msgId:<id>,". For id 7, "msgId:3,msgId:7," hides it.
     * Otherwise it slides in, the info is saved with its icon marked shown, and a tap on the
     * recommend area slides it out and opens the theme dialog.
     */
    public void initLwpView() {
        LwpPushInfo lwpInfo = LwpManager.getPushLwpInfo(context);
        String lwpIds = MulPreference.getLwpHavePushedIds(context);
        if (lwpInfo != null) {
            final String path = LwpUtils.getLwpVideoFileDir(context) + lwpInfo.getId() + ".mp4";
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    // The trailing comma in the searched text keeps id 1 from matching an entry
                    // such as "msgId:12,".
                    if (lwpIds.contains("msgId:" + lwpInfo.getId() + ",")) {
                        mLwpTv.setVisibility(View.GONE);
                    } else {
                        startAnimation(mLwpTv);
                        lwpInfo.setHaveShowIcon(true);
                        LwpManager.savePushLwp(context, lwpInfo);
                        mRecommLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDismissAnimation(mLwpTv);
                                NewThemeDialog.lanuchActivity(context);
                                StatisticalManager.getInstance().sendDefaultEvent(context, "wallpaperNewTheme_click");
                            }
                        });
                        StatisticalManager.getInstance().sendDefaultEvent(context, "wallpaperNewTheme_show");
                    }
                } else {
                    mLwpTv.setVisibility(View.GONE);
                }
            } else {
                mLwpTv.setVisibility(View.GONE);
            }
        } else {
            mLwpTv.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the badge visible but transparent, then posts the slide so it runs after layout, when
     * getWidth() holds the measured width. A 120 px wide badge moves from translationX 120 to 0
     * over 800 ms.
     */
    private void startAnimation(final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setAlpha(0);
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setAlpha(1);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "translationX", textView.getWidth(), 0);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.setDuration(800);
                objectAnimator.start();
            }
        });
    }

    /**
     * Reverse of startAnimation: slides from 0 to the badge's own width over 800 ms, posted so the
     * width is measured. The listener sets the badge to GONE when the animation ends.
     */
    private void startDismissAnimation(final TextView textView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "translationX", 0, textView.getWidth());
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.setDuration(800);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        textView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        });
    }

    /**
     * The page layout is inflated without a parent and handed to initView before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.weather_fragment_current_layout, null);
        initView(rootView);
        return rootView;
    }

    /**
     * context must be set here, before onCreateView, because initView and the fill methods read
     * it. The registration is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        EventBus.getDefault().register(this);
    }

    /**
     * Hours 6 through 12 inclusive compare yesterday with today. So 12:59 gives hour 12 and the
     * yesterday mode, while 13:00 and 05:00 compare today with tomorrow.
     */
    private int getCompareType() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour <= 12) {
            return COMPARE_YESTERDAY_TODAY;
        } else {
            return COMPARE_TODAY_TOMORROW;
        }
    }

    /**
     * Refresh hook from BaseWeatherFragment; it simply reruns fillData.
     */
    @Override
    public void onWeatherDateUpdate() {
        fillData();
    }

    /**
     * Sets the default day names and the colon-free row labels so the page reads sensibly before
     * any data, then calls fillData, which overwrites the values only when WeatherData is usable.
     */
    private void fillEmptyData() {
        tvLeftDayName.setText(R.string.two_forecast_compare_yestersday);
        tvRightDayName.setText(R.string.two_forecast_compare_tommorw);
        //wind
        mWindNameText.setText(context.getResources().getString(R.string.widget_string_wind)
                .replace(":", "")
                .replace("：",""));
        //pressure
        mPressureNameText.setText(context.getResources().getString(R.string.widget_string_pressure)
                .replace(":", "")
                .replace("：",""));
        //Humidity
        mHumidityNameText.setText(context.getResources().getString(R.string.widget_string_humidity)
                .replace(":", "")
                .replace("：",""));
        //visibility
        mVisibilityNameText.setText(context.getResources().getString(R.string.widget_string_visibility)
                .replace(":", "")
                .replace("：",""));
        //uv
        mUvNameText.setText(context.getResources().getString(R.string.widget_string_uv)
                .replace(":", "")
                .replace("：",""));
        //sun
        mSunNameText.setText(context.getResources().getString(R.string.widget_string_sun)
                .replace(":", "")
                .replace("：",""));
        fillData();
    }

    /**
     * Unregisters from EventBus so no event handler runs on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes view visibility directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackgroundChangedEvent event) {
        //当背景修改后移除小喇叭图标
        mLwpTv.setVisibility(View.GONE);
    }

    /**
     * Slides the badge out instead of hiding it at once; startDismissAnimation sets it to GONE
     * when the slide ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewThemeDismissEvent event) {
        //当dialog除去后，同样除去小喇叭。不用整个页面reload
        startDismissAnimation(mLwpTv);
    }
}
