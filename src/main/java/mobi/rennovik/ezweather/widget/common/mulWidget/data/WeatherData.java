/*
 * Process-wide holder of one city's parsed weather: a parser fills it through the setters and
 * widget code reads it through the getters. The inner classes are non-static, so each Hour, Day or
 * block is created through an outer instance, as in WeatherData.getInstance().new Hour(). Their
 * converting getters call the outer temp, speed, pressure and clock helpers, which read the unit
 * and clock preferences from the singleton's context on every call. Until setContext is called,
 * those helpers return the stored Celsius, m/s, hPa and 24-hour values unchanged.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

/**
 * The parsed weather of the current city, filled by {@link JSONParse}. Temperatures are kept in
 * Celsius, wind in m/s and pressure in hPa; the plain getters convert to the units the user chose
 * (read through the context given with {@link #setContext}), the *Celsius getters do not.
 */
public class WeatherData {

    /**
     * Created eagerly with the class; every caller shares this one object and its mutable state.
     */
    private static final WeatherData INSTANCE = new WeatherData();

    /**
     * Null until setContext. After that it is read on every converting getter call, so a unit
     * change shows on the next read without parsing again.
     */
    private Context context;
    /**
     * False on a fresh instance; within this class only setCanUse changes it.
     */
    private boolean canUse;
    /**
     * A CityDataManager slot id, where 0 is the located city; a fresh instance also holds 0.
     */
    private int cityId;
    /**
     * Source id, 1 or 0 as UpdateWeatherDataService stores them; a fresh instance holds 0, which
     * cannot be told apart from source 0.
     */
    private int weatherDataSourceId;
    /**
     * The four parts start as empty objects, so their getters never return null before a parse,
     * and each part can be swapped whole through its setter.
     */
    private CurrentConditions currentConditions = new CurrentConditions();
    private HourForecast hourForecast = new HourForecast();
    private DayForecast dayForecast = new DayForecast();
    private WeatherWarning weatherWarning = new WeatherWarning();
    /**
     * Final with no setter: the same YesterdayData stays for the singleton's lifetime and is only
     * changed field by field.
     */
    private final YesterdayData yesterdayData = new YesterdayData();

    public static WeatherData getInstance() {
        return INSTANCE;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getWeatherDataSourceId() {
        return weatherDataSourceId;
    }

    public void setWeatherDataSourceId(int weatherDataSourceId) {
        this.weatherDataSourceId = weatherDataSourceId;
    }

    public CurrentConditions getCurrentConditions() {
        return currentConditions;
    }

    public void setCurrentConditions(CurrentConditions currentConditions) {
        this.currentConditions = currentConditions;
    }

    public HourForecast getHourForecast() {
        return hourForecast;
    }

    public void setHourForecast(HourForecast hourForecast) {
        this.hourForecast = hourForecast;
    }

    public DayForecast getDayForecast() {
        return dayForecast;
    }

    public void setDayForecast(DayForecast dayForecast) {
        this.dayForecast = dayForecast;
    }

    public WeatherWarning getWeatherWarning() {
        return weatherWarning;
    }

    public void setWeatherWarning(WeatherWarning weatherWarning) {
        this.weatherWarning = weatherWarning;
    }

    public YesterdayData getYesterdayData() {
        return yesterdayData;
    }

    /** A Celsius value in the user's temperature unit. */
    private int temp(int celsius) {
        // Checked on every call. With the Celsius preference on, 20 stays 20; with it off, 20 goes
        // through ToolUtils.c2F; with no context, Celsius is kept.
        return context == null || MulPreference.getCelsiusStat(context, 0) ? celsius : ToolUtils.c2F(celsius);
    }

    /** A wind speed in m/s in the user's speed unit. */
    private float speed(float ms) {
        // A null context means m/s. For 5 m/s: km/h gives 18.0, mph 11.18 and kt 9.72; an unknown
        // unit text is treated as m/s.
        String unit = context == null ? "m/s" : ToolUtils.getSavedSpeedUnit(context, 0);
        switch (unit) {
            case "km/h":
                return round(ms * 3.6f);
            case "mph":
                return round(ms * 2.23694f);
            case "kt":
                return round(ms * 1.94384f);
            case "BFT":
                // Beaufort number: v = 0.836 * B^1.5 m/s
                return Math.min(12, Math.round((float) Math.pow(ms / 0.836, 2 / 3.0)));
            default:
                return round(ms);
        }
    }

    /** A pressure in hPa in the user's pressure unit. */
    private float pressure(float hpa) {
        // A null context means hPa. For 1013 hPa: inHg gives 29.91, mmHg 759.81, kPa 101.3 and atm
        // 1.0 (0.99975 rounds up); any other text keeps hPa.
        String unit = context == null ? "hPa" : ToolUtils.getSavedPresUnit(context, 0);
        switch (unit) {
            case "inHg":
                return round(hpa * 0.02953f);
            case "mmHg":
                return round(hpa * 0.750062f);
            case "kPa":
                return round(hpa / 10f);
            case "atm":
                return round(hpa / 1013.25f);
            default:
                return round(hpa);
        }
    }

    private static float round(float value) {
        // Keeps two decimals, rounding half up: 3.456 becomes 345.6, rounds to 346 and comes back
        // as 3.46. Math.round returns an int, so dividing by 100f turns it back into a float.
        return Math.round(value * 100) / 100f;
    }

    /** An "HH:mm" clock time in the user's 12/24-hour format (pattern12, e.g. "hh a", in 12-hour mode). */
    private String clock(String time, String pattern12) {
        // With the 24-hour preference on, or with no context, the stored "HH:mm" text is returned
        // as it is.
        if (context == null || MulPreference.get24FormatStat(context, 0)) {
            return time;
        }
        try {
            // Parsed and formatted with Locale.US, so the marker is always AM or PM: "15:00" with
            // "hh a" gives "03 PM", and "06:45" with "hh:mm a" gives "06:45 AM". The parse is
            // lenient, so "25:30" rolls over to 01:30.
            return new SimpleDateFormat(pattern12, Locale.US).format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        } catch (ParseException e) {
            // Text that does not begin with an hour and minute in "HH:mm" form is shown as stored.
            return time;
        }
    }

    /** The conditions now ("cc" block). */
    public class CurrentConditions {
        /**
         * Humidity, visibility and UV index are kept as the text that was set and are never
         * converted.
         */
        private String humidity;
        /**
         * Dew point, feels-like and temperature are stored in Celsius and converted on read
         * through temp.
         */
        private int dewPoint;
        /**
         * Stored in hPa; getPressure converts it on every read.
         */
        private float pressure;
        private String visibility;
        private String uvIndex;
        private int realFeel;
        private int temperature;
        private String weatherText;
        /**
         * Condition icon number. WeatherConditionID.getWeatherImageId takes it as text, so for
         * example "12" gives the rain picture.
         */
        private int weatherIcon;
        private String windDirection;
        /**
         * Stored in m/s; getWindSpeed converts it to the chosen unit on every read.
         */
        private float windSpeed;
        private float precipitationOverSix;
        private String observationTime;
        private int timeTag;

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public int getDewPoint() {
            return temp(dewPoint);
        }

        public void setDewPoint(int dewPoint) {
            this.dewPoint = dewPoint;
        }

        public float getPressure() {
            return pressure(pressure);
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public String getVisibility() {
            return visibility;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        public void setUvIndex(String uvIndex) {
            this.uvIndex = uvIndex;
        }

        public int getRealFeel() {
            return temp(realFeel);
        }

        public void setRealFeel(int realFeel) {
            this.realFeel = realFeel;
        }

        public int getTemperature() {
            return temp(temperature);
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public String getWeatherText() {
            return weatherText;
        }

        public void setWeatherText(String weatherText) {
            this.weatherText = weatherText;
        }

        public int getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(int weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public float getWindSpeed() {
            return speed(windSpeed);
        }

        /** The wind speed as sent, in m/s, whatever unit the user chose. */
        public float getWindSpeedMs() {
            return windSpeed;
        }

        public void setWindSpeed(float windSpeed) {
            this.windSpeed = windSpeed;
        }

        public void setPrecipitationOverSix(float precipitationOverSix) {
            this.precipitationOverSix = precipitationOverSix;
        }

        public void setObservationTime(String observationTime) {
            this.observationTime = observationTime;
        }

        public void setTime_tag(int timeTag) {
            this.timeTag = timeTag;
        }
    }

    /** One hour of the hourly forecast ("fch" entry). */
    public class Hour {
        private String weatherId;
        private String txtShort;
        private int weatherIcon;
        private String observationTime;
        /**
         * Celsius. Both temperature getters read this field, and only getTemperature applies the
         * user's unit.
         */
        private int temperature;
        private int realFeel;
        private float precipitation;
        private float windSpeed;
        private String windDirection;
        /**
         * A whole number here, unlike the text humidity in CurrentConditions.
         */
        private int humidity;
        private int pressure;
        private int probabilityOfPrecipitation;
        private int probabilityOfThunder;
        private int dewPoint;
        private String uvIndex;
        /**
         * Stored as "HH:mm"; getTime formats it according to the clock preference.
         */
        private String time;
        private int timeTag;
        private long hourMills;

        public String getWeatherId() {
            return weatherId;
        }

        public void setWeatherId(String weatherId) {
            this.weatherId = weatherId;
        }

        public String getTxtShort() {
            return txtShort;
        }

        public void setTxtShort(String txtShort) {
            this.txtShort = txtShort;
        }

        public int getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(int weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public void setObservationTime(String observationTime) {
            this.observationTime = observationTime;
        }

        public int getTemperature() {
            return temp(temperature);
        }

        public int getTemperatureCelsius() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public void setRealFeel(int realFeel) {
            this.realFeel = realFeel;
        }

        public void setPrecipitation(float precipitation) {
            this.precipitation = precipitation;
        }

        public void setWindSpeed(float windSpeed) {
            this.windSpeed = windSpeed;
        }

        public void setWindDirection(String windDirection) {
            this.windDirection = windDirection;
        }

        public void setHumidity(int humidity) {
            this.humidity = humidity;
        }

        public void setPressure(int pressure) {
            this.pressure = pressure;
        }

        public int getProbabilityOfPrecipitation() {
            return probabilityOfPrecipitation;
        }

        public void setProbabilityOfPrecipitation(int probabilityOfPrecipitation) {
            this.probabilityOfPrecipitation = probabilityOfPrecipitation;
        }

        public int getProbabilityOfThunder() {
            return probabilityOfThunder;
        }

        public void setProbabilityOfThunder(int probabilityOfThunder) {
            this.probabilityOfThunder = probabilityOfThunder;
        }

        public void setDewPoint(int dewPoint) {
            this.dewPoint = dewPoint;
        }

        public void setUvIndex(String uvIndex) {
            this.uvIndex = uvIndex;
        }

        /** The hour as shown: "HH:mm", or "hh a" when the user chose a 12-hour clock. */
        public String getTime() {
            // In 12-hour mode only the hour is shown: "07:00" becomes "07 AM" and "19:30" becomes
            // "07 PM", dropping the minutes.
            return clock(time, "hh a");
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTime_tag(int timeTag) {
            this.timeTag = timeTag;
        }

        public void setHourMills(long hourMills) {
            this.hourMills = hourMills;
        }
    }

    /** The hourly forecast, starting at the hour of the last update. */
    public class HourForecast {
        /**
         * Entries stay in the order addHour was called; nothing here sorts, deduplicates or
         * removes them.
         */
        private final ArrayList<Hour> hours = new ArrayList<>();

        public void addHour(Hour hour) {
            hours.add(hour);
        }

        public Hour getHour(int index) {
            // An index outside 0 to size-1 throws IndexOutOfBoundsException, so check
            // getHours().size() first.
            return hours.get(index);
        }

        public ArrayList<Hour> getHours() {
            // Returns the list itself, not a copy, so a caller's changes alter the forecast.
            return hours;
        }
    }

    /** One day of the daily forecast ("fcd" entry). */
    public class Day {
        private String dayCode;
        private long nameMillis;
        private String observationTime;
        /**
         * Sun and moon times are stored as text; only sunrise and sunset have formatting getters.
         */
        private String sunRise;
        private String sunSet;
        private String monRise;
        private String monSet;
        private int moonPhase;
        private int uvIndex;
        private int dayLength;
        private float precipitation;
        private int probabilityOfPrecipitation;
        private int probabilityOfThunder;
        private int timeTag;
        /**
         * Both are null until setDayTime or setNightTime is called.
         */
        private DayTime dayTime;
        private NightTime nightTime;

        public String getDayCode() {
            return dayCode;
        }

        public void setDayCode(String dayCode) {
            this.dayCode = dayCode;
        }

        public long getNameMillis() {
            return nameMillis;
        }

        public void setNameMillis(long nameMillis) {
            this.nameMillis = nameMillis;
        }

        /** The date, "yyyy-MM-dd". */
        public String getObservationTime() {
            return observationTime;
        }

        public void setObservationTime(String observationTime) {
            this.observationTime = observationTime;
        }

        public String getSunRise() {
            // In 12-hour mode "06:45" becomes "06:45 AM", keeping the minutes, unlike
            // Hour.getTime.
            return clock(sunRise, "hh:mm a");
        }

        /** Sunrise as sent, "HH:mm". */
        public String getSunRiseMills() {
            return sunRise;
        }

        public void setSunRise(String sunRise) {
            this.sunRise = sunRise;
        }

        public String getSunSet() {
            return clock(sunSet, "hh:mm a");
        }

        /** Sunset as sent, "HH:mm". */
        public String getSunSetMills() {
            return sunSet;
        }

        public void setSunSet(String sunSet) {
            this.sunSet = sunSet;
        }

        public void setMonRise(String monRise) {
            this.monRise = monRise;
        }

        public void setMonSet(String monSet) {
            this.monSet = monSet;
        }

        public void setMoonPhase(int moonPhase) {
            this.moonPhase = moonPhase;
        }

        public void setUvIndex(int uvIndex) {
            this.uvIndex = uvIndex;
        }

        public void setDayLength(int dayLength) {
            this.dayLength = dayLength;
        }

        public void setPrecipitation(float precipitation) {
            this.precipitation = precipitation;
        }

        public int getProbabilityOfPrecipitation() {
            return probabilityOfPrecipitation;
        }

        public void setProbabilityOfPrecipitation(int probabilityOfPrecipitation) {
            this.probabilityOfPrecipitation = probabilityOfPrecipitation;
        }

        public void setProbabilityOfThunder(int probabilityOfThunder) {
            this.probabilityOfThunder = probabilityOfThunder;
        }

        public void setTime_tag(int timeTag) {
            this.timeTag = timeTag;
        }

        public DayTime getDayTime() {
            // Returns null when no day part was set.
            return dayTime;
        }

        public void setDayTime(DayTime dayTime) {
            this.dayTime = dayTime;
        }

        public void setNightTime(NightTime nightTime) {
            this.nightTime = nightTime;
        }

        /** The day part of a day's forecast. */
        public class DayTime {
            private int highTemperature;
            private int lowTemperature;
            private int weatherIcon;
            private String txtShort;
            private float windSpeed;
            private String windDirection;

            public int getHighTemperature() {
                // Converted on every read through temp, so changing the unit preference changes
                // the result without parsing again.
                return temp(highTemperature);
            }

            public int getHighTemperatureCelsius() {
                return highTemperature;
            }

            public void setHighTemperature(int highTemperature) {
                this.highTemperature = highTemperature;
            }

            public int getLowTemperature() {
                return temp(lowTemperature);
            }

            public int getLowTemperatureCelsius() {
                return lowTemperature;
            }

            public void setLowTemperature(int lowTemperature) {
                this.lowTemperature = lowTemperature;
            }

            public int getWeatherIcon() {
                return weatherIcon;
            }

            public void setWeatherIcon(int weatherIcon) {
                this.weatherIcon = weatherIcon;
            }

            public String getTxtShort() {
                return txtShort;
            }

            public void setTxtShort(String txtShort) {
                this.txtShort = txtShort;
            }

            public void setWindSpeed(float windSpeed) {
                this.windSpeed = windSpeed;
            }

            public void setWindDirection(String windDirection) {
                this.windDirection = windDirection;
            }
        }

        /** The night part of a day's forecast: the same values as the day part. */
        public class NightTime extends DayTime {
        }
    }

    /** The daily forecast, today first. */
    public class DayForecast {
        /**
         * getDay(0) is today. An index past the end throws IndexOutOfBoundsException, and getDays
         * returns the list itself, not a copy.
         */
        private final ArrayList<Day> days = new ArrayList<>();

        public void addDay(Day day) {
            days.add(day);
        }

        public Day getDay(int index) {
            return days.get(index);
        }

        public ArrayList<Day> getDays() {
            return days;
        }
    }

    /** A severe-weather warning ("warning" block); shown only while showWarning is set. */
    public class WeatherWarning {
        private String type;
        private String grade;
        /**
         * False on a new object; it has to be set for the warning to be shown.
         */
        private boolean showWarning;
        /**
         * Resource id, 0 until set; Android never uses 0 as a valid resource id.
         */
        private int mBackgroundColor;
        private String number;
        private String startTime;
        private String endTime;
        private String displayTime;
        /**
         * UTC start and end are stored beside the local times set through setStartTime and
         * setEndTime.
         */
        private String startTimeUTC;
        private String endTimeUTC;
        private String attr;
        private String numberNWS;
        private String content;
        private String releaseText;

        /** The warning's kind as text (e.g. "Thunderstorm"). */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public boolean isShowWarning() {
            return showWarning;
        }

        public void setShowWarning(boolean showWarning) {
            this.showWarning = showWarning;
        }

        /** The colour resource of the warning's grade. */
        public int getmBackgroundColor() {
            return mBackgroundColor;
        }

        public void setmBackgroundColor(int mBackgroundColor) {
            this.mBackgroundColor = mBackgroundColor;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /** The raw end time, "yyyy-MM-dd HH:mm:ss", after which the warning is no longer shown. */
        public String getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(String displayTime) {
            this.displayTime = displayTime;
        }

        public void setStartTimeUTC(String startTimeUTC) {
            this.startTimeUTC = startTimeUTC;
        }

        public void setEndTimeUTC(String endTimeUTC) {
            this.endTimeUTC = endTimeUTC;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public void setNumberNWS(String numberNWS) {
            this.numberNWS = numberNWS;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReleaseText() {
            return releaseText;
        }

        public void setReleaseText(String releaseText) {
            this.releaseText = releaseText;
        }
    }

    /** Yesterday's summary, kept from the previous day's parse (temperatures in Celsius). */
    public class YesterdayData {
        /**
         * False on a new object, so callers should check isYesterdayDataCanUse before reading
         * yesterday's values.
         */
        private boolean yesterdayDataCanUse;
        private int highTemp;
        private int lowTemp;
        private String txtShort;
        private int weatherIcon;
        private String obsTime;

        public boolean isYesterdayDataCanUse() {
            return yesterdayDataCanUse;
        }

        public void setYesterdayDataCanUse(boolean yesterdayDataCanUse) {
            this.yesterdayDataCanUse = yesterdayDataCanUse;
        }

        public int getHighTemp() {
            // Stored in Celsius and converted on read; unlike Hour and DayTime, this class has no
            // raw Celsius getter.
            return temp(highTemp);
        }

        public void setHighTemp(int highTemp) {
            this.highTemp = highTemp;
        }

        public int getLowTemp() {
            return temp(lowTemp);
        }

        public void setLowTemp(int lowTemp) {
            this.lowTemp = lowTemp;
        }

        public String getTxtShort() {
            return txtShort;
        }

        public void setTxtShort(String txtShort) {
            this.txtShort = txtShort;
        }

        public int getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(int weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public void setObsTime(String obsTime) {
            this.obsTime = obsTime;
        }
    }
}
