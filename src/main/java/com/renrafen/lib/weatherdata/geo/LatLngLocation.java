/*
 * Plain coordinate pair passed into the geo lookups; NaN marks an unknown position.
 */
package com.renrafen.lib.weatherdata.geo;

/**
 * A latitude and longitude, or none (NaN) when the device's position is unknown.
 */
public class LatLngLocation {

    public double lat = Double.NaN;
    public double lng = Double.NaN;

    public LatLngLocation() {
    }

    public LatLngLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Both values must be numbers; 0,0 counts as a real position.
     */
    public boolean hasLatLng() {
        return !Double.isNaN(lat) && !Double.isNaN(lng);
    }
}
