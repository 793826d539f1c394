/*
 * Persists location details and request counters in the app's default SharedPreferences, with one
 * static getter/setter pair per key. Setters write with apply(), so the in-memory value changes at
 * once and the disk write happens later. Getters fall back to a default when a key is absent. Each
 * counter method reads the current value through its getter and writes it back plus one, and the
 * daily counters tie each stored count to a day code built from the local calendar.
 */
package weather.forecast.widget.weatherandclock.location_library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class PreferenceUtils {


    /**
     * Preference keys. Renaming one strands any value already stored under the old string, and its
     * getter then returns the default.
     */
    private static final String LOCATED_CITY = "located_city";
    private static final String LOCATED_COUNTRY = "located_country";
    private static final String SHOWN_ADDRESS = "ShownAddress";
    private static final String LONG_SHOWN_ADDRESS = "LongShownAddress";
    private static final String GPS_CITY_LAT = "Located_CityLat";
    private static final String GPS_CITY_LON = "Located_CityLon";
    private static final String ADDRESS_LAST_UPDATE = "address_last_update";
    private static final String LAT_LONG_LAST_UPDATE = "lat_long_last_update";
    private static final String GET_REQUEST_COUNT_IN_ALL = "get_request_count_in_all";
    private static final String GET_REQUEST_COUNT_IN_DAY = "get_request_count_in_day";
    private static final String GET_REQUEST_COUNT_IN_DAY_NAME = "get_request_count_in_day_name";
    private static final String GET_REQUEST_DAY = "get_request_day";
    private static final String GET_REQUEST_DAY_NAME = "get_request_day_name";
    private static final String GET_SEARCH_REQUEST_COUNT_IN_ALL = "get_search_request_count_in_all";
    private static final String GET_SEARCH_REQUEST_COUNT_IN_DAY = "get_search_request_count_in_day";
    private static final String GET_SEARCH_REQUEST_COUNT_IN_DAY_NAME = "get_search_request_count_in_day_name";
    private static final String GET_SEARCH_REQUEST_DAY = "get_search_request_day";
    private static final String GET_SEARCH_REQUEST_DAY_NAME = "get_search_request_day_name";

    /**
     * Stores the latitude as a float, which narrows the double to about seven significant digits.
     * getGPSCityLat returns that float, or 0 when nothing has been saved.
     */
    public static void setGPSCityLat(final Context context, double lat) {
        float lon = (float) lat;
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putFloat(GPS_CITY_LAT, lon).
                apply();
    }

    public static float getGPSCityLat(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getFloat(GPS_CITY_LAT, 0);
    }

    /**
     * Narrows to float in the same way as the latitude setter. getGPSCityLon returns 0 until a
     * value is saved.
     */
    public static void setGPSCityLon(final Context context, double lon) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putFloat(GPS_CITY_LON, (float) lon).
                apply();
    }

    public static float getGPSCityLon(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getFloat(GPS_CITY_LON, 0);
    }


    /**
     * Passing null removes the key, per SharedPreferences.Editor.putString, so the getter falls
     * back to its default again.
     */
    public static void setLocatedCity(final Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString(LOCATED_CITY, name).
                apply();
    }

    /**
     * Falls back to the localized current_location string when no city is stored, so callers get a
     * displayable label instead of null.
     */
    public static String getLocatedCity(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString(LOCATED_CITY,
                        context.getResources().getString(R.string.current_location));
    }
    public static void setShownAddress(final Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString(SHOWN_ADDRESS, name).
                apply();
    }

    public static String getShownAddress(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString(SHOWN_ADDRESS,
                        context.getResources().getString(R.string.current_location));
    }


    public static void setLongShownAddress(final Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString(LONG_SHOWN_ADDRESS, name).
                apply();
    }

    public static String getLongShownAddress(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString(LONG_SHOWN_ADDRESS,
                        context.getResources().getString(R.string.current_location));
    }

    /**
     * Uses a literal key rather than a constant, so this setter and getIPcontry must keep exactly
     * the same spelling.
     */
    public static void setIPContry(final Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString("ipcontry", name).
                apply();
    }

    /**
     * Unlike the other string getters, this returns an empty string when the value is unset.
     */
    public static String getIPcontry(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("ipcontry", "");
    }

    public static void setLocatedCountry(final Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString(LOCATED_COUNTRY, name).
                apply();
    }

    /**
     * Has the same default as the city, so a missing country cannot be told apart from one stored
     * with that label text.
     */
    public static String getLocatedCountry(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString(LOCATED_COUNTRY,
                        context.getResources().getString(R.string.current_location));
    }


    public static void setAddressLastUpdate(final Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putLong(ADDRESS_LAST_UPDATE, time).
                apply();
    }

    /**
     * Returns -1 when no timestamp has been saved, which sorts before any real time value.
     */
    public static long getAddressLastUpdate(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getLong(ADDRESS_LAST_UPDATE, -1);
    }

    public static void setLatLongLastUpdate(final Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putLong(LAT_LONG_LAST_UPDATE, time).
                apply();
    }

    /**
     * Returns -1 when unset, as getAddressLastUpdate does.
     */
    public static long getLatLongLastUpdate(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getLong(LAT_LONG_LAST_UPDATE, -1);
    }

    /**
     * Synchronizing on the class makes the read-then-write atomic among threads of this process.
     * Because apply() updates the in-memory map before returning, the next call reads the
     * incremented value. The count starts from 0, so the first call stores 1.
     */
    public static synchronized void addRequestCount(final Context context) {
        long count = getRequestCount(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(GET_REQUEST_COUNT_IN_ALL, count + 1).apply();
    }

    public static long getRequestCount(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(GET_REQUEST_COUNT_IN_ALL, 0);
    }

    /**
     * Reads through getRequestCountInDay, which yields 0 once the stored day differs from today,
     * then writes today's code with count+1. The first call on a new day therefore stores 1 over
     * the previous day's tally.
     */
    public static synchronized void addRequestCountInDay(final Context context) {
        long count = getRequestCountInDay(context);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so year Y, March (index 2), day 15 gives Y*10000 + 200 +
        // 15. Month*100 is at most 1100 and the day is at most 31, so each day gets a distinct
        // code.
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        shared.edit()
                .putInt(GET_REQUEST_COUNT_IN_DAY_NAME, date).putLong(GET_REQUEST_COUNT_IN_DAY, count + 1)
                .apply();
    }

    public static long getRequestCountInDay(final Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The default 0 never equals a real day code, so this returns 0 before the first add.
        int spDate = shared.getInt(GET_REQUEST_COUNT_IN_DAY_NAME, 0);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        // A count stamped with another day is reported as 0 but not cleared, and it stays stored
        // until the next add overwrites it.
        return date == spDate ? shared.getLong(GET_REQUEST_COUNT_IN_DAY, 0) : 0;
    }

    /**
     * Counts the distinct days on which this is called. It increments only when today's code
     * differs from the last recorded day, so repeated calls on one day add 1 just once.
     */
    public static synchronized void addRequestDay(final Context context) {
        long count = getRequestDay(context);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The default 0 matches no day code, so the very first call always records a day.
        int spDate = shared.getInt(GET_REQUEST_DAY_NAME, 0);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        if (date != spDate) {
            shared.edit()
                    .putInt(GET_REQUEST_DAY_NAME, date).putLong(GET_REQUEST_DAY, count + 1)
                    .apply();
        }
    }

    /**
     * Returns the number of distinct days recorded, or 0 until addRequestDay first runs.
     */
    public static long getRequestDay(final Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getLong(GET_REQUEST_DAY, 0);
    }

    /**
     * Follows the same pattern as addRequestCount, on a separate key for search requests.
     */
    public static synchronized void addSearchRequestCount(final Context context) {
        long count = getSearchRequestCount(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(GET_SEARCH_REQUEST_COUNT_IN_ALL, count + 1).apply();
    }

    public static long getSearchRequestCount(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(GET_SEARCH_REQUEST_COUNT_IN_ALL, 0);
    }

    /**
     * Has its own day-stamp key, so this counter resets independently of the general daily request
     * counter.
     */
    public static synchronized void addSearchRequestCountInDay(final Context context) {
        long count = getSearchRequestCountInDay(context);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        shared.edit()
                .putInt(GET_SEARCH_REQUEST_COUNT_IN_DAY_NAME, date).putLong(GET_SEARCH_REQUEST_COUNT_IN_DAY, count + 1)
                .apply();
    }

    public static long getSearchRequestCountInDay(final Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        int spDate = shared.getInt(GET_SEARCH_REQUEST_COUNT_IN_DAY_NAME, 0);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        return date == spDate ? shared.getLong(GET_SEARCH_REQUEST_COUNT_IN_DAY, 0) : 0;
    }

    /**
     * Records search days against its own last-recorded day, separately from addRequestDay.
     */
    public static synchronized void addSearchRequestDay(final Context context) {
        long count = getSearchRequestDay(context);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        int spDate = shared.getInt(GET_SEARCH_REQUEST_DAY_NAME, 0);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        if (date != spDate) {
            shared.edit()
                    .putInt(GET_SEARCH_REQUEST_DAY_NAME, date).putLong(GET_SEARCH_REQUEST_DAY, count + 1)
                    .apply();
        }
    }

    public static long getSearchRequestDay(final Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getLong(GET_SEARCH_REQUEST_DAY, 0);
    }
}
