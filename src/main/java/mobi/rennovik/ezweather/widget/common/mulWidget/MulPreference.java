/*
 * Stores and reads app settings, counters and cached strings through Android SharedPreferences,
 * with one static getter and setter pair per key. Most keys live in the file named by SP_NAME.
 * Battery data, push time, first-open time, activity flags and cached weather go to the
 * SP_WORLD_READABLE_NAME file through getWorldReadablePreferences. Only the ad JSON uses
 * SP_AD_NAME, and per-widget display settings use the default preferences with the widget id
 * appended to the key. The class keeps no mutable state, so a setter and its getter agree only by
 * using the same key constant and file. Several getters also write: they reset daily flags when
 * ToolUtils.isNewDay returns true, clear a flag as they read it, or seed a missing value.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;
import java.util.Random;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

/**
 * All members are static and take a Context, which is used to look up the preference file on every
 * call; no instance is needed or kept.
 */
public class MulPreference {

	/**
	 * Name of the main preference file. Almost every accessor below passes it to
	 * getSharedPreferences with MODE_PRIVATE, so keys in different sections must not collide.
	 */
	public static final String SP_NAME = "mul_widget";
	/**
	 * In this class the second file is opened only through getWorldReadablePreferences, which also
	 * uses MODE_PRIVATE.
	 */
	public static final String SP_WORLD_READABLE_NAME = "mul_world";

	/**
	 * 第一次打开时间，
	 */
	public static final String FIRST_OPEN_TIME = "first_open_time";

	/**
	 * Read with a default of true, so the first-open ad counts as pending until setFirstOpenAd
	 * stores false.
	 */
	private static final String FIRST_OPEN_AD_DIALOG = "first_open_ad_dialog";

	/**
	 * The saved city id sits next to the latitude and longitude it was saved with, so
	 * getCurrentCityLid can reuse the id only near that point.
	 */
	public static final String CURRENT_CITY_LID = "current_city_lid";
	public static final String CURRENT_CITY_LID_LAT = "current_city_lid_lat";
	public static final String CURRENT_CITY_LID_LON = "current_city_lid_lon";

	/**
	 * This method writes only true; getHasJudgeEvaluationGuide reads false until it has run once.
	 */
	public static void setHasJudgeEvaluationGuide(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(HAS_JUDGE_EVALUATION_GUIDE, true).apply();
	}

	/**
	 * A compile-time constant, so declaring it after the method that uses it changes nothing.
	 */
	public static final String HAS_JUDGE_EVALUATION_GUIDE = "has_judge_evaluation_guide";

	public static boolean getHasJudgeEvaluationGuide(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(HAS_JUDGE_EVALUATION_GUIDE, false);
	}

	/**
	 * 不仅记录城市ID，同时记录当前城市的经纬度，用作对比
	 *
	 * @param context
	 * @param judgeLatLon 是否要判断经纬度
	 * @return
	 */
	public static long getCurrentCityLid(Context context, double lat, double lon, boolean judgeLatLon) {
		// A result of 0 means no usable id. It comes back when nothing was saved, and also when
		// judgeLatLon is true and the point is too far from the saved one.
		long cityId = 0;
		if (judgeLatLon) {
			// Both coordinates must be within 0.1 degrees of the saved floats. Example: saved
			// 30.05/120.00 and a query of 30.12/120.08 give differences of 0.07 and 0.08, so the
			// saved id is returned; a query latitude of 30.20 gives 0.15 and the result is 0. With
			// no saved point both defaults are 0, and the stored id is 0 as well.
			if (Math.abs(lat - getCurrentCityLidLat(context)) <= 0.1
					&& Math.abs(lon - getCurrentCityLidLon(context)) <= 0.1) {
				cityId = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CURRENT_CITY_LID,
						0);
			}
		} else {
			// Without the distance check the saved id is returned whatever point is passed in.
			cityId = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(CURRENT_CITY_LID,
					0);
		}

		return cityId;

	}

	public static void setCurrentCityLid(Context context, long cityId, double lat, double lon) {
		// Latitude, longitude and id are written in three separate apply calls. The coordinates
		// are narrowed to float because that is the type getCurrentCityLid compares against.
		setCurrentCityLidLat(context, (float) lat);
		setCurrentCityLidLon(context, (float) lon);
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(CURRENT_CITY_LID, cityId)
				.apply();
	}

	/**
	 * current city lat
	 *
	 * @param context
	 * @return
	 */
	public static float getCurrentCityLidLat(Context context) {
		// Returns 0 when no latitude has been saved, which getCurrentCityLid treats as an ordinary
		// coordinate.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat(CURRENT_CITY_LID_LAT, 0);
	}

	/**
	 * current city lat
	 *
	 * @param context
	 * @param lat
	 */
	public static void setCurrentCityLidLat(Context context, float lat) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat(CURRENT_CITY_LID_LAT, lat)
				.apply();
	}

	/**
	 * current city lon
	 *
	 * @param context
	 * @return
	 */
	public static float getCurrentCityLidLon(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat(CURRENT_CITY_LID_LON, 0);
	}

	/**
	 * current city lon
	 *
	 * @param context
	 * @param lon
	 */
	public static void setCurrentCityLidLon(Context context, float lon) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat(CURRENT_CITY_LID_LON, lon)
				.apply();
	}

	public static boolean getFirstOpenAd(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_OPEN_AD_DIALOG, true);
	}

	public static void setFirstOpenAd(Context context, boolean value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(FIRST_OPEN_AD_DIALOG, value).apply();
	}

	private static final String FIRST_START_FRAGMENT_MANAGER_ACTIVITY = "first_start_fragment_manager_activity";

	/**
	 * 第一次启动Fragment_manager
	 *
	 * @param context
	 * @param value
	 */
	public static void setFirstStartFragmentManagerActivity(Context context, boolean value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(FIRST_START_FRAGMENT_MANAGER_ACTIVITY, value).apply();
	}

	public static final boolean getFirstStartFragmnetManagerActivity(Context context) {
		// Reads true until a setter stores false, so a fresh install counts as a first start.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getBoolean(FIRST_START_FRAGMENT_MANAGER_ACTIVITY, true);
	}

	protected static SharedPreferences getWorldReadablePreferences(Context context) {
		// Every world-file accessor goes through this helper. It opens the file with
		// Context.MODE_PRIVATE, the same mode as the main file.
		return context.getSharedPreferences(SP_WORLD_READABLE_NAME, Context.MODE_PRIVATE);
	}

	/************************
	 * ezmobi commom
	 ***************************/

	public static final String REMOTE_CONFIG_LAST_UPDATE_TIME = "remote_config_last_update_time";

	/**
	 * The constant name says USERD but the stored key text is lwp_active_used_hour. Code should
	 * refer to the constant, not the literal.
	 */
	public static final String LWP_ACTIVE_USERD_HOUR = "lwp_active_used_hour";
	private static final String LWP_48H_USED = "lwp_48h_used";
	/**
	 * 上次请求数据的纬度
	 */
	private static final String LAST_REQUEST_LAT = "last_request_lat";

	/**
	 * 上次请求数据的纬度
	 *
	 * @param context
	 * @param lan
	 */
	public static void setLsatLatWhenRequestData(Context context, double lan) {
		// The latitude is stored as text made by string concatenation, for example 31.2304 becomes
		// "31.2304". commit writes it synchronously, and getLastLatWhenRequestData parses it back.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(LAST_REQUEST_LAT, lan + "")
				.commit();
	}

	/**
	 * 上次请求数据的纬度
	 */
	public static Double getLastLatWhenRequestData(Context context) {
		String lanString = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(LAST_REQUEST_LAT, "");
		// Double.parseDouble throws NumberFormatException when the stored text is not a number,
		// and the default for a missing key is not numeric. setLsatLatWhenRequestData must
		// therefore have run first.
		return Double.parseDouble(lanString);
	}

	/**
	 * 上次请求数据的经度
	 */
	private static final String LAST_REQUEST_LONG = "last_request_lon";

	/**
	 * 上次请求数据的经度
	 *
	 * @param context
	 * @param lon
	 */
	public static void setLsatLonWhenRequestData(Context context, double lon) {
		// Same text round trip and synchronous commit as the latitude setter.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(LAST_REQUEST_LONG, lon + "")
				.commit();
	}

	/**
	 * 上次请求数据的经度
	 */
	public static Double getLastLonWhenRequestData(Context context) {
		String lanString = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(LAST_REQUEST_LONG, "");
		// As with the latitude, parsing fails unless setLsatLonWhenRequestData has stored a value
		// first.
		return Double.parseDouble(lanString);
	}

	private static final String LAST_UPDATE_WEATHER_DATA_TIME = "last_update_weather_data_time";

	public static void saveLastUpdateWeatherTime(Context context, long lastUpdateWeatherDataTime) {
		// commit rather than apply, so the timestamp is on disk before the method returns.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(LAST_UPDATE_WEATHER_DATA_TIME, lastUpdateWeatherDataTime).commit();
	}

	public static long getLastUpdateWeatherTime(Context context) {
		// The time comes from the current CityData of a new CityDataManager, not from a key in
		// this file. A missing current city yields 0.
		CityData current = new CityDataManager(context).getCurrentCityDate();
		if (current == null) {
			return 0;
		}
		return current.getLastUpdateTimeMills();
	}

	public static final String LAST_RENDERING_WIDGET = "last_rendering_widget";

	// 统计日活跃
	private static String DAY_ACTIVE_EVENT = "day_active_event_";
	// 是否是第一次加载天气数据
	public static final String IS_FIRST_LOAD_WEATHER_DATA = "is_first_load_weather_data";

	/**
	 * 第一次打开时间，天气打开次数，一样每天打开时间和当天总时间
	 */
	private static final String WEATHER_ACTIVITY_OPEN_COUNT = "weather_activity_open_count";
	private static final String FIRST_OPEN_TIME_BY_EVERYDAY = "first_open_time_by_everyday";

	public static void addWeatherActivityOpenCount(Context context) {
		// Read-then-write increment: the current count (0 when unset) is read and one more is
		// stored, so the first call stores 1.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(WEATHER_ACTIVITY_OPEN_COUNT, getWeatherActivityOpenCount(context) + 1)
				.apply();
	}

	public static int getWeatherActivityOpenCount(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getInt(WEATHER_ACTIVITY_OPEN_COUNT, 0);
	}

	public static void addFirstOpenTimeByEveryDay(Context context, String thisTime) {
		// Despite the add prefix, this replaces the single stored string with thisTime; nothing is
		// appended.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(FIRST_OPEN_TIME_BY_EVERYDAY, thisTime)
				.apply();
	}

	public static String getFirstOpenTimeByEveryDay(Context context) {
		// Returns empty text until addFirstOpenTimeByEveryDay has stored a value.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(FIRST_OPEN_TIME_BY_EVERYDAY, "");
	}


	public static final String BACKGROUND_STYLE = "background_style";
	public static final String BACKGROUND_VALUE_STATIC_DRAWABLE = "background_value_static_drawable";
	public static final String BACKGROUND_VALUE_STATIC_COLOR = "background_value_static_color";
	public static final String FIRST_APPLY_WEATHERLWP_TIIME = "first_apply_weatherlwp_time";
	/**
	 * getBackGroundStaticColor returns this string as is when no colour has been saved; any
	 * parsing is left to the caller.
	 */
	private static final String BACKGROUND_DEFAULT_STATIC_COLOR = "#ff4472a5";
	/**
	 * Values stored under BACKGROUND_STYLE. getBackGroundStyle falls back to
	 * BACKGROUND_STYLE_STATIC_PHOTO_PRO (3) when none is saved.
	 */
	public static final int BACKGROUND_STYLE_AUTO_DRAWABLE = 0;
	public static final int BACKGROUND_STYLE_STATIC_DRAWABLE = 1;
	public static final int BACKGROUND_STYLE_STATIC_COLOR = 2;
	public static final int BACKGROUND_STYLE_STATIC_PHOTO_PRO = 3;

	public static void setBackGroundStyle(Context context, int Style) {
		// Committed synchronously, so the helpers below finish writing the style before they write
		// its value.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(BACKGROUND_STYLE, Style).commit();
	}

	public static int getBackGroundStyle(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getInt(BACKGROUND_STYLE, BACKGROUND_STYLE_STATIC_PHOTO_PRO);
	}

	public static void setBackGroundEnableAutoDrawable(Context context) {
		// Only the style changes here; any saved drawable id or colour stays in place for a later
		// switch back.
		MulPreference.setBackGroundStyle(context, BACKGROUND_STYLE_AUTO_DRAWABLE);
	}

	public static void setBackGroundStaticDrawalbe(Context context, int DrawalbeResID) {
		// Style and resource id are committed in two separate edits, style first. A reader between
		// the two sees the new style with the previous id, which is 0 if none was ever set.
		MulPreference.setBackGroundStyle(context, BACKGROUND_STYLE_STATIC_DRAWABLE);
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(BACKGROUND_VALUE_STATIC_DRAWABLE, DrawalbeResID).commit();
	}

	public static int getBackGroundStaticDrawalbe(Context context) {
		// Returns 0 when no drawable has been saved, so callers must check before treating it as a
		// resource id.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getInt(BACKGROUND_VALUE_STATIC_DRAWABLE, 0);
	}

	public static void setBackGroundStaticColor(Context context, String StringColor) {
		// Same two-step order as the drawable setter: the style is committed first, then the
		// colour string.
		MulPreference.setBackGroundStyle(context, BACKGROUND_STYLE_STATIC_COLOR);
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(BACKGROUND_VALUE_STATIC_COLOR, StringColor).commit();
	}

	public static String getBackGroundStaticColor(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(BACKGROUND_VALUE_STATIC_COLOR, BACKGROUND_DEFAULT_STATIC_COLOR);
	}


	public static final String USE_CELSIUS = "use_celsius";
	public static final String HAS_SET_TIME = "has_set_time";
	public static final String TWENTYFOUR_FORMAT = "24_format";
	public static final String WINDSPEED_UNIT = "sindspeed_unit";
	public static final String PRES_UNIT = "pres_unit";
	public static final String REFRESH_INTERVAL = "refresh_interval";

	public static void setCelsiusStat(Context context, int widgetId, boolean DegreeIsCelsius) {
		// Per-widget setting in the default preferences. The key is the prefix plus the widget id,
		// for example use_celsius + 7 gives use_celsius7, so each widget keeps its own choice.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putBoolean(USE_CELSIUS + widgetId, DegreeIsCelsius)
				.commit();
	}

	public static boolean getCelsiusStat(Context context, int widgetId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When nothing is saved for this widget, Celsius is the default unless isUS returns true.
		return prefs.getBoolean(USE_CELSIUS + widgetId, !isUS(context));
	}

	private static boolean isUS(Context context) {
		// Takes the country of the current configuration locale, lower-cases it and tests whether
		// it ends with "us". For a locale whose country is US the test returns true, which makes
		// Fahrenheit the default.
		Locale loc = context.getResources().getConfiguration().locale;
		String country = loc.getCountry();
		return country.toLowerCase().endsWith("us");
	}

	public static void setSetTimeStat(Context context, int appwidgetid, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Marks that this widget has its own 24-hour choice; get24FormatStat reads the stored
		// format only while this flag is true.
		sharedPreferences.edit().putBoolean(HAS_SET_TIME + appwidgetid,
				value).commit();
	}

	public static boolean getSetTimeStat(Context context, int appwidgetid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(HAS_SET_TIME + appwidgetid, false);
	}

	public static void set24FormatStat(Context context, Boolean Format24, int appwidgetid) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putBoolean(TWENTYFOUR_FORMAT + appwidgetid,
				Format24).commit();
	}

	public static Boolean get24FormatStat(Context context, int appwidgetid) {
		Boolean is24Format;
		// The stored 24-hour flag is used only after setSetTimeStat has marked this widget.
		// Otherwise the system setting from DateFormat.is24HourFormat decides, and later system
		// changes show through.
		if (getSetTimeStat(context, appwidgetid)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			is24Format = prefs.getBoolean(TWENTYFOUR_FORMAT + appwidgetid, false);
		} else {
			is24Format = get24HourMode(context);
		}

		return is24Format;
	}

	private static boolean get24HourMode(Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	public static int getWindspeedUnit(Context context, int appwidgetid) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is a list position, not a unit. Position 2 is returned when this widget
		// has none saved.
		int position = sharedPreferences.getInt(WINDSPEED_UNIT + appwidgetid, 2);
		return position;
	}

	public static void setWindspeedUnit(Context context, int appwidgetid, int position) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Committed synchronously under WINDSPEED_UNIT plus the widget id.
		sharedPreferences.edit().putInt(WINDSPEED_UNIT + appwidgetid,
				position).commit();
	}

	public static int getPresUnit(Context context, int appwidgetid) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Like the wind speed setting, a list position that defaults to 2 for each widget.
		int pos = sharedPreferences.getInt(PRES_UNIT + appwidgetid, 2);
		return pos;
	}

	public static void setPresUnit(Context context, int appwidgetid, int position) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putInt(PRES_UNIT + appwidgetid, position).commit();
	}

	public static int getUpdateInterval(Context context, int appwidgetid) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Also a position index, with a default of 2 for each widget.
		int position = sharedPreferences.getInt(REFRESH_INTERVAL + appwidgetid, 2);
		return position;
	}

	public static void setUpdateInterval(Context context, int appwidgetid, int position) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Uses apply, so unlike the sibling per-widget setters it returns before the disk write
		// finishes. Reads in the same process still see the new value at once.
		sharedPreferences.edit().putInt(REFRESH_INTERVAL + appwidgetid, (position)).apply();
	}

	private static final String CITYDATE = "city_data";

	public static void saveCityDate(Context context, String msg) {
		// The whole city list is kept as one string under city_data; getCityDateJson returns empty
		// text when none is saved.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(CITYDATE, msg).apply();
	}

	public static String getCityDateJson(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(CITYDATE, "");
	}

	private static final String CURRENT_CITY_ID_KEY = "current_city_id";

	public static void saveCurrentCityId(Context context, int currentCityId) {
		// A separate int key from the long CURRENT_CITY_LID above; the two are stored and read
		// independently.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(CURRENT_CITY_ID_KEY, currentCityId).apply();
	}

	public static int getCurrentCityId(Context context) {

		// On API level 19 and below, any exception thrown by the read is caught, logged and turned
		// into 0, the same value an unset key gives. Newer levels read directly and let exceptions
		// propagate.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
			//这是个bug，大概是解析xml的时候导致
			try {
				return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CURRENT_CITY_ID_KEY, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		} else {
			return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CURRENT_CITY_ID_KEY, 0);
		}
	}

	/**
	 * 最后一次解析citydatelist 时间
	 */
	private static final String LAST_CITY_DATE_LIST_PARSE_TIME = "LastCityDateListParseTime";

	public static void saveLastCityDateListParseTime(Context context, long time) {
		// Timestamp kept by the caller; the getter returns 0 when no parse has been recorded.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_CITY_DATE_LIST_PARSE_TIME, time)
				.apply();
	}

	public static long getLastCityDateListParseTime(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(LAST_CITY_DATE_LIST_PARSE_TIME,
				0);
	}

	/**
	 * 最后一次保存citydate 时间
	 */
	private static final String LAST_CITY_DATE_SAVE_TIME = "LastCityDateSaveTime";

	public static void saveLastCityDateSaveTime(Context context, long time) {
		// Stored with apply; getLastCityDateSaveTime returns 0 until the first save.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_CITY_DATE_SAVE_TIME, time)
				.apply();
	}

	public static long getLastCityDateSaveTime(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(LAST_CITY_DATE_SAVE_TIME, 0);
	}

	private static final String TODAY_OPEN_COUNT = "todayOpenCount";

	public static void saveTodayOpenCount(Context context, int todayOpenCount) {
		// Stored as given; unlike the locker counter there is no new-day reset in the getter.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(TODAY_OPEN_COUNT, todayOpenCount)
				.apply();
	}

	public static int getTodayOpenCount(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(TODAY_OPEN_COUNT, 0);
	}

	public static final String SHOW_INTERSTITIAL_AD_COUNT = "show_interstitial_ad_count";

	private static final String TODAY_MAX_MILLS = "todayMaxMills";

	public static void saveTodayMaxMills(Context context, long todayMaxMills) {
		// Any long the caller passes; 0 when unset.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(TODAY_MAX_MILLS, todayMaxMills)
				.apply();
	}

	public static long getTodayMaxMills(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(TODAY_MAX_MILLS, 0);
	}

	private static final String IS_MORNING_ALERTED = "isMorningAlerted";

	public static void saveIsMorningAlerted(Context context, boolean isMorningAlerted) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(IS_MORNING_ALERTED, isMorningAlerted).apply();
	}

	public static boolean isMorningAlerted(Context context) {
		// When ToolUtils.isNewDay returns true, the flag is overwritten with false and false is
		// returned without reading it. The getter therefore writes as a side effect.
		if (ToolUtils.isNewDay(context)) {
			saveIsMorningAlerted(context, false);
			return false;
		}
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_MORNING_ALERTED, false);
	}

	private static final String IS_EVENING_ALERTED = "isEveningAlerted";

	public static void saveIsEveningAlerted(Context context, boolean isEveningAlerted) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(IS_EVENING_ALERTED, isEveningAlerted).apply();
	}

	public static boolean isEveningAlerted(Context context) {
		// Same new-day reset as isMorningAlerted, applied to the evening flag.
		if (ToolUtils.isNewDay(context)) {
			saveIsEveningAlerted(context, false);
			return false;
		}
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_EVENING_ALERTED, false);
	}

	private static final String LOCKER_OPEN_COUNT_24H = "lockerDayOpenCount";

	public static void saveLockerDayOpenCount(Context context) {
		// Increments through getLockerDayOpenCount, so on a new day the count is first reset to 0
		// and this call stores 1.
		int lockerDayOpenCount = getLockerDayOpenCount(context);
		lockerDayOpenCount++;
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(LOCKER_OPEN_COUNT_24H, lockerDayOpenCount).apply();
	}

	public static int getLockerDayOpenCount(Context context) {
		// apply updates the in-memory copy at once, so the read below already sees the reset 0
		// even before the disk write finishes.
		if (ToolUtils.isNewDay(context)) {
			context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(LOCKER_OPEN_COUNT_24H, 0)
					.apply();

		}
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(LOCKER_OPEN_COUNT_24H, 0);
	}

	private static final String IS_TODAY_GA_SEND = "isTodayGaSend";

	public static void saveIsTodayGaSend(Context context, boolean ifIsTodaySend) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_TODAY_GA_SEND, ifIsTodaySend)
				.apply();
	}

	public static boolean isTodayGaSend(Context context) {
		// Same new-day reset pattern: the sent flag is cleared and false is returned when
		// ToolUtils.isNewDay is true.
		if (ToolUtils.isNewDay(context)) {
			saveIsTodayGaSend(context, false);
			return false;
		}
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(IS_TODAY_GA_SEND, false);
	}

	private static final String GA_RANDOM_PERIOD_HOUR = "gaRandomPeriodHour";

	public static void saveGaRandomPeriodHour(Context context, int gaRandomPeriodHour) {
		// The hour and the minute below are stored as plain ints and both read 0 when unset;
		// nothing here checks their range.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(GA_RANDOM_PERIOD_HOUR,
				gaRandomPeriodHour).apply();
	}

	public static int getGaRandomPeriodHour(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(GA_RANDOM_PERIOD_HOUR, 0);
	}

	private static final String GA_RANDOM_PERIOD_MINUTE = "gaRandomPeriodMinute";

	public static void saveGaRandomPeriodMinute(Context context, int gaRandomPeriodMinute) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(GA_RANDOM_PERIOD_MINUTE,
				gaRandomPeriodMinute).apply();
	}

	public static int getGaRandomPeriodMinute(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(GA_RANDOM_PERIOD_MINUTE, 0);
	}

	private static final String THEME_PKG_NAME = "theme_pkg_name";

	public static String getThemeForNotMainWidget(Context context) {
		// Falls back to this app's own package name when no theme package has been chosen.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(THEME_PKG_NAME, context.getPackageName());
	}

	public static void setThemeForNotMainWidget(Context context, String theme) {
		// Overwrites the single stored package name; getThemeForNotMainWidget returns it from then
		// on.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(THEME_PKG_NAME, theme).apply();
	}

	private static final String NEED_SHOW_EVALUATION_GUIDE = "need_show_evaluation_guide";

	public static void setNeedShowEvaluationGuide(Context context, boolean needShowEvaluationGuide) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(NEED_SHOW_EVALUATION_GUIDE, needShowEvaluationGuide)
				.apply();
	}

	public static boolean getNeedShowEvaluationGuide(Context context) {
		// Defaults to true, so the guide is wanted until setNeedShowEvaluationGuide stores false.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(NEED_SHOW_EVALUATION_GUIDE, true);
	}

	// -----------------------------MulWall-----------------------------

	private static final String BATTERY_POWER = "battery_power";
	private static final String BATTERY_TEMPERATURE = "battery_temperature";
	private static final String BATTERY_STATUS = "battery_status";
	private static final String SHOW_MORE_BATTERY_TIME_IMPRESSIONS = "show_more_battery_time_impressions";
	private static final String MAIN_PACKAGE_NAME = "battery_main_package_name";
	private static final String BATTERY_SKIN_PACKAGE_NAME = "battery_skin_package_name";
	private static final String WARNING_MD5 = "warning";

	private static final String FIRST_SHOW_START_PAGE_AD = "first_show_start_page_ad";
	private static final String IS_CHECK_TEMP_CHANGE_NOTIFY = "is_show_temp_change_notify";
	private static final String IS_SEND_TEMP_CHANGE_NOTIFY = "is_send_temp_change_notify";

	private static final String SEND_EVENING_ALERTED_TIME = "send_evening_alerted_time";

	/**
	 * Battery values live in the world file. Power and temperature read -1 when unset, status
	 * reads 1 and impressions read 5.
	 */
	public static void setBatteryPower(Context context, int batteryPower) {
		getWorldReadablePreferences(context).edit().putInt(BATTERY_POWER, batteryPower).apply();
	}

	public static int getBatteryPower(Context context) {
		return getWorldReadablePreferences(context).getInt(BATTERY_POWER, -1);
	}

	public static void setBatteryTemperature(Context context, int batteryTemperature) {
		getWorldReadablePreferences(context).edit().putInt(BATTERY_TEMPERATURE, batteryTemperature).apply();
	}

	public static int getBatteryTemperature(Context context) {
		return getWorldReadablePreferences(context).getInt(BATTERY_TEMPERATURE, -1);
	}

	public static void setBatteryStatus(Context context, int batteryStatus) {
		getWorldReadablePreferences(context).edit().putInt(BATTERY_STATUS, batteryStatus).apply();
	}

	public static int getBatteryStatus(Context context) {
		return getWorldReadablePreferences(context).getInt(BATTERY_STATUS, 1);
	}

	public static void setShowMoreBatteryTimeImpressions(Context context, int impressions) {
		getWorldReadablePreferences(context).edit().putInt(SHOW_MORE_BATTERY_TIME_IMPRESSIONS, impressions).apply();
	}

	public static int getShowMoreBatteryTimeImpressions(Context context) {
		return getWorldReadablePreferences(context).getInt(SHOW_MORE_BATTERY_TIME_IMPRESSIONS, 5);
	}

	public static void setMainPackageName(Context context, String mainPackageName) {
		// The package name is stored in the world file; the getter returns empty text when unset.
		getWorldReadablePreferences(context).edit().putString(MAIN_PACKAGE_NAME, mainPackageName).apply();
	}

	public static String getMainPackageName(Context context) {
		return getWorldReadablePreferences(context).getString(MAIN_PACKAGE_NAME, "");
	}

	public static void setBatterySkinPackageName(Context context, String batterySkinPackageName) {
		getWorldReadablePreferences(context).edit().putString(BATTERY_SKIN_PACKAGE_NAME, batterySkinPackageName)
				.apply();
	}

	public static String getBatterySkinPackageName(Context context) {
		return getWorldReadablePreferences(context).getString(BATTERY_SKIN_PACKAGE_NAME, "");
	}

	/**
	 * @param context
	 * @param cityId  获取cityId
	 * @param md5     存储md5
	 */
	public static void setWeatherWarnMd5(Context context, String cityId, String md5) {
		// The raw cityId string is the key, with no prefix, so each city gets its own entry next
		// to the fixed keys of the world file.
		getWorldReadablePreferences(context).edit().putString(cityId, md5).apply();
	}

	/**
	 * @param context
	 * @param cityId  获取cityId
	 * @return md5
	 */
	public static String getWeatherWarnMd5(Context context, String cityId) {
		// Returns empty text when no digest has been stored for that city.
		return getWorldReadablePreferences(context).getString(cityId, "");
	}

	private static final String AD_WALL_OPEN_COUNT = "ad_wall_open_count";

	public static void addAdWallOpenCount(Context context) {
		// Read-then-write increment starting from 0, so the first call stores 1.
		int adWallOpenCount = getAdWallOpenCount(context);
		adWallOpenCount++;
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(AD_WALL_OPEN_COUNT, adWallOpenCount).apply();
	}

	public static int getAdWallOpenCount(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(AD_WALL_OPEN_COUNT, 0);
	}

	public static void setFirstShowStartPageAd(Context context, boolean firstShowStartPageAd) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(FIRST_SHOW_START_PAGE_AD, firstShowStartPageAd).apply();
	}

	public static boolean getFirstShowStartPageAd(Context context) {
		// Defaults to true until setFirstShowStartPageAd stores false.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_SHOW_START_PAGE_AD, true);
	}

	//-----------------------------------广告部分------------------------
	private static String SP_AD_NAME = "mul_widget_ad";
	/**
	 * Of the keys in this section, only AD_JSON_KEY is used with SP_AD_NAME. PUSH_NOTI_KEY goes to
	 * the world file and the rest to the SP_NAME file.
	 */
	private static String AD_JSON_KEY = "ad_json_key";
	private static String PUSH_NOTI_KEY = "push_noti_key";
	private static String OPEN_MAIN_NEWS_DETAIL = "open_main_news_detail";
	private static String HAS_SEND_REFERR = "has_send_referr";
	private static String SHOW_INTERSTITIAL_AD_CAPS = "show_interstitial_ad_caps";
	private static String INTERSTITIAL_TIMES = "interstitial_times";
	private static String START_AD_COUNT = "start_ad_count";

	public static void saveAdJsonData(Context context, String value) {
		// The ad JSON is the only value kept in the SP_AD_NAME file; getAdJsonData returns empty
		// text when none is saved.
		context.getSharedPreferences(SP_AD_NAME, Context.MODE_PRIVATE).edit().putString(AD_JSON_KEY, value).apply();
	}

	public static String getAdJsonData(Context context) {
		return context.getSharedPreferences(SP_AD_NAME, Context.MODE_PRIVATE).getString(AD_JSON_KEY, "");
	}

	public static void saveUpdatePushNotificationTime(Context context, long time) {
		// Stored in the world file; getUpdatePushNotificationTime returns 0 when no time has been
		// saved.
		getWorldReadablePreferences(context).edit().putLong(PUSH_NOTI_KEY, time).apply();
	}

	public static long getUpdatePushNotificationTime(Context context) {
		return getWorldReadablePreferences(context).getLong(PUSH_NOTI_KEY, 0);
	}

	public static void setFirstOpenTime(Context context, long value) {
		// FIRST_OPEN_TIME is declared in the top section but this pair keeps it in the world file.
		// getFirstOpenTime returns -1 until a time is set.
		getWorldReadablePreferences(context).edit().putLong(FIRST_OPEN_TIME, value).apply();
	}

	public static long getFirstOpenTime(Context context) {
		return getWorldReadablePreferences(context).getLong(FIRST_OPEN_TIME, -1);
	}

	public static void addShowInterstitialAdCount(Context context) {
		// The pre-increment stores one more than the current count. Because the getter defaults to
		// 2, the first call stores 3.
		int showInterstitialAdCount = getShowInterstitialAdCount(context);
		getWorldReadablePreferences(context).edit().putInt(SHOW_INTERSTITIAL_AD_COUNT, ++showInterstitialAdCount)
				.apply();
	}

	public static int getShowInterstitialAdCount(Context context) {
		return getWorldReadablePreferences(context).getInt(SHOW_INTERSTITIAL_AD_COUNT, 2);
	}

	public static final String SELECT_MODE = "select_mode";
	/**
	 * Values for SELECT_MODE. getSelectMode defaults to -1, which equals SELECT_MODE_NO_SELECT.
	 */
	public static final int SELECT_MODE_NO_SELECT = -1;
	public static final int SELECT_MODE_SELECT_OK = 0;
	public static final int SELECT_MODE_SELECT_CANCEL = 1;

	public static void setSelectMode(Context context, int selectMode) {
		getWorldReadablePreferences(context).edit().putInt(SELECT_MODE,
				selectMode).apply();
	}

	public static int getSelectMode(Context context) {
		return getWorldReadablePreferences(context).getInt(SELECT_MODE, -1);
	}

	private static final String NEW_INSTALL_USER = "new_install_user";

	public static void setNewInstallUser(Context context) {
		// This setter writes only true; getNewInstallUser reads false until it runs.
		getWorldReadablePreferences(context).edit().putBoolean(NEW_INSTALL_USER, true).apply();
	}

	public static boolean getNewInstallUser(Context context) {
		return getWorldReadablePreferences(context).getBoolean(NEW_INSTALL_USER, false);
	}

	public static final String CURRENT_CITY_WEATHER_DATA = "current_city_weather_data";

	public static void setCurrentCityWeatherData(Context context, String weatherDataStr) {
		getWorldReadablePreferences(context).edit().putString(CURRENT_CITY_WEATHER_DATA, weatherDataStr).apply();
	}

	public static String getCurrentCityWeatherData(Context context) {
		// Returns null, not empty text, when no weather data is cached, so callers must check for
		// null.
		return getWorldReadablePreferences(context).getString(CURRENT_CITY_WEATHER_DATA, null);
	}

	public static final String LOCK_DIALOG_SHOWED = "lock_dialog_showed";

	public static void showedFirstRecDialog(Context context, boolean value) {
		// Writes LOCK_DIALOG_SHOWED in the SP_NAME file; isShowFirstRecDialog reads false until it
		// is set.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOCK_DIALOG_SHOWED,
				value).apply();
	}

	public static boolean isShowFirstRecDialog(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(LOCK_DIALOG_SHOWED, false);
	}

	/**
	 * Seven independent booleans kept in the world file, each false until saved. No method here
	 * sets one from another.
	 */
	private static final String ACTIVE_10_MIN = "active_10_min";
	private static final String ACTIVE_1_H = "active_1_H";
	private static final String ACTIVE_24_H = "active_24_H";
	private static final String ACTIVE_3_DAY = "active_3_day";
	private static final String ACTIVE_7_DAY = "active_7_day";
	private static final String ACTIVE_14_DAY = "active_14_day";
	private static final String ACTIVE_30_DAY = "active_30_day";

	public static boolean get10MinutesActiveFlg(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_10_MIN, false);
	}

	public static void save10MinutesActiveFlg(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_10_MIN, val).apply();
	}

	public static boolean get1HActive(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_1_H, false);
	}

	public static void save1HActive(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_1_H, val).apply();
	}

	public static boolean get24HActive(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_24_H, false);
	}

	public static void save24HActive(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_24_H, val).apply();
	}

	public static boolean get3DayActive(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_3_DAY, false);
	}

	public static void save3DayActive(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_3_DAY, val).apply();
	}

	public static boolean get7DayActive(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_7_DAY, false);
	}

	public static void save7DayActive(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_7_DAY, val).apply();
	}

	public static boolean get14DayActive(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_14_DAY, false);
	}

	public static void save14DayActive(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_14_DAY, val).apply();
	}

	public static boolean get30DayActive(Context context) {
		return getWorldReadablePreferences(context).getBoolean(ACTIVE_30_DAY, false);
	}

	public static void save30DayActive(Context context, boolean val) {
		getWorldReadablePreferences(context).edit().putBoolean(ACTIVE_30_DAY, val).apply();
	}

	public static final String LAST_REQUEST_EXIT_DIALOG_TIME = "last_request_exit_dialog_time";

	public static void setLastRequestExitDialogTime(Context context, Long value) {
		// The Long argument is unboxed for putLong, so passing null throws NullPointerException.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_REQUEST_EXIT_DIALOG_TIME,
				value).apply();
	}

	public static Long getLastRequestExitDialogTime(Context context) {
		// The primitive result is boxed into a Long; 0 when unset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(LAST_REQUEST_EXIT_DIALOG_TIME, 0);
	}

	public static final String USER_CLOSE_PUSH = "pay_user_close_push";

	public static void setUserClosePushOrNot(Context context, boolean value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(USER_CLOSE_PUSH, value).apply();
	}

	public static boolean getUserClosePushOrNot(Context context) {
		// False until setUserClosePushOrNot stores true.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(USER_CLOSE_PUSH, false);
	}

	public static final String GUIDE_FRAGMENT_CLOSE_COUNT = "guide_fragment_close_count";

	public static int getGuideFragmentCloseCount(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(GUIDE_FRAGMENT_CLOSE_COUNT, 0);
	}

	public static void addGuideFragmentCloseCount(Context context) {
		// Read-then-write increment from a default of 0.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(GUIDE_FRAGMENT_CLOSE_COUNT, getGuideFragmentCloseCount(context) + 1)
				.apply();
	}

	public static final String REQUEST_EXIT_PUSH_ERROR_COUNT = "request_exit_push_error_count";

	public static void setRequestExitPushErrorCount(Context context, int count) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
				putInt(REQUEST_EXIT_PUSH_ERROR_COUNT, count).apply();
	}

	public static int getRequestExitPushErrorCount(Context context) {
		// The count is stored exactly as passed; 0 when unset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(REQUEST_EXIT_PUSH_ERROR_COUNT, 0);
	}

	private static final String WEATHER_LAST_OPEN_TIME = "weather_last_open_time";
	private static final String WEATHER_THIS_OPEN_TIME = "weather_this_open_time";

	public static void saveLastHeartBeat(Context context) {
		// Stores the current wall-clock time in milliseconds under the literal key last_hear_beat.
		// getLastHeartBeat uses the same literal, and the two must stay in step because no
		// constant ties them together.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong("last_hear_beat",
				System.currentTimeMillis()).apply();
	}

	public static long getLastHeartBeat(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong("last_hear_beat", 0);
	}

	public static void setLastOpenTime(Context context, Long value) {
		// The Long argument is unboxed, so null throws NullPointerException; the same holds for
		// setThisOpenTime.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(WEATHER_LAST_OPEN_TIME, value).apply();
	}

	public static Long getLastOpenTime(Context context) {
		// Defaults to the current time, so an unset value reads as just now and any elapsed time
		// measured from it starts near zero.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(WEATHER_LAST_OPEN_TIME,
				System.currentTimeMillis());
	}

	public static void setThisOpenTime(Context context, Long value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(WEATHER_THIS_OPEN_TIME, value).apply();
	}

	public static Long getThisOpenTime(Context context) {
		// Also defaults to the current time when unset, so getLastOpenTime and getThisOpenTime
		// agree on a fresh install.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(WEATHER_THIS_OPEN_TIME,
				System.currentTimeMillis());
	}

	/**
	 * Values for PHONE_CAN_DIAL_OR_NOT; getPhoneCanDialOrNot returns PHONE_CAN_DIAL_OR_NOT_UNSET
	 * (-1) until a value is stored.
	 */
	public static final String PHONE_CAN_DIAL_OR_NOT = "phone_can_dial_or_not";
	public static final int PHONE_CAN_DIAL_OR_NOT_YES = 1;
	public static final int PHONE_CAN_DIAL_OR_NOT_NO = 0;
	public static final int PHONE_CAN_DIAL_OR_NOT_UNSET = -1;

	public static final String NOTIFICATION_SHOW_COUNT = "NOTIFICATION_SHOW_COUNT";

	public static void setNotificationShowCount(Context context, int count) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(NOTIFICATION_SHOW_COUNT, count).apply();
	}

	public static int getNotificationShowCount(Context context) {
		// Returns -1 until a count is stored, unlike the counters above that start at 0.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(NOTIFICATION_SHOW_COUNT, -1);
	}

	public static void setPhoneCanDialOrNot(Context context, int value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
				putInt(PHONE_CAN_DIAL_OR_NOT, value).apply();
	}

	public static int getPhoneCanDialOrNot(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(PHONE_CAN_DIAL_OR_NOT,
				PHONE_CAN_DIAL_OR_NOT_UNSET);
	}

	public static final String WEATHER_FEEDBACK_SHOW_COUNT = "weather_feedback_show_count";

	public static void addWeatherFeedbackShowCount(Context context) {
		// Read-then-write increment starting from 0.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(WEATHER_FEEDBACK_SHOW_COUNT, getWeatherFeedbackShowCount(context) + 1)
				.apply();
	}

	public static int getWeatherFeedbackShowCount(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getInt(WEATHER_FEEDBACK_SHOW_COUNT, 0);
	}

	public static final String NEWS_OPEN_LAST_TIME_NEWS = "news_open_last_time_news";

	public static void setNewsFragmentOpenLastTime(Context context, long lastOpenTime) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(NEWS_OPEN_LAST_TIME_NEWS, lastOpenTime).apply();
	}

	public static long getNewsFragmentOpenLastTime(Context context) {
		// Returns 0 when the news view has never been recorded as opened.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getLong(NEWS_OPEN_LAST_TIME_NEWS, 0);
	}

	/**
	 * 判断距离上一次更新是否超过6个小时
	 */
	public static boolean remoteConfigPassTime(Context context) {
		// 2160 * 10000L is 21,600,000 ms, which is 6 hours. With nothing saved lastUpdate is 0, so
		// the difference is the whole current epoch time and the result is true.
		long current = System.currentTimeMillis();
		long lastUpdate = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getLong(REMOTE_CONFIG_LAST_UPDATE_TIME, 0);
		return current - lastUpdate > 2160 * 10000L;
	}

	/**
	 * 保存更新remote config的时间
	 */
	public static void setRemoteConfigLastUpdateTime(Context context) {
		// Saves the current time, and remoteConfigPassTime measures its 6-hour window from it.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(REMOTE_CONFIG_LAST_UPDATE_TIME, System.currentTimeMillis()).apply();
	}

	public static boolean isFirstLoadWeatherData(Context context) {
		// Read-and-clear: the first call gets the default true and stores false, so later calls
		// return false unless true is written again under this public key.
		boolean isFirst = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getBoolean(IS_FIRST_LOAD_WEATHER_DATA, true);
		setNotFirstLoadWeatherData(context);
		return isFirst;
	}

	public static void setNotFirstLoadWeatherData(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(IS_FIRST_LOAD_WEATHER_DATA, false).apply();
	}

	private static final String LAST_OPEN_LITTLE_WINDOW_TIME = "last_open_little_window_time";

	public static long getLittleWindowLastOpenTime(Context context) {
		// Returns 0 when the window has never been recorded as opened.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(LAST_OPEN_LITTLE_WINDOW_TIME, 0);
	}

	public static void saveLittleWindowLastOpenTime(Context context, long lastOpenTime) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(LAST_OPEN_LITTLE_WINDOW_TIME, lastOpenTime).apply();
	}

	public static final String UPDATE_APP_TIME = "update_app_time";
	public static final String UPDATE_APP_MSG_JSON = "update_app_msg_json";
	public static final String UPDATE_APP_OR_NOT = "update_app_or_not";
	public static final String UPDATE_APP_FORCE_OR_NOT = "update_app_force_or_not";

	public static long getUpdateAppRequestTime(Context context) {
		// A stored 0 or a missing key counts as no time. In that case a start time is seeded and
		// saved, so later reads are stable.
		long updateAppTime = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getLong(UPDATE_APP_TIME, 0);
		if (updateAppTime == 0) {
			//初始一个随机值防止第一次还是没有
			updateAppTime = System.currentTimeMillis() - new Random().nextInt(86400 * 1000);//加负号加快第一次获取
			// Saving the seed makes the next call return this same value instead of drawing a new
			// one.
			setUpdateAppRequestTime(context, updateAppTime);
		}
		return updateAppTime;
	}

	public static void setUpdateAppRequestTime(Context context, long requestAppTime) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(UPDATE_APP_TIME,
				requestAppTime).apply();
	}

	public static void setUpdateAppOrNot(Context mContext, boolean updateOrNot) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(UPDATE_APP_OR_NOT,
				updateOrNot).apply();
	}

	public static boolean getUpdateAppOrNot(Context mContext) {
		// False until setUpdateAppOrNot stores true; the force flag below has the same default.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(UPDATE_APP_OR_NOT, false);
	}

	public static void setUpdateAppForceOrNot(Context mContext, boolean isForce) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(UPDATE_APP_FORCE_OR_NOT,
				isForce).apply();
	}

	public static boolean getUpdateAppForceOrNot(Context mContext) {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(UPDATE_APP_FORCE_OR_NOT, false);
	}

	public static String getUpdateAppMsgJson(Context mContext) {
		// Returns null, not empty text, when no update message is stored.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(UPDATE_APP_MSG_JSON, null);
	}

	public static void setUpdateAppMsgJson(Context mContext, String updateAppMsg) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(UPDATE_APP_MSG_JSON,
				updateAppMsg).apply();
	}

	public static final String UPDATE_APP_DIALOG_SHOW_COUNT = "update_app_dialog_show_count";

	public static int getUpdateAppDialogShowCount(Context mContext) {
		// 0 when unset; setUpdateAppDialogShowCount replaces the value rather than adding to it.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getInt(UPDATE_APP_DIALOG_SHOW_COUNT, 0);
	}

	public static void setUpdateAppDialogShowCount(Context mContext, int updateAppDialogShowCount) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(UPDATE_APP_DIALOG_SHOW_COUNT, updateAppDialogShowCount).apply();
	}

	public static final String COMMON_ACTIVITY_OPEN_COUNT = "common_activity_open_count";

	public static void addCommonActivityOpenCount(Context mContext) {
		// Read-then-write increment from 0, the same pattern as the exit push counter below.
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(COMMON_ACTIVITY_OPEN_COUNT, getCommonActivityOpenCount(mContext) + 1).apply();
	}

	public static int getCommonActivityOpenCount(Context mContext) {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(COMMON_ACTIVITY_OPEN_COUNT, 0);
	}

	public static final String EXIT_PUSH_SHOW_COUNT = "exit_push_show_count";

	public static void addExitPushShowCount(Context mContext) {

		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(EXIT_PUSH_SHOW_COUNT, getExitPushShowCount(mContext) + 1).apply();
	}

	public static int getExitPushShowCount(Context mContext) {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(EXIT_PUSH_SHOW_COUNT, 0);
	}

	public static void setLastRenderingWidget(Context mContext, String pkgName) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(LAST_RENDERING_WIDGET, pkgName).apply();
	}

	public static String getLastRenderingWidget(Context mContext) {
		// Returns null when no package name has been saved.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(LAST_RENDERING_WIDGET,
				null);
	}

	public static void saveDayActiveEvent(Context context, long day) {
		// Marks the given day as active, then removes the entry for the day before in a separate
		// edit. For day 100 it sets day_active_event_100 and removes day_active_event_99; entries
		// from earlier days are not removed.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(DAY_ACTIVE_EVENT + day, true).apply();
		//+1天移除之前的
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.remove(DAY_ACTIVE_EVENT + (day - 1)).apply();
	}

	public static boolean getDayActiveEvent(Context context, long day) {
		// False for any day that has not been saved or has since been removed.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(DAY_ACTIVE_EVENT + day,
				false);
	}

	public static int getOpenMainNewsDetail(Context context) {
		// Defaults to 1 when unset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(OPEN_MAIN_NEWS_DETAIL, 1);
	}

	public static void setOpenMainNewsDetail(Context context, int open) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(OPEN_MAIN_NEWS_DETAIL,
				open).apply();
	}

	public static boolean hasSendReferr(Context context) {
		// saveSendReferr only writes true, so once set this stays true unless the key is written
		// elsewhere.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getBoolean(HAS_SEND_REFERR, false);
	}

	public static void saveSendReferr(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				edit().putBoolean(HAS_SEND_REFERR, true).apply();
	}

	public static void setShowInterstitialAdCaps(Context context, String showInterstitialAdCaps) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(SHOW_INTERSTITIAL_AD_CAPS, showInterstitialAdCaps).apply();
	}

	public static String getShowInterstitialAdCaps(Context context) {
		// Returns empty text when no caps string has been stored.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getString(SHOW_INTERSTITIAL_AD_CAPS, "");
	}

	public static void setInterstitialTimes(Context context, int times) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(INTERSTITIAL_TIMES, times).apply();
	}

	public static int getInterstitialTimes(Context context) {
		// Returns -1 until a value is stored.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getInt(INTERSTITIAL_TIMES, -1);
	}

	public static void setStartAdCount(Context context, int count) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(START_AD_COUNT, count).apply();
	}

	public static void addStartAdCount(Context context) {
		// Goes through getStartAdCount, whose default is 1, so the first call stores 2.
		int count = getStartAdCount(context);
		count++;
		setStartAdCount(context, count);
	}

	public static int getStartAdCount(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getInt(START_AD_COUNT, 1);
	}

	private static final String USING_PKG_NAME = "using_weatherlwp_pkg_name";

	public static String getUsingLwpPkg(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(USING_PKG_NAME, "");
	}

	public static void setUsingLwpPkg(Context context, String pkgName) {
		// Committed synchronously, like the other live-wallpaper keys below.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(USING_PKG_NAME, pkgName)
				.commit();
	}

	public static final String CURRENT_WEATHER_CONDITION = "current_weather_condition";

	public static int getCurrentWeatherCondition(Context context) {
		// Returns 0 when no condition has been stored.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(CURRENT_WEATHER_CONDITION, 0);
	}

	public static void setCurrentWeatherCondition(Context context, int currentWeatherId) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(CURRENT_WEATHER_CONDITION, currentWeatherId).commit();
	}

	public static long getFirstApplyLwpTime(Context context) {
		// Returns 0 until setFirstApplyLwpTime has committed a time.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(FIRST_APPLY_WEATHERLWP_TIIME, 0);
	}

	public static void setFirstApplyLwpTime(Context context, long time) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(FIRST_APPLY_WEATHERLWP_TIIME, time).commit();
	}

	public static int getLwpActiveUserdHour(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(LWP_ACTIVE_USERD_HOUR, 0);
	}

	public static void setLwpActiveUserdHour(Context context, int time) {
		// Committed synchronously under LWP_ACTIVE_USERD_HOUR.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(LWP_ACTIVE_USERD_HOUR, time).commit();
	}


	public static final String SHOW_NEW_THEME = "show_new_theme";

	public static boolean haveShowNewTheme(Context context) {
		// False until setHaveShowNewTheme commits true.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SHOW_NEW_THEME, false);
	}

	public static void setHaveShowNewTheme(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(SHOW_NEW_THEME, true).commit();
	}


	public static final String LWP_PUSH_INFO = "lwp_push_info";

	public static void saveLwpPushInfo(Context context, String pkgName) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(LWP_PUSH_INFO, pkgName).commit();
	}

	public static String getLwpPushInfo(Context context) {
		// Returns empty text when no push info has been saved.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(LWP_PUSH_INFO, "");
	}

	public static final String LWP_HAVE_PUSHED_IDS = "lwp_have_pushed_ids";

	public static String getLwpHavePushedIds(Context context) {
		// The ids are kept as one string; any splitting is left to the caller. Returns empty text
		// when unset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(LWP_HAVE_PUSHED_IDS, "");
	}

	public static void setLwpHavePushedIds(Context context, String pushedIdArray) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(LWP_HAVE_PUSHED_IDS, pushedIdArray).commit();
	}

	private static String TWODAY_FORECAST_YESTERDAY_DATA = "yesterday_data_city";

	public static String getCityWeatherYesterday(Context context, String lid) {
		// Per-city entry: the key is the prefix plus lid, for example yesterday_data_city + 42
		// gives yesterday_data_city42. Returns empty text when nothing is stored.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getString(TWODAY_FORECAST_YESTERDAY_DATA + lid, "");
	}

	public static void setCityWeatherYesterday(Context context, String lid, String lastDayData) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
				putString(TWODAY_FORECAST_YESTERDAY_DATA + lid, lastDayData).apply();
	}

	private static String TWODAY_FORECAST_TODAY_DATA = "today_data_city";

	public static String getCityWeatherToday(Context context, String lid) {
		// Per-city entry keyed by the prefix plus lid, kept apart from the yesterday entry.
		// Returns empty text when unset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getString(TWODAY_FORECAST_TODAY_DATA + lid, "");
	}

	public static void setCityWeatherToday(Context context, String lid, String toDayData) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
				putString(TWODAY_FORECAST_TODAY_DATA + lid, toDayData).apply();
	}

	public static String USER_SHOW_RADAR_FORM_CONFIG = "user_show_radar_form_config";

	public static int getUserShowRadarFormConfig(Context context) {
		// Defaults to 1 when unset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getInt(USER_SHOW_RADAR_FORM_CONFIG, 1);
	}

	public static void setUserShowRadarFormConfig(Context context, int value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
				putInt(USER_SHOW_RADAR_FORM_CONFIG, value).apply();
	}

	public static void setIsCheckTempChangeNotify(Context context, boolean isChecked) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(IS_CHECK_TEMP_CHANGE_NOTIFY, isChecked).apply();
	}

	public static boolean isCheckTempChangeNotify(Context context) {
		// False until setIsCheckTempChangeNotify stores true; unlike the sent flag there is no
		// new-day reset.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getBoolean(IS_CHECK_TEMP_CHANGE_NOTIFY, false);
	}

	public static void setIsSendTempChangeNotify(Context context, boolean isSend) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(IS_SEND_TEMP_CHANGE_NOTIFY, isSend).apply();
	}

	public static boolean isSendTempChangeNotify(Context context) {
		// Follows the isMorningAlerted pattern: on a new day the getter writes false before
		// returning.
		if (ToolUtils.isNewDay(context)) {
			//新天里重置前一天check保存的值
			setIsSendTempChangeNotify(context, false);
			return false;
		}
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getBoolean(IS_SEND_TEMP_CHANGE_NOTIFY, false);
	}

	public static void saveSendEveningAlertedTime(Context context, long time) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(SEND_EVENING_ALERTED_TIME, time).apply();
	}

	public static long getSendEveningAlertedTime(Context context) {
		// Returns 0 when no time has been saved.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
				getLong(SEND_EVENING_ALERTED_TIME, 0);
	}

	private static final String WP_PRO_LOCAL_INDEX = "weather_pro_local_index";

	/**
	 * 记录本地天气 在citydate的位置
	 *
	 * @param mContext
	 * @param index
	 */
	public static void saveWpLocalIndex(Context mContext, int index) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(WP_PRO_LOCAL_INDEX,
				index).apply();
	}

	public static int getWpLocalIndex(Context mContext) {
		// Returns -1 when no index is saved, so callers must check it before using it as a list
		// position.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(WP_PRO_LOCAL_INDEX, -1);
	}

	private static final String SHOW_NEWS_TAB_ANIMATOR = "show_news_tab";

	/**
	 * 显示那个新闻tab动画
	 */
	public static void saveNewsTabAnimator(Context mContext) {
		// This method only writes true; getNewsTabAnimator reads false until then.
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SHOW_NEWS_TAB_ANIMATOR,
				true).apply();
	}

	public static boolean getNewsTabAnimator(Context mContext) {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SHOW_NEWS_TAB_ANIMATOR,
				false);
	}

	private final static String SHOW_CONDUCTANCE = "SHOW_CONDUCTANCE";

	public static void saveShowConductance(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SHOW_CONDUCTANCE,
				true).apply();
	}

	public static boolean isShowConductance(Context context) {
		// False until saveShowConductance writes true.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SHOW_CONDUCTANCE,
				false);
	}

	public final static String NEW_DETAIL_BACK_COUNT = "new_detail_back_count";

	/**
	 * 保存用户在新闻详情返回的次数
	 *
	 * @param context
	 * @param count
	 */
	public static void saveNewDetailShowCount(Context context, int count) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(NEW_DETAIL_BACK_COUNT,
				count).apply();
	}

	public static int getNewDetailShowCount(Context context) {
		// 0 when unset; saveNewDetailShowCount replaces the stored number rather than adding to
		// it.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(NEW_DETAIL_BACK_COUNT, 0);
	}

	public final static String HAS_SHOW_FAST_ADD_WIDGET = "has_show_fast_add_widget";

	/**
	 * 弹出天气Widget快速添加动画已经显示过了
	 *
	 * @param context
	 * @return
	 */
	public static boolean hasShowedFastWidget(Context context) {
		// False until setShowedFastWidget writes true.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(HAS_SHOW_FAST_ADD_WIDGET,
				false);
	}

	public static void setShowedFastWidget(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(HAS_SHOW_FAST_ADD_WIDGET,
				true).apply();
	}
}
