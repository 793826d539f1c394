/*
 * Mutable holder for one saved city, filled by CityDataManager from its stored JSON and written
 * back through it. Only cityId is set outside the setters: CityDataManager assigns it when reading
 * the list and when replacing or appending a city. A fresh object therefore reports id 0 until it
 * has been stored.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

/**
 * One saved city: its place, names and the last weather reply downloaded for it. The id is the
 * city's position in {@link CityDataManager}'s list; id 0 is the located city.
 */
public class CityData {

    /**
     * Package-private, so only this package can set it. It follows the city's position in the
     * list, so deleting an earlier city changes it.
     */
    int cityId;
    private String cityName;
    /**
     * Default 0.0 on a new object; read back from storage as NaN when the key is missing.
     */
    private double lat;
    private double lon;
    private String shownAddressName;
    private String longName;
    /**
     * Set true by CityDataManager.changeLocatedCity for the slot-0 city.
     */
    private boolean autoLocated;
    private String weatherDataJson;
    /**
     * UpdateWeatherDataService stores 1 or 0 here, whichever source gave the accepted reply.
     */
    private int weatherDataSourceId;
    /**
     * Wall-clock milliseconds of the last accepted reply; 0 until one is stored.
     */
    private long lastUpdateTimeMills;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getShownAddressName() {
        return shownAddressName;
    }

    public void setShownAddressName(String shownAddressName) {
        this.shownAddressName = shownAddressName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public boolean isAutoLocated() {
        return autoLocated;
    }

    public void setAutoLocated(boolean autoLocated) {
        this.autoLocated = autoLocated;
    }

    /** The last accepted weather reply for this city, as sent (parsed by {@link JSONParse}). */
    public String getWeatherDataJson() {
        return weatherDataJson;
    }

    public void setWeatherDataJson(String weatherDataJson) {
        this.weatherDataJson = weatherDataJson;
    }

    public int getWeatherDataSourceId() {
        return weatherDataSourceId;
    }

    public void setWeatherDataSourceId(int weatherDataSourceId) {
        this.weatherDataSourceId = weatherDataSourceId;
    }

    public long getLastUpdateTimeMills() {
        return lastUpdateTimeMills;
    }

    public void setLastUpdateTimeMills(long lastUpdateTimeMills) {
        this.lastUpdateTimeMills = lastUpdateTimeMills;
    }
}
