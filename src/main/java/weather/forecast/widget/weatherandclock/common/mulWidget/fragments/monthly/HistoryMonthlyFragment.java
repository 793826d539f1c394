/*
 * Shows a monthly climate card for the current city and keeps the whole view hidden until data
 * arrives. onCreateView builds the layout and trial notice, then calls fillData, which
 * onWeatherDateUpdate also reruns. fillData checks the city and weather data and hands off to
 * initData, which on a pooled thread reads cached JSON for the city id or fetches and caches it.
 * fill then validates that JSON and posts a message to mHandler, which fills the card and the
 * bottom text, reading the lat field that fillData set.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.monthly;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.WidgetScheduledThreadPool;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather.BaseWeatherFragment;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;

public class HistoryMonthlyFragment extends BaseWeatherFragment {
    /**
     * Codes for messages sent from the worker thread to mHandler; the switch only needs them to
     * differ.
     */
    public static final int FAILURE_INIT_DATA = 131585;
    public static final int SUCCESS_INIT_DATA = 131584;
    private View view;
    private HistoryMonthlyCardView mMonthlyCardView;
    private Context context;
    private double lat;
    private TextView mBottomText;
    private int cityID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.weather_fragment_monthly_layout, null);
        mMonthlyCardView = (HistoryMonthlyCardView) view.findViewById(R.id.view_monthly_card);
        mBottomText = (TextView) view.findViewById(R.id.text_bottom);
        // Arabic locales never show the bottom text, and the handler checks this again before
        // making it visible.
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            mBottomText.setVisibility(View.GONE);
        }
        // Stays hidden until mHandler receives SUCCESS_INIT_DATA.
        view.setVisibility(View.GONE);

        TextView limitDay = (TextView) view.findViewById(R.id.tv_limit_day);
        // If either package passes the signature check, the trial notice is hidden; otherwise it
        // shows the remaining trial time and opens the plugin dialog when tapped.
        if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad" +
                ".widget.vip") || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context,
                "com.renrafen.vip.ad" +
                        ".widget")) {
            limitDay.setVisibility(View.GONE);
        } else {

            String day = String.format(getString(R.string.plug_card_vip_trial_des),
                    String.valueOf(WidgetPreference.getVipFunctionRemainingTrialTime(context))
                    );
            limitDay.setText(day);
            limitDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new VipPluginDialog(context, 5).show();
                }
            });
        }

        fillData();
        return view;
    }

    private void fillData() {
        CityDataManager cityDataManager = new CityDataManager(context);
        CityData currentCity = cityDataManager.getCurrentCityDate();
        WeatherData weatherData = WeatherData.getInstance();
        // With no city or unusable weather data, the card stays hidden and no work is scheduled.
        if (currentCity == null || weatherData == null || !weatherData.isCanUse()) {
            view.setVisibility(View.GONE);
        } else {
            // Kept for the description text that mHandler builds later.
            lat = currentCity.getLat();
            initData(currentCity, currentCity.getCityId());
        }
    }

    private void initData(final CityData cityData, final int cityId) {
        // With zero delay, the task runs as soon as a pool thread is free, so preference reads and
        // network fetches stay off the calling thread.
        WidgetScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                String data = WidgetPreference.getMonthlyData(context, cityId);
                JSONObject jsonObject = null;
                // An empty cache means fetch now; a failed fetch leaves jsonObject null, which is
                // not cached and which fill reports as failure.
                if (TextUtils.isEmpty(data)) {
                    jsonObject = MonthForecast.updateJson(context, cityData.getLat(), cityData
                            .getLon());
                    if (jsonObject != null) {
                        // The next update is 30 days ahead plus up to one random day: now +
                        // 2,592,000,000 ms + a random value in [0, 86,400,000) ms.
                        WidgetPreference.setMonthlyDataUpdateNextTime(context, (long) (System
                                .currentTimeMillis() + 1000L * 60 * 60 * 24 * 30 + Math.random()
                                * 1000 * 60 * 60 * 24), cityId);
                        WidgetPreference.setMonthlyData(context, jsonObject.toString(), cityId);
                    }
                } else {
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                fill(jsonObject);
            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    /**
     * Runs on the pool thread. Only a non-null object with "status" equal to "ok" and a "data"
     * object that parses to a non-empty list succeeds; everything else posts FAILURE_INIT_DATA,
     * and all view changes are left to mHandler.
     */
    private void fill(JSONObject data) {
        if (data == null || !data.optString("status", "").equals("ok")) {
            mHandler.sendEmptyMessage(FAILURE_INIT_DATA);
        } else {
            JSONObject jsonObject = data.optJSONObject("data");
            if (jsonObject != null) {
                List<MonthForecast> list = MonthForecast.parseMonthForecastData(context,
                        jsonObject);
                if (list != null && list.size() > 0) {
                    mHandler.obtainMessage(SUCCESS_INIT_DATA, list).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(FAILURE_INIT_DATA);
                }
            } else {
                mHandler.sendEmptyMessage(FAILURE_INIT_DATA);
            }
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the fragment, and messages posted from the pool thread are handled there.
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_INIT_DATA:
                    // These start values lie outside any expected range, so the first item
                    // replaces them; for example, highs 20 and 25 give 25, and lows 5 and 3 give
                    // 3. An empty list never reaches here because fill filters it out.
                    int hotTemp = -999;
                    int lowTemp = 999;
                    float rainDay = -1;
                    List<MonthForecast> monthForecastList = (List<MonthForecast>) msg.obj;
                    for (MonthForecast mf : monthForecastList) {
                        int h = mf.getHighTemp();
                        int l = mf.getLowTemp();
                        float f = mf.getRainDay();
                        hotTemp = h > hotTemp ? h : hotTemp;
                        lowTemp = l < lowTemp ? l : lowTemp;
                        rainDay = f > rainDay ? f : rainDay;
                    }
                    view.setVisibility(View.VISIBLE);
                    mMonthlyCardView.fillData(monthForecastList, hotTemp, lowTemp, rainDay,
                            cityID);
                    String descriptionText = MonthForecast.getIntroductionText(monthForecastList,
                            lat, context.getApplicationContext());
                    // The text hides when it is empty or inside the locale cutoff window, and in
                    // Arabic it stays hidden even after the window ends.
                    if (descriptionText == null || descriptionText.isEmpty()) {
                        mBottomText.setVisibility(View.GONE);
                    } else {
                        mBottomText.setText(descriptionText);
                        if (isNeedDismissTextView(context)) {
                            mBottomText.setVisibility(View.GONE);
                        } else {
                            if (!"ar".equals(Locale.getDefault().getLanguage())) {
                                mBottomText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case FAILURE_INIT_DATA:
                    view.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onWeatherDateUpdate() {
        // Reruns the full load, so a change of city or weather rebuilds the card.
        fillData();
    }

    // Hides the description for Arabic locales until the cutoff date has passed.
    private boolean isNeedDismissTextView(Context context) {
        long DATE_2016_07_06 = 1467734400000L;
        if (System.currentTimeMillis() > DATE_2016_07_06) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The check uses contains, so any language code with "ar" in it matches.
        if (language.contains("ar")) {
            return true;
        }
        return false;
    }
}
