/*
 * Turns one weather response string for a city into the shared WeatherData singleton and saves a
 * few values in MulPreference. parse first clears the singleton's usable flag and checks d_id and
 * status. It then reads the warning, current-conditions, hourly and daily sections, and any of
 * them may be missing without stopping the others. A symbol code made of a letter and three digits
 * becomes localized text through getWeatherText and an icon index through getWeatherIcon, which
 * asks isWeatherLight whether the letter marks day. After the daily list is stored, the singleton
 * is flagged usable, day 0 is saved so a later run can show it as yesterday, and a changed warning
 * raises a notification once per distinct warning text.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.MD5Utils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WarningUtil;

/**
 * Implements PullDataInterface for this JSON format. It has no fields, so each call works only on
 * its arguments, the WeatherData singleton and the stored preferences.
 */
public class JSONParse implements PullDataInterface {

    /**
     * Fills WeatherData in place and returns nothing, so callers read the singleton afterwards and
     * should check its usable flag. A JSONException from the top-level steps ends the call
     * quietly. Other exceptions from later steps, such as a symbol code whose digits are not
     * numeric, propagate through the throws clause.
     */
    @Override
    public void parse(Context context, String inputStream, int cityId, int weatherDataSourceId) throws Exception {

        // A null body only logs and returns before the singleton is touched, so the earlier data
        // and its usable flag stay as they were.
        if (inputStream == null) {
            Log.e("amber widget", "input stream is null!");
            return;
        }
        ToolUtils.l("START PARSE IS >>>>>>>>>>>>");

        JSONObject json;
        JSONObject objectCurrent = null;
        JSONArray arrayHour = null;
        JSONArray arrayDays = null;
        JSONObject warningObject = null;
        JSONObject locObject = null;


        // Every parse shares this singleton. It is marked unusable before anything is read, so
        // each early return below leaves it flagged unusable.
        WeatherData weatherData = WeatherData.getInstance();
        weatherData.setCanUse(false);
        // Storing the application context rather than the caller's keeps the long-lived singleton
        // from holding a shorter-lived context.
        weatherData.setContext(context.getApplicationContext());
        weatherData.setCityId(cityId);
        weatherData.setWeatherDataSourceId(weatherDataSourceId);

        try {
            // Malformed text throws JSONException here, and the outer catch then returns.
            json = new JSONObject(inputStream);

            // optInt gives 0 when d_id is missing, so a body without it is rejected like any value
            // other than 1.
            int d_id = json.optInt("d_id");

            if (d_id != 1) {
                // error weather data
                return;
            }

            // optString gives an empty string for a missing key, so equals never meets null, and
            // only the exact text ok passes.
            String data_status = json.optString("status");
            if (!data_status.equals("ok")) {
                return;
            }

            // Each section is read in its own try. A missing section throws, is logged and stays
            // null, and the blocks further down then skip it.
            try {
                warningObject = json.getJSONObject("warning");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                objectCurrent = json.getJSONObject("cc");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                arrayHour = json.getJSONArray("fch");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                arrayDays = json.getJSONArray("fcd");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // loc is optional. When it is present, its id and coordinates are saved for the
            // current city even if every other section is missing. optLong gives 0 and optDouble
            // gives NaN for missing keys.
            locObject = json.optJSONObject("loc");
            if (locObject != null) {
                long lid = locObject.optLong("lid");
                double locLat = locObject.optDouble("lat");
                double locLon = locObject.optDouble("lon");

                MulPreference.setCurrentCityLid(context,lid, locLat, locLon);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // These holders are inner-class instances bound to the singleton and are created even when
        // their section is missing. WeatherData therefore always receives a warning, a conditions
        // object and an hour forecast, possibly with default fields.
        WeatherData.CurrentConditions conditions = Objects.requireNonNull(weatherData).new CurrentConditions();
        WeatherData.HourForecast hourForecast = weatherData.new HourForecast();
        WeatherData.DayForecast dayForecast = weatherData.new DayForecast();
        // 天气预警
        WeatherData.WeatherWarning weatherWarning = weatherData.new WeatherWarning();

        // Only an existing warning object fills these fields. Otherwise the empty warning object
        // is stored as it is.
        if (warningObject != null) {
            String type = warningObject.optString("f0");
            weatherWarning.setType(WarningUtil.getTypeExplanation(context.getResources(), type));
            String grade = warningObject.optString("fs0");
            weatherWarning.setGrade(grade);
            // A grade with no mapped background colour gives -1, which keeps the warning hidden,
            // although the remaining fields are still filled below.
            int color = WarningUtil.getBackgroundColorRes(grade);
            if (color != -1) {
                weatherWarning.setShowWarning(true);
                weatherWarning.setmBackgroundColor(color);
            } else {
                weatherWarning.setShowWarning(false);
            }
            String startTime = warningObject.optString("dtfrom");
            weatherWarning.setNumber(warningObject.optString("f1"));

            // An empty start time is replaced by the localized no-data text. Otherwise WarningUtil
            // formats it for display. The end time below follows the same rule.
            if (TextUtils.isEmpty(startTime)) {
                weatherWarning.setStartTime(context.getString(R.string.marning_no_data));
            } else {
                startTime = WarningUtil.getFormatTime(context, startTime);
                weatherWarning.setStartTime(startTime);
            }
            String endTime = warningObject.optString("dtuntil");
            // The raw dtuntil text is kept as the display time, apart from the formatted end time
            // set below.
            weatherWarning.setDisplayTime(endTime);
            if (TextUtils.isEmpty(endTime)) {
                weatherWarning.setEndTime(context.getString(R.string.marning_no_data));

            } else {
                endTime = WarningUtil.getFormatTime(context, endTime);
                weatherWarning.setEndTime(endTime);
            }
            // The UTC start and end strings are stored exactly as received, with no formatting.
            String startU = warningObject.optString("dtfromu");
            weatherWarning.setStartTimeUTC(startU);
            String endU = warningObject.optString("dtuntilu");
            weatherWarning.setEndTimeUTC(endU);
            String attr = warningObject.optString("attr");
            weatherWarning.setAttr(attr);
            String numberNWS = warningObject.optString("nws");
            weatherWarning.setNumberNWS(numberNWS);
            weatherWarning.setContent(warningObject.optString("text"));
            weatherWarning.setReleaseText(weatherWarning.getReleaseText());
        }
        weatherData.setWeatherWarning(weatherWarning);

        // 实况天气
        if (objectCurrent != null) {
            // The symbol code s feeds both the text and the icon lookup. A missing code gives an
            // empty string, for which getWeatherText returns null and getWeatherIcon returns -1.
            String conditionCode = objectCurrent.optString("s");
            // humidity
            conditions.setHumidity(objectCurrent.optString("rh"));

            // Missing integer fields become 0 through optInt. Pressure, set next, divides the
            // integer p by 10.0, so 10132 becomes 1013.2.
            conditions.setDewPoint(objectCurrent.optInt("td"));
            // pressure
            conditions.setPressure((float) (objectCurrent.optInt("p") / 10.0f));
            // visibility
            int visibility = objectCurrent.optInt("v");

            // Visibility is stored as text from getVisibility, so 12500 becomes 12.5 with one
            // decimal.
            conditions.setVisibility(getVisibility(visibility));
            // uv index
            conditions.setUvIndex("" + objectCurrent.optInt("uv"));
            // realfeel
            conditions.setRealFeel(objectCurrent.optInt("tf"));
            // temperature
            conditions.setTemperature(objectCurrent.optInt("t"));
            // conditions
            conditions.setWeatherText(getWeatherText(context, conditionCode));
            // icon
            conditions.setWeatherIcon(getWeatherIcon(conditionCode));
            // wind direction
            conditions.setWindDirection(objectCurrent.optString("wn"));
            // wind speed
            conditions.setWindSpeed((float) objectCurrent.optDouble("ws"));

            // pr, like ws above, is read as a double and narrowed to float, so a missing key gives
            // NaN rather than 0.
            conditions.setPrecipitationOverSix((float) objectCurrent.optDouble("pr"));
            // The observation time keeps the dt text unparsed.
            String realTime = objectCurrent.optString("dt");
            conditions.setObservationTime(realTime);
            int time_tag = objectCurrent.optInt("time_tag");
            conditions.setTime_tag(time_tag);
        }

        // Conditions are stored even when cc was missing, so readers get default field values
        // instead of null.
        weatherData.setCurrentConditions(conditions);

        // 逐小时天气，从上次更新的小时开始
        if (arrayHour != null) {
            // hasHour starts true and stays true, skipping entries, until an entry's hour equals
            // the hour of the last update. From then on it stays false, so that entry and every
            // later one are kept. For example, with a last update at 14 and entries for 12, 13, 14
            // and 15, only 14 and 15 are added. If no hour matches, the forecast stays empty.
            boolean hasHour = true;
            for (int i = 0; i < arrayHour.length(); i++) {

                JSONObject objectHour = null;
                // getJSONObject throws for a non-object entry, which leaves objectHour null and
                // breaks the loop, so that entry and all later ones are dropped.
                try {
                    objectHour = arrayHour.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (objectHour == null)
                    break;

                WeatherData.Hour hour = Objects.requireNonNull(weatherData).new Hour();
                String timeHour = objectHour.optString("dt");
                // Locale.US keeps the formatted hour in ASCII digits, so it can match the digits
                // taken from dt.
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.US);

                if (hasHour) {
                    // Takes the two characters after the first T in dt, so text after T starting
                    // with 14:00 gives 14. A dt without T has indexOf -1, and its first two
                    // characters are compared instead.
                    String hourTime = timeHour.substring(timeHour.indexOf("T") + 1, timeHour.indexOf("T") + 3);
                    String mHour = hourFormat.format(MulPreference.getLastUpdateWeatherTime(context));
                    hasHour = !hourTime.equals(mHour);
                }
                if (!hasHour) {
                    String code = objectHour.optString("s");
                    // The weather id is the code without its day or night letter, so d210 gives
                    // 210.
                    String c = code.substring(1, code.length());
                    hour.setWeatherId(c);
                    // condition
                    hour.setTxtShort(getWeatherText(context, code));
                    // icon
                    hour.setWeatherIcon(getWeatherIcon(code));
                    hour.setObservationTime(timeHour);
                    // temperature
                    hour.setTemperature(objectHour.optInt("t"));
                    // realfeel
                    hour.setRealFeel(objectHour.optInt("tf"));
                    // precipitation
                    hour.setPrecipitation((float) objectHour.optDouble("pr"));
                    // wind speed
                    hour.setWindSpeed((float) objectHour.optDouble("ws"));
                    // wind direction
                    hour.setWindDirection(objectHour.optString("wn"));
                    // humidity
                    hour.setHumidity(objectHour.optInt("rh"));
                    // pressure
                    hour.setPressure(objectHour.optInt("p"));
                    // precipitation probability
                    hour.setProbabilityOfPrecipitation(objectHour.optInt("pp"));
                    // thunder probability
                    hour.setProbabilityOfThunder(objectHour.optInt("tp"));
                    hour.setDewPoint(objectHour.optInt("td"));
                    // uv index
                    hour.setUvIndex("" + objectHour.optInt("uv"));

                    // hour
                    timeHour = timeHour.substring(timeHour.indexOf("T") + 1, timeHour.length());
                    // The hour's time is everything after the first T in dt, so a value ending in
                    // T14:00 stores 14:00.
                    hour.setTime(timeHour);
                    int time_tag = objectHour.optInt("time_tag");
                    hour.setTime_tag(time_tag);
                    // dts is read as seconds and multiplied by 1000 to get milliseconds. A missing
                    // key gives 0.
                    long dtUTC = objectHour.optLong("dts");
                    hour.setHourMills(dtUTC * 1000);
                    hourForecast.addHour(hour);
                }
            }
        }

        // The hour forecast is stored even when fch was missing or no hour matched, in which case
        // it holds no hours.
        weatherData.setHourForecast(hourForecast);

        // 逐日天气
        if (arrayDays != null) {
            // Each entry of fcd becomes one Day, kept in array order.
            for (int j = 0; j < arrayDays.length(); j++) {

                JSONObject objectDay = null;
                try {
                    objectDay = arrayDays.getJSONObject(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                WeatherData.Day subDay = Objects.requireNonNull(weatherData).new Day();
                String timeDay = objectDay.optString("dt");
                // Both formats use the device's default locale, so the day code is a localized
                // short weekday name, such as Mon for English.
                SimpleDateFormat sdA = new SimpleDateFormat("EEE");
                SimpleDateFormat sdL = new SimpleDateFormat("yyyy-MM-dd");
                Date d;
                // Like the hourly dts, this value is in seconds and is scaled to milliseconds.
                long dtUTC = objectDay.optLong("dts");
                subDay.setNameMillis(dtUTC * 1000);
                // The dt text must start with yyyy-MM-dd, and parse ignores any trailing text. If
                // parsing fails, the day code stays unset, but the rest of the day is still
                // filled.
                try {
                    d = sdL.parse(timeDay);
                    subDay.setDayCode(sdA.format(d.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                subDay.setObservationTime(timeDay);
                subDay.setSunRise(objectDay.optString("rise"));
                subDay.setSunSet(objectDay.optString("set"));
                subDay.setMonRise(objectDay.optString("mrise"));
                subDay.setMonSet(objectDay.optString("mset"));
                subDay.setMoonPhase(objectDay.optInt("mp"));
                subDay.setUvIndex(objectDay.optInt("uv"));
                subDay.setDayLength(objectDay.optInt("dl"));

                subDay.setPrecipitation((float) objectDay.optDouble("pr"));
                subDay.setProbabilityOfPrecipitation(objectDay.optInt("pp"));
                subDay.setProbabilityOfThunder(objectDay.optInt("tp"));
                subDay.setTime_tag(objectDay.optInt("time_tag"));

                // Each daily record carries one symbol, one temperature pair and one wind pair.
                // The day half and the night half are therefore filled with identical values from
                // the same keys.
                WeatherData.Day.DayTime dayTime = Objects.requireNonNull(subDay).new DayTime();
                String code = objectDay.optString("s");
                dayTime.setHighTemperature(objectDay.optInt("tx"));
                dayTime.setLowTemperature(objectDay.optInt("tn"));
                dayTime.setWeatherIcon(getWeatherIcon(code));
                dayTime.setTxtShort(getWeatherText(context, code));
                dayTime.setWindSpeed((float) objectDay.optDouble("wsx"));
                dayTime.setWindDirection(objectDay.optString("wn"));

                WeatherData.Day.NightTime nightTime = subDay.new NightTime();
                nightTime.setHighTemperature(objectDay.optInt("tx"));
                nightTime.setLowTemperature(objectDay.optInt("tn"));
                nightTime.setWeatherIcon(getWeatherIcon(code));
                nightTime.setTxtShort(getWeatherText(context, code));
                nightTime.setWindSpeed((float) objectDay.optDouble("wsx"));
                nightTime.setWindDirection(objectDay.optString("wn"));

                // Both halves are attached before the day is added, so readers of dayForecast see
                // complete days.
                subDay.setDayTime(dayTime);
                subDay.setNightTime(nightTime);

                dayForecast.addDay(subDay);
            }
            // The daily forecast and the usable flag are set only inside this fcd branch. Without
            // a daily array the singleton stays unusable, even when current and hourly data were
            // parsed.
            weatherData.setDayForecast(dayForecast);

            weatherData.setCanUse(true);

            // 记录今日天气，并在日期变化时转存为昨日天气
            String currcityId = String.valueOf(cityId);
            // Today's summary is kept per city as low@high@text@icon@date, built from the daytime
            // half of day 0. It is read before being overwritten, so an entry from a previous day
            // can become yesterday. Both writes below need at least one day in fcd.
            String todayWeatherData = MulPreference.getCityWeatherToday(context, currcityId);
            // With no stored entry for this city there is nothing to show as yesterday, so only
            // the new summary is saved.
            if (todayWeatherData.isEmpty()) {
                weatherData.getYesterdayData().setYesterdayDataCanUse(false);
                MulPreference.setCityWeatherToday(context, currcityId, dayForecast.getDay(0).getDayTime().getLowTemperatureCelsius() + "@" + dayForecast.getDay(0).getDayTime().getHighTemperatureCelsius() + "@" + dayForecast.getDay(0).getDayTime().getTxtShort() + "@" + dayForecast.getDay(0).getDayTime().getWeatherIcon() + "@" + dayForecast.getDay(0).getObservationTime());
            } else {
                // String.split drops trailing empty strings, so an entry whose last part is empty
                // yields fewer than five parts and takes the unusable branch.
                String[] todaySP = todayWeatherData.split("@");
                if (todaySP.length == 5) {
                    // If the saved entry is dated yesterday relative to now, the day has rolled
                    // over. The entry is copied to the yesterday slot and its parts fill the
                    // yesterday data. For example, a saved 12@20@text@4@date gives low 12, high 20
                    // and icon 4.
                    if (ToolUtils.isYesterday4Today(context, todaySP[4])) {
                        weatherData.getYesterdayData().setYesterdayDataCanUse(true);
                        MulPreference.setCityWeatherYesterday(context, currcityId, MulPreference.getCityWeatherToday(context, currcityId));
                        weatherData.getYesterdayData().setLowTemp(Integer.parseInt(todaySP[0]));
                        weatherData.getYesterdayData().setHighTemp(Integer.parseInt(todaySP[1]));
                        weatherData.getYesterdayData().setTxtShort(todaySP[2]);
                        weatherData.getYesterdayData().setWeatherIcon(Integer.parseInt(todaySP[3]));
                        weatherData.getYesterdayData().setObsTime(todaySP[4]);
                    } else {
                        // Otherwise the saved entry is not from yesterday. The yesterday slot
                        // written at an earlier rollover is used only if it is itself dated
                        // yesterday.
                        String yestTodaySP = MulPreference.getCityWeatherYesterday(context, currcityId);
                        String[] yesSP = yestTodaySP.split("@");
                        // Fewer than five parts, including the single empty part that an empty
                        // stored string yields, means no usable yesterday data.
                        if (yesSP == null || yesSP.length < 5) {
                            weatherData.getYesterdayData().setYesterdayDataCanUse(false);
                        } else if (ToolUtils.isYesterday4Today(context, yesSP[4])) {
                            weatherData.getYesterdayData().setYesterdayDataCanUse(true);
                            weatherData.getYesterdayData().setLowTemp(Integer.parseInt(yesSP[0]));
                            weatherData.getYesterdayData().setHighTemp(Integer.parseInt(yesSP[1]));
                            weatherData.getYesterdayData().setTxtShort(yesSP[2]);
                            weatherData.getYesterdayData().setWeatherIcon(Integer.parseInt(yesSP[3]));
                            weatherData.getYesterdayData().setObsTime(yesSP[4]);
                        } else {
                            weatherData.getYesterdayData().setYesterdayDataCanUse(false);
                        }
                    }
                } else {
                    weatherData.getYesterdayData().setYesterdayDataCanUse(false);
                }
                // The new day-0 summary always replaces the stored one, so the next run compares
                // its date against this fetch.
                MulPreference.setCityWeatherToday(context, currcityId, dayForecast.getDay(0).getDayTime().getLowTemperatureCelsius() + "@" + dayForecast.getDay(0).getDayTime().getHighTemperatureCelsius() + "@" + dayForecast.getDay(0).getDayTime().getTxtShort() + "@" + dayForecast.getDay(0).getDayTime().getWeatherIcon() + "@" + dayForecast.getDay(0).getObservationTime());
            }
        }

        // 预警重新计算
        if (weatherWarning.isShowWarning()) {
            // Hashing the whole warning object's text means a change in any field counts as a new
            // warning. An equal stored hash means it was already announced for this city, so
            // nothing is repeated. setShowWarning(true) is only called in the branch where
            // warningObject exists.
            String md5 = MD5Utils.md5(warningObject.toString());
            String cityId2 = String.valueOf(weatherData.getCityId());
            String localMd5 = MulPreference.getWeatherWarnMd5(context, cityId2);
            if (!localMd5.equals(md5)) {
                // The new hash is saved before notifying, so later parses of the same warning for
                // this city are silent.
                MulPreference.setWeatherWarnMd5(context, cityId2, md5);
                WarningUtil.warnNotification(context);//预警通知栏
                StatisticalManager.getInstance().sendDefaultEvent(context, "push_warning_show");
            }
        }

        ToolUtils.l("PARSE END<<<<<<<<<<<<<<<<<<<<<<");
    }

    /**
     * Divides by 1000 and keeps one decimal place with at least one integer digit, so 12500 gives
     * 12.5, 800 gives 0.8 and 0 gives 0.0. DecimalFormat uses the default locale, so the separator
     * may be a comma.
     */
    private String getVisibility(int visibility) {
        float v = visibility / 1000.0f;
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(v);
    }

    /**
     * Accepts only a four-character code, drops its first letter and maps the three remaining
     * digits to a localized string resource. The letter has no effect, so d100 and n100 give the
     * same text. A null code, any other length, or unlisted digits give null.
     */
    private String getWeatherText(Context context, String weatherSymbolCode) {
        String weatherText = null;
        if (weatherSymbolCode == null || weatherSymbolCode.length() != 4) {
            return weatherText;
        }
        // drop the first letter
        String code = weatherSymbolCode.substring(1, weatherSymbolCode.length());

        Resources res = context.getResources();
        // The switch compares strings, so the digits must match exactly, including leading zeros
        // such as 000.
        switch (code) {
            case "000":
                weatherText = res.getString(R.string.foreca_weather_condition_000);
                break;
            case "100":
                weatherText = res.getString(R.string.foreca_weather_condition_100);
                break;
            case "110":
                weatherText = res.getString(R.string.foreca_weather_condition_110);
                break;
            case "111":
                weatherText = res.getString(R.string.foreca_weather_condition_111);
                break;
            case "112":
                weatherText = res.getString(R.string.foreca_weather_condition_112);
                break;
            case "120":
                weatherText = res.getString(R.string.foreca_weather_condition_120);
                break;
            case "121":
                weatherText = res.getString(R.string.foreca_weather_condition_121);
                break;
            case "122":
                weatherText = res.getString(R.string.foreca_weather_condition_122);
                break;
            case "130":
                weatherText = res.getString(R.string.foreca_weather_condition_130);
                break;
            case "131":
                weatherText = res.getString(R.string.foreca_weather_condition_131);
                break;
            case "132":
                weatherText = res.getString(R.string.foreca_weather_condition_132);
                break;
            case "140":
                weatherText = res.getString(R.string.foreca_weather_condition_140);
                break;
            case "141":
                weatherText = res.getString(R.string.foreca_weather_condition_141);
                break;
            case "142":
                weatherText = res.getString(R.string.foreca_weather_condition_142);
                break;
            case "200":
                weatherText = res.getString(R.string.foreca_weather_condition_200);
                break;
            case "210":
                weatherText = res.getString(R.string.foreca_weather_condition_210);
                break;
            case "211":
                weatherText = res.getString(R.string.foreca_weather_condition_211);
                break;
            case "212":
                weatherText = res.getString(R.string.foreca_weather_condition_212);
                break;
            case "220":
                weatherText = res.getString(R.string.foreca_weather_condition_220);
                break;
            case "221":
                weatherText = res.getString(R.string.foreca_weather_condition_221);
                break;
            case "222":
                weatherText = res.getString(R.string.foreca_weather_condition_222);
                break;
            case "230":
                weatherText = res.getString(R.string.foreca_weather_condition_230);
                break;
            case "231":
                weatherText = res.getString(R.string.foreca_weather_condition_231);
                break;
            case "232":
                weatherText = res.getString(R.string.foreca_weather_condition_232);
                break;
            case "240":
                weatherText = res.getString(R.string.foreca_weather_condition_240);
                break;
            case "241":
                weatherText = res.getString(R.string.foreca_weather_condition_241);
                break;
            case "242":
                weatherText = res.getString(R.string.foreca_weather_condition_242);
                break;
            case "300":
                weatherText = res.getString(R.string.foreca_weather_condition_300);
                break;
            case "310":
                weatherText = res.getString(R.string.foreca_weather_condition_310);
                break;
            case "311":
                weatherText = res.getString(R.string.foreca_weather_condition_311);
                break;
            case "312":
                weatherText = res.getString(R.string.foreca_weather_condition_312);
                break;
            case "320":
                weatherText = res.getString(R.string.foreca_weather_condition_320);
                break;
            case "321":
                weatherText = res.getString(R.string.foreca_weather_condition_321);
                break;
            case "322":
                weatherText = res.getString(R.string.foreca_weather_condition_322);
                break;
            case "330":
                weatherText = res.getString(R.string.foreca_weather_condition_330);
                break;
            case "331":
                weatherText = res.getString(R.string.foreca_weather_condition_331);
                break;
            case "332":
                weatherText = res.getString(R.string.foreca_weather_condition_332);
                break;
            case "340":
                weatherText = res.getString(R.string.foreca_weather_condition_340);
                break;
            case "341":
                weatherText = res.getString(R.string.foreca_weather_condition_341);
                break;
            case "342":
                weatherText = res.getString(R.string.foreca_weather_condition_342);
                break;
            case "400":
                weatherText = res.getString(R.string.foreca_weather_condition_400);
                break;
            case "408":
                weatherText = res.getString(R.string.foreca_weather_condition_408);
                break;
            case "410":
                weatherText = res.getString(R.string.foreca_weather_condition_410);
                break;
            case "411":
                weatherText = res.getString(R.string.foreca_weather_condition_411);
                break;
            case "412":
                weatherText = res.getString(R.string.foreca_weather_condition_412);
                break;
            case "414":
                weatherText = res.getString(R.string.foreca_weather_condition_414);
                break;
            case "420":
                weatherText = res.getString(R.string.foreca_weather_condition_420);
                break;
            case "421":
                weatherText = res.getString(R.string.foreca_weather_condition_421);
                break;
            case "422":
                weatherText = res.getString(R.string.foreca_weather_condition_422);
                break;
            case "423":
                weatherText = res.getString(R.string.foreca_weather_condition_423);
                break;
            case "424":
                weatherText = res.getString(R.string.foreca_weather_condition_424);
                break;
            case "430":
                weatherText = res.getString(R.string.foreca_weather_condition_430);
                break;
            case "431":
                weatherText = res.getString(R.string.foreca_weather_condition_431);
                break;
            case "432":
                weatherText = res.getString(R.string.foreca_weather_condition_432);
                break;
            case "440":
                weatherText = res.getString(R.string.foreca_weather_condition_440);
                break;
            case "441":
                weatherText = res.getString(R.string.foreca_weather_condition_441);
                break;
            case "442":
                weatherText = res.getString(R.string.foreca_weather_condition_442);
                break;
            case "443":
                weatherText = res.getString(R.string.foreca_weather_condition_443);
                break;
            case "500":
                weatherText = res.getString(R.string.foreca_weather_condition_500);
                break;
            case "600":
                weatherText = res.getString(R.string.foreca_weather_condition_600);
                break;
            case "605":
                weatherText = res.getString(R.string.foreca_weather_condition_605);
                break;
            case "606":
                weatherText = res.getString(R.string.foreca_weather_condition_606);
                break;
            case "607":
                weatherText = res.getString(R.string.foreca_weather_condition_607);
                break;
            case "700":
                weatherText = res.getString(R.string.foreca_weather_condition_700);
                break;
            case "705":
                weatherText = res.getString(R.string.foreca_weather_condition_705);
                break;
            case "706":
                weatherText = res.getString(R.string.foreca_weather_condition_706);
                break;
            case "707":
                weatherText = res.getString(R.string.foreca_weather_condition_707);
                break;
            case "800":
                weatherText = res.getString(R.string.foreca_weather_condition_800);
                break;
            case "900":
                weatherText = res.getString(R.string.foreca_weather_condition_900);
                break;
            case "905":
                weatherText = res.getString(R.string.foreca_weather_condition_905);
                break;
            case "906":
                weatherText = res.getString(R.string.foreca_weather_condition_906);
                break;
            case "907":
                weatherText = res.getString(R.string.foreca_weather_condition_907);
                break;
            // Unlisted digits leave weatherText null, the same result as a rejected code.
            default:
                break;
        }

        return weatherText;
    }

    /**
     * Maps a symbol code (day/night letter plus three digits) to an icon index, or -1.
     */
    private int getWeatherIcon(String weatherCondToken) {

        // A null or empty token gives -1 before any substring is taken.
        if (weatherCondToken == null || weatherCondToken.length() < 1) {
            return -1;
        }

        String preview = weatherCondToken.substring(0, 1);
        // The rest of the token is parsed as an integer, so leading zeros vanish, and d000 gives
        // token 0 and matches case 0. Text that is not numeric throws NumberFormatException out of
        // parse.
        int token = Integer.valueOf(weatherCondToken.substring(1));


        // Only a leading d selects the day index. Every other letter takes the night index in the
        // cases that distinguish them.
        boolean day = isWeatherLight(preview);

        // Some codes return one index for both day and night, while others choose between a day
        // and a night index. For example, d000 gives 1, n000 gives 33 and any 210 gives 12.
        switch (token) {
            case 0:
                return day ? 1 : 33;

            case 100:
            case 110:
            case 111:
            case 112:
                return day ? 2 : 34;
            // Codes 120 to 142 fall through to the return below and share the 2/34 pair with 100
            // to 112.
            case 120:
            case 121:
            case 122:

            case 130:
            case 131:
            case 132:

            case 140:
            case 141:
            case 142:
                return day ? 2 : 34;

            case 200:
                return day ? 2 : 34;
            case 210:
            case 220:
            case 230:
                return 12;
            case 211:
            case 221:
            case 231:
                return 29;

            // 312 shares the 20/43 pair with the x12 codes in the 2xx group.
            case 212:
            case 222:
            case 232:
            case 312:
                return day ? 20 : 43;

            case 240:
            case 340:
            case 440:
                return day ? 17 : 41;
            case 241:
                return day ? 20 : 43;
            case 242:
            case 441:
                return day ? 23 : 44;

            case 300:
                return 8;
            case 310:
            case 320:
            case 330:
            case 410:
            case 420:
            case 430:
                return 12;
            case 311:
            case 321:
            case 411:
            case 421:
            case 431:
                return 29;
            case 412:
            case 414:
            case 422:
                return day ? 21 : 43;
            case 322:
            case 332:
            case 342:
            case 432:
                return 19;
            case 331:
                return 26;
            case 341:
                return 26;
            case 442:
                return day ? 23 : 44;

            // 400 has its own day/night pair, 3/35. Several other 4xx codes have fixed indices
            // that ignore the letter.
            case 400:
                return day ? 3 : 35;
            case 408:
                return 32;

            case 423:
            case 424:
            case 443:
                return 25;

            case 500:
                return day ? 2 : 34;
            case 600:
                return day ? 5 : 37;
            case 605:
            case 606:
                return 32;

            case 607:
                return 11;

            case 700:
                return 11;

            case 705:
            case 706:
            case 707:
                return 11;

            // 800 and 900 share the 5/37 pair with 600.
            case 800:
            case 900:
                return day ? 5 : 37;

            case 905:
            case 906:
            case 907:
                return 11;
            // Unlisted numbers give -1, the same value as a null or empty token.
            default:
                return -1;
        }
    }

    /**
     * @param preview
     * @return if preview is 'd' , the weather is light.
     */
    private boolean isWeatherLight(String preview) {
        // Only the exact string d gives true. n, null and any other text give false, so an unknown
        // letter falls back to the night icons.
        String day = "d";
        String night = "n";
        if (day.equals(preview)) {
            return true;
        } else if (night.equals(preview)) {
            return false;
        }
        return false;
    }
}
