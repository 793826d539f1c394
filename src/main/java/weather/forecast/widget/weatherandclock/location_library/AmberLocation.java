/*
 * Holds a location as an immutable value: coordinates plus three place names, all fixed at
 * construction. The constructor does no checks, so names are stored as given, nulls included.
 */
package weather.forecast.widget.weatherandclock.location_library;

/**
 * Where the device is: latitude, longitude and the names of the place.
 */
public class AmberLocation {

    private final double latitude;
    private final double longitude;
    private final String cityName;
    private final String shownAddressName;
    private final String longName;

    public AmberLocation(double latitude, double longitude, String cityName, String shownAddressName, String longName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityName = cityName;
        this.shownAddressName = shownAddressName;
        this.longName = longName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public String getShownAddressName() {
        return shownAddressName;
    }

    public String getLongName() {
        return longName;
    }
}
