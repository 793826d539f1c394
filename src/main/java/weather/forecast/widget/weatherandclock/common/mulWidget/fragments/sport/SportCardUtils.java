/*
 * Rates how suitable current conditions are for outdoor sport and builds a matching sentence from
 * a city's current weather and its cached AQI. The constructor checks the weather data and then
 * schedules the work with zero delay on the shared scheduled thread pool. That task reads
 * humidity, temperature, UV, visibility and wind, resolves AQI, and then calls setSportFactors.
 * setSportFactors scores each reading as a SportFactor, picks a recommendation level from 1 to 3
 * (3 best), assembles the description, and reports both through SportCallBackInterface.onComplete.
 * The description and sentence fields are only appended to after the constructor, so each instance
 * produces a single result.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.sport;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetScheduledThreadPool;
import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;
import weather.forecast.widget.weatherandclock.common.details.current.AqiRequestUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;

public class SportCardUtils {
    /**
     * Factor names stored in each SportFactor; fetchWeatherData switches on them to copy values
     * back into the plain fields.
     */
    private static final String AQI = "aqi";
    private static final String UV = "uv";
    private static final String HUMIDITY = "humidity";
    private static final String TEMPERATURE = "temperature";
    private static final String VISIBILITY = "visibility";
    private static final String WIND_SPEED = "wind_speed";

    /**
     * Indexes into sportFactors used by makeDescription; they must match the order in which
     * setSportFactors adds the six factors (AQI, humidity, temperature, UV, visibility, wind).
     */
    private int AQI_POS = 0;
    private int HUMIDITY_POS = 1;
    private int TEMPERATURE_POS = 2;
    private int UV_POS = 3;
    private int VISIBILITY_POS = 4;
    private int WIND_POS = 5;

    /**
     * Raw readings written by the pool task before the factors are built; any of them may hold
     * UNKNOWN (-999).
     */
    private double uvValue, windValue, visibilityValue,
            humidityValue, temperatureValue, aqiValue;
    /**
     * Copies taken from sportFactors by fetchWeatherData and read by every recommendation rule; UV
     * has no copy. When no factors were built they keep their previous values (0 on a first run).
     */
    private double temperature, visibility, wind, aqi, humidity;

    /**
     * Weather icon codes compared against weatherCondition; isBadWeatherOrHighAqi checks big rain
     * first, then fog, wind, hail (25) and snow, and the first match wins.
     */
    private int[] bigRainConditions = {14, 13, 15, 18, 42, 41, 40, 16, 17};
    private int[] fogConditions = {5, 37, 11};
    private int[] snowConditions = {19, 22, 44, 43, 20, 21, 23};

    private int weatherCondition;
    /**
     * Saved by calculateRecommend so that makeDescription can choose the bad-weather sentence
     * without rebuilding it.
     */
    private boolean isBadWeatherOrHighAqi;
    /**
     * Filled only by isBadWeatherOrHighAqi; used as the whole description when weather or AQI
     * rules out sport.
     */
    private String weatherConditionSentence;

    private List<SportFactor> sportFactors;
    private WeatherData weatherData;
    private Context context;

    /**
     * Selects which city's cached AQI JSON is read from DetailsPreferences.
     */
    private int cityID;
    /**
     * Grows by string concatenation across the makeDescription helpers; it starts empty in the
     * constructor.
     */
    private String mDescriptionString;

    private SportCallBackInterface sportCallBackInterface;
    /**
     * 1, 2 or 3 from the rule tree, or UNKNOWN (-999) from two visibility fallbacks in the 10 to
     * 28 degree rules.
     */
    private int recommend;

    public SportCardUtils(Context context, WeatherData weatherData,
                          int cityID, SportCallBackInterface sportCallBackInterface) {

        sportFactors = new ArrayList<>();
        weatherConditionSentence = "";
        mDescriptionString = "";
        this.context = context;

        // Unusable data ends construction at once: the callback fires synchronously on the
        // caller's thread with (null, 0), and no task is scheduled.
        if (weatherData != null && weatherData.isCanUse()) {
            weatherCondition = weatherData.getCurrentConditions().getWeatherIcon();
        } else {
            // Uses the parameter rather than the field, which has not been assigned yet on this
            // path.
            sportCallBackInterface.onComplete(null, 0);
            return;
        }

        this.weatherData = weatherData;
        this.cityID = cityID;
        this.sportCallBackInterface = sportCallBackInterface;

        // Must be the last step, because the scheduled task reads weatherData, cityID and the
        // callback assigned above.
        calculateIndex();
    }

    /**
     * Runs the readings off the caller's thread; the callback is therefore delivered from the pool
     * thread, or from wherever AqiRequestUtils invokes its listener.
     */
    private void calculateIndex() {
        sportFactors.clear();
        WidgetScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        humidityValue = fetchHumidity();
                        temperatureValue = fetchTemperature();
                        uvValue = fetchUV();
                        visibilityValue = fetchVisibility();
                        windValue = fetchWindSpeed();
                        // AQI is resolved last because each of its paths ends by calling
                        // setSportFactors, which needs the other readings already stored.
                        fetchAqiAndCalculate();
                    }
                },
                0,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Scores the readings, derives the recommendation and description, and delivers the single
     * onComplete call for the scheduled run.
     */
    private void setSportFactors() {
        // calculate sport factor when there is enough data
        if (!isUnknownNecessaryData()) {
            // The add order fixes the positions read through the *_POS fields. For example,
            // HUMIDITY_POS 1 finds the humidity factor only because it is added second.
            sportFactors.add(new SportFactor(AQI, aqiCalculate(aqiValue), aqiValue));
            sportFactors.add(new SportFactor(HUMIDITY, humidityCalculate(humidityValue), humidityValue));
            sportFactors.add(new SportFactor(TEMPERATURE, temperatureCalculate(temperatureValue), temperatureValue));
            sportFactors.add(new SportFactor(UV, uvCalculate(uvValue), uvValue));
            sportFactors.add(new SportFactor(VISIBILITY, visibilityCalculate(visibilityValue), visibilityValue));
            sportFactors.add(new SportFactor(WIND_SPEED, windSpeedCalculate(windValue), windValue));
        } else {
            sportFactors.clear();
        }

        // Copies the factor values into the plain fields that the rule methods read; this must
        // come before calculateRecommend.
        fetchWeatherData();
        // Runs even when the list is empty, using stale or zero field values; that result is
        // discarded because the empty check below reports (null, 0).
        calculateRecommend();

        if (sportFactors.isEmpty()) {
            sportCallBackInterface.onComplete(null, 0);
            return;
        }

        makeDescription(sportFactors);

        sportCallBackInterface.onComplete(getDescription(), getRunRecommend());
    }

    /**
     * Only humidity, temperature, visibility and wind are required; a missing AQI or UV still
     * allows a result. The int UNKNOWN is widened to -999.0 for these comparisons.
     */
    private boolean isUnknownNecessaryData() {
        return UNKNOWN == humidityValue ||
                UNKNOWN == temperatureValue ||
                UNKNOWN == visibilityValue ||
                UNKNOWN == windValue;
    }

    /**
     * Reads the cached AQI JSON for cityID. A parsed value replaces the default, while an empty
     * cache or a parse failure leaves AQI UNKNOWN; every path reaches setSportFactors.
     */
    private void fetchAqiAndCalculate() {
        // Set first so the empty-cache and failure paths score AQI as -999. That value never
        // passes the aqi >= 100 test.
        aqiValue = UNKNOWN;
        String aqiDataJson = DetailsPreferences.getAqiDataJson(context, cityID);
        if (!TextUtils.isEmpty(aqiDataJson)) {
            AqiRequestUtils.parseAqiDataJson(context, aqiDataJson, new AqiRequestUtils.AqiRequestListener() {
                @Override
                public void onSuccess(AqiEntity aqiEntity) {
                    aqiValue = aqiEntity.aqi;
                    setSportFactors();
                }

                @Override
                public void onFailed(String s) {
                    setSportFactors();
                }
            });
        } else {
            setSportFactors();
        }
    }

    int UNKNOWN = -999;

    private double fetchUV() {
        // parseDouble throws NumberFormatException for text that is not a number; only negative
        // numbers are mapped to UNKNOWN.
        double uv = Double.parseDouble(weatherData.getCurrentConditions().getUvIndex());
        if (uv < 0) {
            uv = UNKNOWN;
        }
        return uv;
    }

    private double fetchTemperature() {
        double temperature = weatherData.getCurrentConditions().getTemperature();
        // When getCelsiusStat returns false, the reading is truncated to int and passed through
        // ToolUtils.f2C, so later thresholds compare against that converted value.
        if (!MulPreference.getCelsiusStat(context, 0)) {
            temperature = ToolUtils.f2C((int) temperature);
        }

        // Any result below -273 counts as missing temperature, which makes isUnknownNecessaryData
        // true and the final result (null, 0).
        if (temperature < -273) {
            temperature = UNKNOWN;
        }
        return temperature;
    }

    private double fetchWindSpeed() {
        // The rules below are in m/s, so the speed is read in m/s, not in the user's unit.
        double windSpeed = weatherData.getCurrentConditions().getWindSpeedMs();
        if (windSpeed < 0) {
            windSpeed = UNKNOWN;
        }
        return windSpeed;
    }

    private double fetchVisibility() {
        double visibility = Double.parseDouble(weatherData.getCurrentConditions().getVisibility());
        if (visibility < 0) {
            visibility = UNKNOWN;
        }
        return visibility;
    }

    private double fetchHumidity() {
        double humidity = Double.parseDouble(weatherData.getCurrentConditions().getHumidity());
        // Humidity must lie within 0 to 100 inclusive; for example, 105 becomes UNKNOWN and
        // suppresses the whole result.
        if (humidity < 0 || humidity > 100) {
            humidity = UNKNOWN;
        }
        return humidity;
    }

    /**
     * Holds the finished text only after onComplete has fired; before that it may be empty or
     * partly built.
     */
    public String getDescription() {
        return mDescriptionString;
    }

    public int getRunRecommend() {
        return recommend;
    }

    /**
     * Weather or AQI veto first; otherwise temperature bands pick a subtree. The bands are [35,
     * ∞), [28, 35), [10, 28), (0, 10), [-5, 0] and below -5. For example, 0 falls into the -5 to 0
     * rule and 0.5 into the 0 to 10 rule.
     */
    private void calculateRecommend() {
        isBadWeatherOrHighAqi = isBadWeatherOrHighAqi();
        if (isBadWeatherOrHighAqi) {
            // 不适合导致该结果的原因可能有：降雪、大风、大雨、空气质量高等
            recommend = 1;
        } else {
            // Wind of 8 m/s or more is already vetoed as big wind, so the subtrees below only see
            // wind under 8.
            if (temperature >= 35) {
                //图标1
                recommend = 1;
            } else if (temperature >= 28 && temperature < 35) {
                calculateWhenTempIs28To35();
            } else if (temperature >= 10 && temperature < 28) {
                calculateWhenTempIs10To28();
            } else if (temperature > 0 && temperature < 10) {
                calculateWhenTempIs0To10();
            } else if (temperature >= -5 && temperature <= 0) {
                calculateWhenTempIsm5To0();
            } else {
                calculateWhenTempBelowMinus5();
            }
        }
    }

    /**
     * Below -5 the best possible level is 2: wind above 5.4 or light rain give 1, and dry calm
     * weather still needs humidity at most 60 and visibility at least 6.
     */
    private void calculateWhenTempBelowMinus5() {
        if (!isWindBiggerThan5_4()) {
            //无降雨
            if (!isSmallRain()) {
                tempBelow5mWindSmallerThan5_4NoRain();
            } else {// 小雨 图标1
                recommend = 1;
            }
        } else {//风速＞5.4 m/s，图标1
            recommend = 1;
        }
    }

    private void tempBelow5mWindSmallerThan5_4NoRain() {
        if (humidity <= 60) {
            if (visibility >= 6) {
            //能见度≥ 6，图标2
                recommend = 2;
            } else {
                recommend = 1;
            }
        } else {// 湿度＞60，图标1
            recommend = 1;
        }
    }

    /**
     * Same tree as the below -5 rules: wind above 5.4, light rain, or humidity above 60 each give
     * 1; otherwise visibility decides between 2 and 1.
     */
    private void calculateWhenTempIsm5To0() {
        if (!isWindBiggerThan5_4()) {
            if (!isSmallRain()) {
                if (humidity <= 60) {
                    Temp5mTo0WindSmallerThan6NoRainHumiditySmallerThan60();
                } else {//湿度＞60
                    recommend = 1;
                }
            } else {//现在有小雨，图标1
                recommend = 1;
            }
        } else {//风速＞5.4 m/s
            recommend = 1;
        }
    }

    private void Temp5mTo0WindSmallerThan6NoRainHumiditySmallerThan60() {
        if (visibility >= 6) {
            //能见度≥ 6，图标2
            recommend = 2;
        } else {//能见度＜6，图标1
            recommend = 1;
        }
    }


    /**
     * This is the one cold band where both windy and calm branches are evaluated further; level 3
     * is reachable only when wind is at most 5.4.
     */
    private void calculateWhenTempIs0To10() {
        if (!isWindBiggerThan5_4()) {
            if (!isSmallRain()) {
                // Reached with wind at most 5.4 and no light rain; humidity then decides which
                // visibility scale applies.
                temp0To10Wind5_4To8NoRain();
            } else {//现在有小雨，图标1
                recommend = 1;
            }
        } else {
            temp0To10WindBiggerThan5_4();
        }
    }

    /**
     * Reached with wind between 5.4 and 8; light rain gives 1, otherwise humidity and visibility
     * cap the result at 2.
     */
    private void temp0To10WindBiggerThan5_4() {
        if (!isSmallRain()) {
            temp0To10WindBiggerThan5_4NoRain();
        } else {//现在有小雨，图标1
            recommend = 1;
        }
    }

    private void temp0To10WindBiggerThan5_4NoRain() {
        if (humidity > 60) {
            recommend = 1;
        } else {//湿度≤ 60
            if (visibility >= 6) {
                //能见度>= 6
                recommend = 2;
            } else {//能见度＜6，图标1
                recommend = 1;
            }
        }
    }



    /**
     * A 70% humidity threshold splits the case: above it the cap is 2, at or below it level 3 is
     * possible.
     */
    private void temp0To10Wind5_4To8NoRain() {
        if (humidity > 70) {
            temp0To10Wind5_4To8NoRainHumidityBiggerThan70();
        } else {//湿度≤ 70
            temp0To10Wind5_4To8NoRainHumiditySmallerOrEqual70();
        }
    }

    /**
     * For example, visibility 10 gives 3, 5 gives 2, and exactly 3 gives 1, because the middle
     * band excludes 3.
     */
    private void temp0To10Wind5_4To8NoRainHumiditySmallerOrEqual70() {
        if (visibility >= 10) {
            //能见度≥ 10，图标3
            recommend = 3;
        } else if (visibility > 3 && visibility < 10) {//能见度3 ~ 10，图标2
            recommend = 2;
        } else {//能见度≤ 3，图标1
            recommend = 1;
        }
    }

    private void temp0To10Wind5_4To8NoRainHumidityBiggerThan70() {
        //能见度≥ 3，图标2
        //能见度＜3，图标1
        if (visibility >= 3) {
            recommend = 2;
        } else {
            recommend = 1;
        }
    }

    /**
     * In the mild band, wind above 5.4 caps the level at 2, while calmer wind allows 3 when there
     * is no rain.
     */
    private void calculateWhenTempIs10To28() {
        if (!isWindBiggerThan5_4()) {
            Temp10To28WindSmaller5_4();
        } else {// 5.4 ＜风速≤ 8
            Temp10To28Wind5_4To8();
        }
    }

    private void Temp10To28Wind5_4To8() {
        if (!isSmallRain()) {
            Temp10To28Wind5_4To8NoRain();
        } else {// 现在有小雨
            Temp10To28Wind5_4To8SmallRain();
        }
    }

    private void Temp10To28WindSmaller5_4() {
        if (!isSmallRain()) {
            Temp10To28WindSmaller5_4NoRain();
        } else {// 现在有小雨
            Temp10To28WindSmaller5_4SmallRain();

        }
    }

    private void Temp10To28Wind5_4To8SmallRain() {
        //图标 1
            recommend = 1;
    }

    private void Temp10To28Wind5_4To8NoRain() {
        if (visibility >= 3) {//能见度≥ 3，图标2
            recommend = 2;
        } else {//能见度＜3，图标1
            recommend = 1;
        }
    }

    private void Temp10To28WindSmaller5_4SmallRain() {
        if (visibility >= 3) {
            //图标 2
            recommend = 2;
        } else if (visibility >= 0 && visibility < 3) {
            //图标 1
            recommend = 1;
        } else {
            // Visibility that fails both comparisons yields UNKNOWN; makeDescription then treats
            // the result as the normal case, since it is neither 3 nor 1.
            recommend = UNKNOWN;
        }
    }

    /**
     * For example, visibility 12 gives 3, 3 gives 2, 2.5 gives 1; anything failing all three
     * comparisons gives UNKNOWN.
     */
    private void Temp10To28WindSmaller5_4NoRain() {
        if (visibility >= 10) {//能见度≥ 10，图标3
            recommend = 3;
        } else if (visibility >= 3 && visibility < 10) {//能见度3 ~ 10，图标2
            recommend = 2;
        } else if (visibility < 3 && visibility >= 0) {//能见度＜3，图标1
            recommend = 1;
        } else {
            recommend = UNKNOWN;
        }
    }

    /**
     * Wind exactly 5.4 still counts as calm here, matching isWindBiggerThan5_4. Hot weather never
     * reaches 3, and wind above 5.4 gives 1.
     */
    private void calculateWhenTempIs28To35() {
        if (wind <= 5.4) {
            temp28To35WindSmallerThan5_4();
        } else {// 5.4 ＜风速≤ 8，气温28～35
            recommend = 1;
        }
    }

    private void temp28To35WindSmallerThan5_4() {
        if (isSmallRain()) {
            temp28To35WindSmallerThan5_4HasSmallRain();
        } else {
            emp28To35WindSmallerThan5_4NoRain();
        }
    }

    private void emp28To35WindSmallerThan5_4NoRain() {
        if (humidity <= 60) {//湿度≤ 60
            if (visibility >= 3) {//能见度≥ 3，图标2
                recommend = 2;
            } else {//能见度＜3，图标1
                recommend = 1;
            }
        } else {//湿度＞60，图标1
            recommend = 1;
        }
    }

    private void temp28To35WindSmallerThan5_4HasSmallRain() {
        if (visibility >= 6) {
            recommend = 2;
        } else {
            recommend = 1;
        }
    }



    /**
     * Matching is by name, so order does not matter here. The UV factor has no case and is
     * skipped.
     */
    private void fetchWeatherData() {
        for (int i = 0; i < sportFactors.size(); i++) {
            SportFactor sportFactor = sportFactors.get(i);

            switch (sportFactor.getFactorName()) {
                case TEMPERATURE:
                    temperature = sportFactor.getFactorValue();
                    break;
                case WIND_SPEED:
                    wind = sportFactor.getFactorValue();
                    break;
                case HUMIDITY:
                    humidity = sportFactor.getFactorValue();
                    break;
                case VISIBILITY:
                    visibility = sportFactor.getFactorValue();
                    break;
                case AQI:
                    aqi = sportFactor.getFactorValue();
                    break;
            }
        }
    }

    /**
     * Appends to weatherConditionSentence, so it must run only once per instance. A weather match
     * alone leaves just its phrase; high AQI adds an AQI phrase (lowercase after a comma when
     * weather already matched), a full stop and the bad-outdoor text.
     */
    private boolean isBadWeatherOrHighAqi() {
        boolean isReturn = false;
        if (isBigRain()) {
            weatherConditionSentence += context.getResources().getString(R.string.sport_big_rain_today);
            isReturn = true;
        } else if (isFog()) {
            weatherConditionSentence += context.getResources().getString(R.string.sport_fog_today);
            isReturn = true;
        } else if (isBigWind()) {
            weatherConditionSentence += context.getResources().getString(R.string.sport_big_wind_today);
            isReturn = true;
        } else if (isHail()) {
            weatherConditionSentence += context.getResources().getString(R.string.sport_hail_today);
            isReturn = true;
        } else if (isSnow()) {
            weatherConditionSentence += context.getResources().getString(R.string.sport_snow_today);
            isReturn = true;
        }

        if (isAqiHigh()) {
            if (isReturn) {
                weatherConditionSentence += context.getResources().getString(R.string.sport_comma);
                weatherConditionSentence += context.getResources().getString(R.string.sport_high_aqi_today_lowercase);
            } else {
                weatherConditionSentence += context.getResources().getString(R.string.sport_high_aqi_today);
            }
            weatherConditionSentence += context.getResources().getString(R.string.sport_full_stop);
            weatherConditionSentence += context.getResources().getString(R.string.sport_bad_outdoor);
            isReturn = true;
        }
        return isReturn;
    }

    /**
     * Strictly greater, so exactly 5.4 m/s counts as calm wind in the rule tree.
     */
    private boolean isWindBiggerThan5_4() {
        return wind > 5.4;
    }

    /**
     * An AQI of 100 already counts as high, and an unknown -999 never does.
     */
    private boolean isAqiHigh() {
        return aqi >= 100;
    }

    /**
     * Matches windSpeedCalculate's level 1 boundary, so any wind factor scored 1 has already
     * vetoed sport.
     */
    private boolean isBigWind() {
        return wind >= 8;
    }

    /**
     * Linear scan over the code table; the tables are small, so the order of codes does not
     * matter.
     */
    private boolean isBigRain() {
        for (int i = 0; i < bigRainConditions.length; i++) {
            if (bigRainConditions[i] == weatherCondition) {
                return true;
            }
        }
        return false;
    }

    private boolean isFog() {
        for (int i = 0; i < fogConditions.length; i++) {
            if (fogConditions[i] == weatherCondition) {
                return true;
            }
        }
        return false;
    }

    private boolean isHail() {
        return 25 == weatherCondition;
    }

    private boolean isSnow() {
        for (int i = 0; i < snowConditions.length; i++) {
            if (snowConditions[i] == weatherCondition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Light rain (codes 12 or 39) does not veto sport; it lowers levels in the rules and adds the
     * drizzle phrase to descriptions.
     */
    private boolean isSmallRain() {
        return weatherCondition == 12 || 39 == weatherCondition;
    }

    /**
     * sportList must hold all six factors in insertion order, which holds because makeDescription
     * is only called when the list is non-empty.
     */
    private void makeDescription(List<SportFactor> sportList) {
        if (isBadWeatherOrHighAqi) {
            mDescriptionString = weatherConditionSentence;
        } else {
            // Levels 3 and 1 get dedicated sentences; 2 and UNKNOWN both fall through to the
            // normal sentence.
            int outdoorLevel = recommend;
            // Factor indexes run from 1 (unfavourable) up to 3 (favourable). Wind uses 1 for 8 m/s
            // or more, 2 for above 5.4, and 3 otherwise.
            int windIndex = sportList.get(WIND_POS).getFactorIndex();
            int visibilityIndex = sportList.get(VISIBILITY_POS).getFactorIndex();
            int humidityIndex = sportList.get(HUMIDITY_POS).getFactorIndex();
            int temperatureIndex = sportList.get(TEMPERATURE_POS).getFactorIndex();
            double temperatureValue = sportList.get(TEMPERATURE_POS).getFactorValue();
            double humidityValue = sportList.get(HUMIDITY_POS).getFactorValue();


            if (outdoorLevel == 3) {
                makeDescriptionForSuitableSport(windIndex, visibilityIndex,
                        humidityIndex, temperatureIndex, temperatureValue, humidityValue);
            } else if (outdoorLevel == 1) {
                makeDescriptionForBadToSport(windIndex, visibilityIndex,
                        humidityIndex, temperatureIndex, temperatureValue, humidityValue);
            } else {
                makeDescriptionWhenNormalToSport(windIndex, visibilityIndex,
                        humidityIndex, temperatureIndex, temperatureValue, humidityValue);
            }
        }
    }

    /**
     * Lists favourable factors (index 2 or more) first and counts them in index. If one to three
     * were listed, it then also lists the unfavourable ones (index 1), so a mixed day mentions
     * both before the normal-outdoor text.
     */
    private void makeDescriptionWhenNormalToSport(
            int windIndex, int visibilityIndex, int humidityIndex,
            int temperatureIndex, double temperatureValue, double humidityValue) {
        boolean haveWrittenDots = false;
        boolean hasWith = false;
        int index = 0;
        Resources resources = context.getResources();
        if (isSmallRain()) {
            addComma(haveWrittenDots);
            mDescriptionString += resources.getString(R.string.sport_drizzly);
            haveWrittenDots = true;
        }
        if (temperatureIndex >= 2) {
            index++;
            addComma(haveWrittenDots);
            mDescriptionString += generateTemperatureDescription(temperatureValue);
            haveWrittenDots = true;
        }
        if (windIndex >= 2) {
            addComma(haveWrittenDots);
            index++;
            if (windIndex == 2) {
                mDescriptionString += resources.getString(R.string.sport_windy);
            } else {
                mDescriptionString += resources.getString(R.string.sport_weak_wind);
            }
            haveWrittenDots = true;
        }
        if (humidityIndex >= 2) {
            index++;
            addComma(haveWrittenDots);
            mDescriptionString += generateHumidityDescription(humidityValue);
            haveWrittenDots = true;
            hasWith = true;
        }
        if (visibilityIndex >= 2) {
            index++;
            addComma(haveWrittenDots);
            mDescriptionString += generateVisibilityDescription(visibilityIndex, hasWith);
        }

        // With all four factors favourable, none is unfavourable, so the extra pass would add
        // nothing; with none favourable it is skipped.
        if (index < 4 && index > 0) {
            if (temperatureIndex == 1) {
                mDescriptionString += generateTemperatureDescription(temperatureValue);
                addComma(haveWrittenDots);
                haveWrittenDots = true;
            }
            if (windIndex == 1) {
                addComma(haveWrittenDots);
                mDescriptionString += resources.getString(R.string.sport_strong_wind);
                haveWrittenDots = true;
            }
            if (humidityIndex == 1) {
                addComma(haveWrittenDots);
                mDescriptionString += generateHumidityDescription(humidityValue);
                haveWrittenDots = true;
            }
            if (visibilityIndex == 1) {
                addComma(haveWrittenDots);
                mDescriptionString += generateVisibilityDescription(visibilityIndex, false);
                haveWrittenDots = true;
            }
        }
        if (haveWrittenDots) {
            mDescriptionString += resources.getString(R.string.sport_full_stop);
        }
        mDescriptionString += resources.getString(R.string.sport_normal_outdoor);
    }

    /**
     * Mentions only the unfavourable (index 1) factors plus drizzle, ending with the bad-outdoor
     * text. For example, humidity 80 scores 1 and adds the wet phrase.
     */
    private void makeDescriptionForBadToSport(
            int windIndex, int visibilityIndex, int humidityIndex,
            int temperatureIndex, double temperatureValue, double humidityValue) {
        boolean haveWrittenDots = false;
        Resources resources = context.getResources();
        if (isSmallRain()) {
            addComma(haveWrittenDots);
            mDescriptionString += resources.getString(R.string.sport_drizzly);
            haveWrittenDots = true;
        }
        if (temperatureIndex == 1) {
            addComma(haveWrittenDots);
            mDescriptionString += generateTemperatureDescription(temperatureValue);
            haveWrittenDots = true;
        }
        if (windIndex == 1) {
            addComma(haveWrittenDots);
            mDescriptionString += resources.getString(R.string.sport_strong_wind);
            haveWrittenDots = true;
        }
        if (humidityIndex == 1) {
            addComma(haveWrittenDots);
            mDescriptionString += generateHumidityDescription(humidityValue);
            haveWrittenDots = true;
        }
        if (visibilityIndex == 1) {
            addComma(haveWrittenDots);
            mDescriptionString += generateVisibilityDescription(visibilityIndex, false);
        }
        if (haveWrittenDots) {
            mDescriptionString += resources.getString(R.string.sport_full_stop);
        }
        mDescriptionString += resources.getString(R.string.sport_bad_outdoor);
    }

    /**
     * Mentions the favourable factors and drizzle, ending with the suitable-outdoor text. Wind
     * index 2 reads as windy and 3 as weak wind.
     */
    private void makeDescriptionForSuitableSport(
            int windIndex, int visibilityIndex, int humidityIndex,
            int temperatureIndex, double temperatureValue, double humidityValue) {
        boolean haveWrittenDots = false;
        Resources resources = context.getResources();
        boolean hasWith = false;
        if (isSmallRain()) {
            addComma(haveWrittenDots);
            mDescriptionString += resources.getString(R.string.sport_drizzly);
            haveWrittenDots = true;
        }
        if (temperatureIndex >= 2) {
            addComma(haveWrittenDots);
            mDescriptionString += generateTemperatureDescription(temperatureValue);
            haveWrittenDots = true;
        }
        if (windIndex >= 2) {
            addComma(haveWrittenDots);
            if (windIndex == 2) {
                mDescriptionString += resources.getString(R.string.sport_windy);
            } else {
                mDescriptionString += resources.getString(R.string.sport_weak_wind);
            }
            haveWrittenDots = true;
        }
        if (humidityIndex >= 2) {
            addComma(haveWrittenDots);
            mDescriptionString += generateHumidityDescription(humidityValue);
            hasWith = true;
            haveWrittenDots = true;
        }
        if (visibilityIndex >= 2) {
            addComma(haveWrittenDots);
            mDescriptionString += generateVisibilityDescription(visibilityIndex, hasWith);
            haveWrittenDots = true;
        }
        if (haveWrittenDots) {
            mDescriptionString += resources.getString(R.string.sport_full_stop);
        }
        mDescriptionString += resources.getString(R.string.sport_suitable_outdoor);
    }

    /**
     * Writes a separator only when an earlier phrase exists, so the first phrase is never preceded
     * by a comma.
     */
    private void addComma(boolean haveWrittenDots) {
        if (haveWrittenDots) {
            mDescriptionString += context.getResources().getString(R.string.sport_comma);
        }
    }

    private void addCommaAfterBut(boolean haveWrittenBut) {
        if (haveWrittenBut) {
            mDescriptionString += context.getResources().getString(R.string.sport_comma);
        }
    }

    /**
     * Humidity phrase by raw value: 10 or less is dry, 70 or more is wet, anything between is
     * good. For example, 65 reads as good even though it scores 2.
     */
    private String generateHumidityDescription(double humidityValue) {
        String humidityDescription;
        if (humidityValue <= 10) {
            humidityDescription = context.getResources().getString(R.string.sport_dry);
        } else if (humidityValue >= 70) {
            humidityDescription = context.getResources().getString(R.string.sport_wet);
        } else {
            humidityDescription = context.getResources().getString(R.string.sport_good_humidity);
        }
        return humidityDescription;
    }

    /**
     * Chooses the phrase from the factor index alone: 1 low, 2 moderate, anything else high.
     */
    private String generateVisibilityDescription(int visibilityIndex, boolean hasWith) {
        String visibilityDescription;

        if (visibilityIndex == 1) {
            visibilityDescription = context.getResources().getString(R.string.sport_low_visibility);
        } else if (visibilityIndex == 2) {
            visibilityDescription = context.getResources().getString(R.string.sport_moderate_visibility);
        } else {
            visibilityDescription = context.getResources().getString(R.string.sport_high_visibility);
        }
        return visibilityDescription;
    }

    /**
     * Temperature phrase by raw value; for example, 28 reads as mild, 30 as hot, 10 as mild, 9 as
     * cold, and -5 as super cold.
     */
    private String generateTemperatureDescription(double temperatureValue) {
        String temperatureDescription;
        if (temperatureValue >= 35) {
            temperatureDescription = context.getResources().getString(R.string.sport_super_hot);
        } else if (temperatureValue > 28 && temperatureValue < 35) {
            temperatureDescription = context.getResources().getString(R.string.sport_hot);
        } else if (temperatureValue >= 10 && temperatureValue <= 28) {
            temperatureDescription = context.getResources().getString(R.string.sport_mild);
        } else if (temperatureValue > -5 && temperatureValue < 10) {
            temperatureDescription = context.getResources().getString(R.string.sport_cold);
        } else {
            temperatureDescription = context.getResources().getString(R.string.sport_super_cold);
        }
        return temperatureDescription;
    }

    /**
     * 按每 50 个 AQI 值降一级，将 AQI 映射为 5（最好）到 1 的等级。
     */
    private int aqiCalculate(double aqiNum) {
        // Each half-open band of 50 drops one level: 0 and 50 give 5, 51 to 100 give 4, 101 to 150
        // give 3, and 300 gives 0, clamped to 1. Negative input is not capped, so UNKNOWN (-999)
        // scores 24.
        int temp = (int) (aqiNum / 50);
        if (aqiNum % 50 == 0 && aqiNum != 0) {
            temp--;
        }

        temp = 5 - temp;

        return temp >= 1 ? temp : 1;
    }

    /**
     * Humidity index 3 for 40 to 60 inclusive, 2 for 10 to 40 or 60 to 70 (both open), and 1
     * otherwise; for example, 10 and 70 both score 1.
     */
    private int humidityCalculate(double humidityNum) {
        int ret;
        if (humidityNum >= 40 && humidityNum <= 60) {
            ret = 3;
        } else if ((humidityNum > 10 && humidityNum < 40) || (humidityNum > 60 && humidityNum < 70)) {
            ret = 2;
        } else {
            ret = 1;
        }
        return ret;
    }

    /**
     * The first branch takes 28, so the [28, 35) part of the second branch only matters from just
     * above 28. For example, -5 scores 1 and -4.9 scores 2.
     */
    private int temperatureCalculate(double temperatureNum) {
        int sportLevel;
        if (temperatureNum >= 10 && temperatureNum <= 28) {
            sportLevel = 3;
        } else if ((temperatureNum > -5 && temperatureNum < 10) || (temperatureNum >= 28 && temperatureNum < 35)) {
            sportLevel = 2;
        } else {
            sportLevel = 1;
        }
        return sportLevel;
    }

    /**
     * Loses one level per 2 UV, truncated, then clamped to 1..5. For example, uv 3 gives 4, uv 9
     * gives 1, and UNKNOWN (-999) gives 504, clamped to 5.
     */
    private int uvCalculate(double uvNum) {
        int temp = 5 - (int) (uvNum / 2);
        if (temp > 5) {
            temp = 5;
        } else if (temp < 1) {
            temp = 1;
        }
        return temp;
    }

    /**
     * Visibility 10 or more scores 3, above 3 scores 2, and 3 or less scores 1. Only indexes 1 and
     * 2 pick distinct visibility phrases.
     */
    private int visibilityCalculate(double visibilityNum) {
        int ret;
        if (visibilityNum >= 10) {
            ret = 3;
        } else if (visibilityNum > 3 && visibilityNum < 10) {
            ret = 2;
        } else {
            ret = 1;
        }
        return ret;
    }

    /**
     * Higher index means calmer wind: 8 or more scores 1, above 5.4 scores 2, and up to 5.4 scores
     * 3.
     */
    private int windSpeedCalculate(double windSpeedNum) {
        int sportLevel;
        if (windSpeedNum >= 8) {
            sportLevel = 1;
        } else if (windSpeedNum > 5.4 && windSpeedNum < 8) {
            sportLevel = 2;
        } else {
            sportLevel = 3;
        }
        return sportLevel;
    }

    /**
     * Receives (null, 0) when the weather data is unusable or a required reading is missing;
     * otherwise it receives the description and a level of 1 to 3, or UNKNOWN.
     */
    public interface SportCallBackInterface {
        void onComplete(String description, int recommend);
    }

    /**
     * One scored reading: factorName is one of the key constants, factorIndex is the 1 to 3 score
     * (1 to 5 for AQI and UV), and factorValue is the raw reading used for phrases.
     */
    class SportFactor {
        private String factorName;
        private int factorIndex;
        private double factorValue;

        SportFactor(String factorName, int factorIndex, double factorValue) {
            this.factorName = factorName;
            this.factorIndex = factorIndex;
            this.factorValue = factorValue;
        }

        double getFactorValue() {
            return factorValue;
        }

        String getFactorName() {
            return factorName;
        }

        int getFactorIndex() {
            return factorIndex;
        }
    }
}
