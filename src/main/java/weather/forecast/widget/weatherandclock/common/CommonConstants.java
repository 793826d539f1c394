/*
 * Shared constants plus one helper for reaching into a separately installed weather package: the
 * name of one class in it, the string names of its methods, an exit broadcast action, an analytics
 * key, and a way to get that package's Context. Each method-name constant's own name spells the
 * method, its return type and its parameter types, because several overloads share one string
 * value and the string alone cannot tell them apart. Finding classes from WEATHER_PACKAGE_NAME
 * plus WEATHER_INFOLOADER_CLASS_NAME needs a class loader that can see that package's code, and
 * getPluginAppContext asks Android for a Context whose class loader includes it.
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds only static members, so every value is read through the class name.
 */
public class CommonConstants {
    /**
     * Marker text for an unset value, kept with exactly this spelling, so any copy compared
     * against it must match character for character.
     */
    public static final String NOTSET = "Unknow";

    public static final int AUTO_ID = 0x01;

    // 使用的SDK相关类名 方法名
    //EZWeather相关类名
    public static final String WEATHER_PACKAGE_NAME = "mobi.rennovik.ezweather";
    /**
     * Starts with a dot. Appended to WEATHER_PACKAGE_NAME it gives
     * mobi.rennovik.ezweather.sdk.loader.WeatherInfoLoader.
     */
    public static final String WEATHER_INFOLOADER_CLASS_NAME = ".sdk.loader.WeatherInfoLoader";

    /**
     * Names the getInstance overload taking a Context; the next constant has the same string, and
     * its CONTEXT_INT suffix records a (Context, int) form, so the parameter types must be given
     * separately to pick one.
     */
    public static final String METHOD_GETINSTANCE_RETURN_WEATHERINFOLOADER_CONTEXT = "getInstance";
    public static final String METHOD_GETINSTANCE_RETURN_WEATHERINFOLOADER_CONTEXT_INT = "getInstance";
    /**
     * Names the getter for the configuration object; setmConfigData further down takes the same
     * object.
     */
    public static final String METHOD_GETCONFIGDATA_RETURN_CONFIGDATA_NONE = "getConfigData";
    /**
     * This and the next eight constants name methods every Java class inherits from
     * java.lang.Object, the loader class included.
     */
    public static final String METHOD_EQUALS_RETURN_BOOLEAN_OBJECT = "equals";
    public static final String METHOD_TOSTRING_RETURN_STRING_NONE = "toString";
    public static final String METHOD_HASHCODE_RETURN_INT_NONE = "hashCode";
    public static final String METHOD_GETCLASS_RETURN_CLASS_NONE = "getClass";
    public static final String METHOD_NOTIFY_RETURN_VOID_NONE = "notify";
    public static final String METHOD_NOTIFYALL_RETURN_VOID_NONE = "notifyAll";
    /**
     * Three constants share "wait"; their suffixes LONG, LONG_INT and NONE record Object's
     * wait(long), wait(long, int) and wait() forms.
     */
    public static final String METHOD_WAIT_RETURN_VOID_LONG = "wait";
    public static final String METHOD_WAIT_RETURN_VOID_LONG_INT = "wait";
    public static final String METHOD_WAIT_RETURN_VOID_NONE = "wait";
    public static final String METHOD_GETCITY_RETURN_STRING_NONE = "getCity";
    /**
     * Two constants share getAllData; their suffixes record a (Context, int) form and a (listener,
     * int) form, both returning void.
     */
    public static final String METHOD_GETALLDATA_RETURN_VOID_CONTEXT_INT = "getAllData";
    public static final String METHOD_GETALLDATA_RETURN_VOID_ONLOADFULLWEATHERDATALISTENER__INT = "getAllData";
    /**
     * The suffix records an int return and (Context, int) parameters.
     */
    public static final String METHOD_DELETEWEATHERDATAOFONECITY_RETURN_INT_CONTEXT_INT = "deleteWeatherDataOfOneCity";
    public static final String METHOD_CLEARWEATHERINFOLOADER_RETURN_VOID_NONE = "clearWeatherInfoLoader";
    public static final String METHOD_DELETEWEATHERINFOLOADER_RETURN_VOID_INT = "deleteWeatherInfoLoader";
    public static final String METHOD_GETALLLOCATIONS_RETURN_VOID_ONLOADFULLLOCATIONLISTENER = "getAllLocations";
    /**
     * The getter and setter pairs from here to setmConfigData keep the lowercase m inside the
     * string, because Java method names are case-sensitive and a changed case names a different
     * method.
     */
    public static final String METHOD_GETMCURRENTWEATHERDATA_RETURN_WEATHERRAWINFO_NONE = "getmCurrentWeatherData";
    public static final String METHOD_SETMCURRENTWEATHERDATA_RETURN_VOID_WEATHERRAWINFO = "setmCurrentWeatherData";
    public static final String METHOD_GETMNEXT7DAYSWEATHERDATA_RETURN_LIST_NONE = "getmNext7DaysWeatherData";
    public static final String METHOD_SETMNEXT7DAYSWEATHERDATA_RETURN_VOID_LIST = "setmNext7DaysWeatherData";
    public static final String METHOD_GETMNEXT24HOURSWEATHERDATA_RETURN_LIST_NONE = "getmNext24HoursWeatherData";
    public static final String METHOD_SETMNEXT24HOURSWEATHERDATA_RETURN_VOID_LIST = "setmNext24HoursWeatherData";
    public static final String METHOD_GETMLOCATION_RETURN_LOCATION_NONE = "getmLocation";
    public static final String METHOD_SETMLOCATION_RETURN_VOID_LOCATION = "setmLocation";
    public static final String METHOD_GETMALLLOCATIONS_RETURN_LIST_NONE = "getmAllLocations";
    public static final String METHOD_SETMCONFIGDATA_RETURN_VOID_CONFIGDATA = "setmConfigData";

    /**
     * From here to isLocaleTime the names read settings: booleans for on/off flags, and int unit
     * codes each paired with a ...Name method returning the unit as a String.
     */
    public static final String METHOD_ISUSEWORLDCLOCK_RETURN_BOOLEAN_NONE = "isUseWorldClock";
    /**
     * Spelled Formate, as is isClock24Formate below; a corrected spelling would be a different
     * method name.
     */
    public static final String METHOD_GETDATEFORMATE_RETURN_STRING_NONE = "getDateFormate";
    public static final String METHOD_ISCLOCK24FORMATE_RETURN_BOOLEAN_NONE = "isClock24Formate";
    public static final String METHOD_GETTEMPUNIT_RETURN_INT_NONE = "getTempUnit";
    public static final String METHOD_GETTEMPUNITNAME_RETURN_STRING_NONE = "getTempUnitName";
    public static final String METHOD_GETDISTANCEUNIT_RETURN_INT_NONE = "getDistanceUnit";
    public static final String METHOD_GETDISTANCEUNITNAME_RETURN_STRING_NONE = "getDistanceUnitName";
    public static final String METHOD_GETPRESSUREUNIT_RETURN_INT_NONE = "getPressureUnit";
    public static final String METHOD_GETPRESSUREUNITNAME_RETURN_STRING_NONE = "getPressureUnitName";
    public static final String METHOD_ISPRESSUREEXIST_RETURN_BOOLEAN_NONE = "isPressureExist";
    public static final String METHOD_ISUVINDEXEXIST_RETURN_BOOLEAN_NONE = "isUvindexExist";
    public static final String METHOD_ISVISIBILITYEXIST_RETURN_BOOLEAN_NONE = "isVisibilityExist";
    public static final String METHOD_ISDEWPOINTEXIST_RETURN_BOOLEAN_NONE = "isDewpointExist";
    public static final String METHOD_GETSPEEDUNIT_RETURN_INT_NONE = "getSpeedUnit";
    public static final String METHOD_GETSPEEDUNITNAME_RETURN_STRING_NONE = "getSpeedUnitName";
    public static final String METHOD_ISLOCALETIME_RETURN_BOOLEAN_NONE = "isLocaleTime";
    // locationInfo
    public static final String METHOD_GETCURRENTCONDITION_RETURN_STRING_NONE = "getCurrentCondition";
    /**
     * Current-condition names mostly come in Double and Int forms and in with-unit and NoUnit
     * forms, all returning String, except getCurrentIntDistanceNoUnit, which returns int, and
     * getCurrentWindDirection, which returns double.
     */
    public static final String METHOD_GETCURRENTICON_RETURN_STRING_NONE = "getCurrentIcon";
    public static final String METHOD_GETCURRENTDOUBLETEMP_RETURN_STRING_NONE = "getCurrentDoubleTemp";
    public static final String METHOD_GETCURRENTINTTEMP_RETURN_STRING_NONE = "getCurrentIntTemp";
    public static final String METHOD_GETCURRENTDOUBLETEMPNOUNIT_RETURN_STRING_NONE = "getCurrentDoubleTempNoUnit";
    public static final String METHOD_GETCURRENTINTTEMPNOUNIT_RETURN_STRING_NONE = "getCurrentIntTempNoUnit";
    public static final String METHOD_GETCURRENTDOUBLEHIGHTEMP_RETURN_STRING_NONE = "getCurrentDoubleHighTemp";
    public static final String METHOD_GETCURRENTINTHIGHTEMP_RETURN_STRING_NONE = "getCurrentIntHighTemp";
    public static final String METHOD_GETCURRENTDOUBLEHIGHTEMPNOUNIT_RETURN_STRING_NONE = "getCurrentDoubleHighTempNoUnit";
    public static final String METHOD_GETCURRENTINTHIGHTEMPNOUNIT_RETURN_STRING_NONE = "getCurrentIntHighTempNoUnit";
    public static final String METHOD_GETCURRENTDOUBLELOWTEMP_RETURN_STRING_NONE = "getCurrentDoubleLowTemp";
    public static final String METHOD_GETCURRENTINTLOWTEMP_RETURN_STRING_NONE = "getCurrentIntLowTemp";
    public static final String METHOD_GETCURRENTDOUBLELOWTEMPNOUNIT_RETURN_STRING_NONE = "getCurrentDoubleLowTempNoUnit";
    public static final String METHOD_GETCURRENTINTLOWTEMPNOUNIT_RETURN_STRING_NONE = "getCurrentIntLowTempNoUnit";
    public static final String METHOD_GETCURRENTDOUBLEPRESSURE_RETURN_STRING_NONE = "getCurrentDoublePressure";
    public static final String METHOD_GETCURRENTINTPRESSURE_RETURN_STRING_NONE = "getCurrentIntPressure";
    public static final String METHOD_GETCURRENTDOUBLEDISTANCE_RETURN_STRING_NONE = "getCurrentDoubleDistance";
    public static final String METHOD_GETCURRENTINTDISTANCE_RETURN_STRING_NONE = "getCurrentIntDistance";
    /**
     * Its suffix records an int return, unlike the String returns of the two distance getters
     * above it.
     */
    public static final String METHOD_GETCURRENTINTDISTANCENOUNIT_RETURN_INT_NONE = "getCurrentIntDistanceNoUnit";
    public static final String METHOD_GETCURRENTDOUBLEDEWPOINT_RETURN_STRING_NONE = "getCurrentDoubleDewPoint";
    public static final String METHOD_GETCURRENTINTDEWPOINT_RETURN_STRING_NONE = "getCurrentIntDewPoint";
    public static final String METHOD_GETCURRENTDOUBLEREALFEEL_RETURN_STRING_NONE = "getCurrentDoubleRealFeel";
    public static final String METHOD_GETCURRENTINTREALFEEL_RETURN_STRING_NONE = "getCurrentIntRealFeel";
    public static final String METHOD_GETCURRENTUVINDEX_RETURN_STRING_NONE = "getCurrentUVIndex";
    public static final String METHOD_GETCURRENTHUMIDITY_RETURN_STRING_NONE = "getCurrentHumidity";
    public static final String METHOD_GETCURRENTWINDSPEED_RETURN_STRING_NONE = "getCurrentWindSpeed";
    public static final String METHOD_GETCURRENTWINDSPEEDUNIT_RETURN_STRING_NONE = "getCurrentWindSpeedUnit";
    public static final String METHOD_GETCURRENTWINDDIRECTION_RETURN_DOUBLE_NONE = "getCurrentWindDirection";
    public static final String METHOD_GETFORMATTEDWINDDIRECTION_RETURN_STRING_NONE = "getFormattedWindDirection";
    /**
     * The plain sunrise and sunset getters sit beside the Formated and Formatted variants; each
     * string is a separate method name and must be kept exactly as written.
     */
    public static final String METHOD_GETCURRENTSUNRISETIME_RETURN_STRING_NONE = "getCurrentSunRiseTime";
    public static final String METHOD_GETCURRENTSUNSETTIME_RETURN_STRING_NONE = "getCurrentSunSetTime";
    public static final String METHOD_GETCURRENTSUNRISETIMEFORMATED_RETURN_STRING_NONE = "getCurrentSunRiseTimeFormated";
    public static final String METHOD_GETCURRENTSUNSETTIMEFORMATED_RETURN_STRING_NONE = "getCurrentSunsetTimeFormated";
    public static final String METHOD_GETFORMATTEDSUNRISETIME_RETURN_STRING_NONE = "getFormattedSunRiseTime";
    public static final String METHOD_GETFORMATTEDSUNSETTIME_RETURN_STRING_NONE = "getFormattedSunSetTime";
    // day and hour
    public static final String METHOD_GETDAYITEMS_RETURN_INT_NONE = "getDayItems";
    /**
     * Every day and hour name below with an INT suffix takes one int; getDayItems, just above, and
     * getHourItems take none and return an int.
     */
    public static final String METHOD_ISHOURLIGHT_RETURN_BOOLEAN_INT = "isHourLight";
    public static final String METHOD_GETDAYCONDITION_RETURN_STRING_INT = "getDayCondition";
    public static final String METHOD_GETDAYICON_RETURN_STRING_INT = "getDayIcon";
    public static final String METHOD_GETDAYDOUBLEHIGHTEMP_RETURN_STRING_INT = "getDayDoubleHighTemp";
    public static final String METHOD_GETDAYINTHIGHTEMP_RETURN_STRING_INT = "getDayIntHighTemp";
    public static final String METHOD_GETDAYDOUBLELOWTEMP_RETURN_STRING_INT = "getDayDoubleLowTemp";
    public static final String METHOD_GETDAYINTLOWTEMP_RETURN_STRING_INT = "getDayIntLowTemp";
    public static final String METHOD_GETFORMATTEDDAYTIMENAME_RETURN_STRING_INT = "getFormattedDayTimeName";
    /**
     * Takes an int and a String per its suffix; getHourNameByFormat below has the same shape but
     * is spelled Format, not Formate.
     */
    public static final String METHOD_GETDAYNAMEBYFORMATE_RETURN_STRING_INT_STRING = "getDayNameByFormate";
    public static final String METHOD_GETDAYHUMIDITY_RETURN_STRING_INT = "getDayHumidity";
    public static final String METHOD_GETDAYWINDSPEED_RETURN_STRING_INT = "getDayWindSpeed";
    public static final String METHOD_GETDAYWINDDIRECTION_RETURN_DOUBLE_INT = "getDayWindDirection";
    public static final String METHOD_GETDAYFORMATTEDSUNRISETIME_RETURN_STRING_INT = "getDayFormattedSunRiseTime";
    public static final String METHOD_GETDAYFORMATTEDSUNSETTIME_RETURN_STRING_INT = "getDayFormattedSunSetTime";
    /**
     * The sunrise and sunset millis return long, while getDayMills and getHourMillis return String
     * according to their suffixes.
     */
    public static final String METHOD_GETDAYSUNRISEMILLIS_RETURN_LONG_INT = "getDaySunriseMillis";
    public static final String METHOD_GETDAYSUNSETMILLIS_RETURN_LONG_INT = "getDaySunsetMillis";
    public static final String METHOD_GETDAYMILLS_RETURN_STRING_INT = "getDayMills";
    public static final String METHOD_GETDAYREALFEEL_RETURN_STRING_INT = "getDayRealfeel";
    /**
     * Start of the hour group, which mirrors the day group: a count with no argument, then
     * per-item getters taking an int.
     */
    public static final String METHOD_GETHOURITEMS_RETURN_INT_NONE = "getHourItems";
    public static final String METHOD_GETHOURCONDITION_RETURN_STRING_INT = "getHourCondition";
    public static final String METHOD_GETHOURICON_RETURN_STRING_INT = "getHourIcon";
    public static final String METHOD_GETHOURDOUBLETEMP_RETURN_STRING_INT = "getHourDoubleTemp";
    public static final String METHOD_GETHOURINTTEMP_RETURN_STRING_INT = "getHourIntTemp";
    public static final String METHOD_GETHOURDOUBLETEMPNOUNIT_RETURN_STRING_INT = "getHourDoubleTempNoUnit";
    public static final String METHOD_GETHOURINTTEMPNOUNIT_RETURN_STRING_INT = "getHourIntTempNoUnit";
    public static final String METHOD_GETHOURNAMEBYFORMAT_RETURN_STRING_INT_STRING = "getHourNameByFormat";
    public static final String METHOD_GETHOURNAME_RETURN_STRING_INT = "getHourName";
    public static final String METHOD_GETHOURHUMIDITY_RETURN_STRING_INT = "getHourHumidity";
    public static final String METHOD_GETHOURWINDSPEED_RETURN_STRING_INT = "getHourWindSpeed";
    public static final String METHOD_GETHOURWINDDIRECTION_RETURN_DOUBLE_INT = "getHourWindDirection";
    public static final String METHOD_GETHOURMILLIS_RETURN_STRING_INT = "getHourMillis";
    public static final String METHOD_GETHOURREALFEEL_RETURN_STRING_INT = "getHourRealfeel";

    /**
     * Broadcast action prefixed with the app's own package path; whoever sends it and whoever
     * listens for it must use this exact string.
     */
    public static final String BROACAST_ALL_ACTIVITY_EXIT = "weather.forecast.widget.weatherandclock.common.ACTION.BROACAST_ALL_ACTIVITY_EXIT";

    /**
     * CommonUtils.sendUMActiveTest uses this at once as the log tag, the analytics event id and a
     * map key, so changing it renames the event.
     */
    public static final String ACTIVE_TEST_KEY = "active_test_4";

    /**
     * Returns a Context for the installed package mPackageName, or null when no such package is
     * installed, so callers must check for null.
     */
    public static Context getPluginAppContext(Context mHostContext,String mPackageName) {
        Context otherAppsContext = null;
        try {
            // CONTEXT_INCLUDE_CODE makes the returned context's class loader load the other
            // package's code; without CONTEXT_IGNORE_SECURITY Android may refuse that and throw a
            // SecurityException, which this catch does not handle.
            otherAppsContext = mHostContext.getApplicationContext().createPackageContext(mPackageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught; the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return otherAppsContext;
    }
}
