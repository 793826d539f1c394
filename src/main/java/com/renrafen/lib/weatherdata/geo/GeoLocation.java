/*
 * Result of one place lookup, from the cache or the geocoding server; NaN coordinates mark a
 * failure, and errorCode and errorMsg then hold the reason.
 */
package com.renrafen.lib.weatherdata.geo;

/**
 * A place found by {@link GeoLocationManager}: where it is and its names. Without lat/lng it is a
 * failed lookup, with errorCode and errorMsg telling why.
 */
public class GeoLocation {

    /**
     * Both start as NaN and stay so when a lookup fails.
     */
    public double lat = Double.NaN;
    public double lng = Double.NaN;
    public String cityName;
    public String longName;
    public String shownAddressName;
    /** Set on a place fresh from the server, so it is written to the cache. */
    public boolean needSave;
    public int errorCode;
    public String errorMsg;

    public boolean hadLatLng() {
        return !Double.isNaN(lat) && !Double.isNaN(lng);
    }
}
