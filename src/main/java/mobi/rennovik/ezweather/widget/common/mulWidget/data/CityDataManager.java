/*
 * Keeps the list of saved cities as one JSON array string in MulPreference and rebuilds CityData
 * objects from it on every read. Each change reads the whole list, edits it in memory and writes
 * the whole list back, all under one static lock, so two managers cannot interleave their
 * read-modify-write steps. A city's id is always its index, so removing a city renumbers the ones
 * after it. The current city is just a stored id that is looked up in the list each time.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

/**
 * The saved cities, kept across restarts in {@link MulPreference} (city list as JSON, current
 * city id). Slot 0 is the located city, the others were added by name; a city's id is its slot.
 * Every call reads and writes the stored list, so managers made in different places agree.
 */
public class CityDataManager {

    /**
     * Static, so every manager instance shares one lock. Java monitors are reentrant, which lets
     * addCity, deleteCity and updateCityDataById hold the lock while calling getAllCityDate, which
     * takes it again.
     */
    private static final Object LOCK = new Object();
    private final Context context;

    public CityDataManager(Context context) {
        // Keeps the application context when there is one, and falls back to the given context
        // when getApplicationContext returns null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public ArrayList<CityData> getAllCityDate() {
        ArrayList<CityData> cities = new ArrayList<>();
        synchronized (LOCK) {
            String json = MulPreference.getCityDateJson(context);
            try {
                // A null or empty stored string reads as an empty list. A malformed string throws
                // JSONException, which is caught below and leaves only the cities parsed up to
                // that point.
                JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    CityData city = new CityData();
                    // Ids are positions: the third stored city gets id 2.
                    city.cityId = i;
                    // Keys whose values were null are not stored, so optString with a null
                    // fallback restores null for them. optDouble gives NaN for a missing lat or
                    // lon.
                    city.setCityName(o.optString("name", null));
                    city.setLat(o.optDouble("lat"));
                    city.setLon(o.optDouble("lon"));
                    city.setShownAddressName(o.optString("shown", null));
                    city.setLongName(o.optString("long", null));
                    city.setAutoLocated(o.optBoolean("auto"));
                    city.setWeatherDataJson(o.optString("weather", null));
                    city.setWeatherDataSourceId(o.optInt("source"));
                    city.setLastUpdateTimeMills(o.optLong("time"));
                    cities.add(city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cities;
    }

    /** The current city, or null when no city is saved. */
    public CityData getCurrentCityDate() {
        ArrayList<CityData> cities = getAllCityDate();
        int id = getCurrentCityId();
        // An id past the end, for example id 3 with two saved cities, yields null instead of an
        // exception.
        return id < cities.size() ? cities.get(id) : null;
    }

    public int getCurrentCityId() {
        return MulPreference.getCurrentCityId(context);
    }

    public void setCurrentCityId(int cityId) {
        MulPreference.saveCurrentCityId(context, cityId);
    }

    /** Adds a city by name after the others; an empty located slot 0 is kept in front of it. */
    public void addCity(CityData city) {
        synchronized (LOCK) {
            ArrayList<CityData> cities = getAllCityDate();
            // The first added city must not take the located slot, so an empty list first gets a
            // blank CityData at index 0 and the new city becomes id 1.
            if (cities.isEmpty()) {
                cities.add(new CityData());
            }
            cities.add(city);
            save(cities);
        }
    }

    public void deleteCity(int cityId) {
        synchronized (LOCK) {
            ArrayList<CityData> cities = getAllCityDate();
            // Slot 0 is never deleted and out-of-range ids are ignored. Removing a city shifts
            // every later city down by one id.
            if (cityId > 0 && cityId < cities.size()) {
                cities.remove(cityId);
                save(cities);
            }
        }
    }

    /** Puts the device's city into slot 0. */
    public void changeLocatedCity(CityData city) {
        city.setAutoLocated(true);
        updateCityDataById(0, city);
    }

    /** Replaces the city with this id (or appends it when the id is the next free one). */
    public void updateCityDataById(int cityId, CityData city) {
        synchronized (LOCK) {
            ArrayList<CityData> cities = getAllCityDate();
            // With three cities, ids 0-2 replace a city, id 3 appends one, and id 5 returns
            // without saving.
            if (cityId < cities.size()) {
                cities.set(cityId, city);
            } else if (cityId == cities.size()) {
                cities.add(city);
            } else {
                return;
            }
            // The passed object's id is set to its slot, so the caller's object matches what was
            // stored.
            city.cityId = cityId;
            save(cities);
        }
    }

    /**
     * Called only while LOCK is held.
     */
    private void save(ArrayList<CityData> cities) {
        JSONArray array = new JSONArray();
        try {
            for (CityData city : cities) {
                // Keys match the ones getAllCityDate reads, and a null value leaves its key out. A
                // NaN or infinite lat or lon makes put throw, and then nothing is written for the
                // whole list.
                array.put(new JSONObject()
                        .put("name", city.getCityName())
                        .put("lat", city.getLat())
                        .put("lon", city.getLon())
                        .put("shown", city.getShownAddressName())
                        .put("long", city.getLongName())
                        .put("auto", city.isAutoLocated())
                        .put("weather", city.getWeatherDataJson())
                        .put("source", city.getWeatherDataSourceId())
                        .put("time", city.getLastUpdateTimeMills()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The list and the save time are stored in two separate writes, list first.
        MulPreference.saveCityDate(context, array.toString());
        MulPreference.saveLastCityDateSaveTime(context, System.currentTimeMillis());
    }
}
