/*
 * Stores looked-up places in a local SQLite table and finds one near a given position. putLocation
 * writes a row stamped with the current time. getLocation returns the newest row within 0.01
 * degrees of latitude and longitude whose stamp is no older than the manager's getCacheMaxAge.
 * Both methods are synchronized on the helper, so a read and a write never interleave.
 */
package com.renrafen.lib.weatherdata.geo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of places found on the server, by latitude and longitude, so a device that has not moved
 * is not looked up again while the cached place is younger than the manager's cache max age.
 */
class GeoLocationDB extends SQLiteOpenHelper {

    GeoLocationDB(Context context) {
        // Database file name and schema version 1; onCreate builds the table the first time the
        // helper opens the file.
        super(context, "lib_geo_location.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or index: every putLocation adds a row, so one place can have
        // several rows, and getLocation picks the newest by time.
        db.execSQL("CREATE TABLE geo (lat REAL, lng REAL, city_name TEXT, long_name TEXT, shown_name TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The newest cached place within 0.01 degrees (about 1 km) that is not too old, or null. */
    synchronized GeoLocation getLocation(LatLngLocation latLng) {
        // With a max age of 86,400,000 ms (24 hours), a call at time T accepts rows stamped at T
        // minus that value or later.
        long oldest = System.currentTimeMillis() - GeoLocationManager.getInstance().getCacheMaxAge();
        // The match is a square box, not a circle: a query at lat 48.200 finds a row at 48.195
        // (difference 0.005) but not one at 48.215 (0.015). The cached coordinates, not the
        // query's, are returned.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT lat, lng, city_name, long_name, shown_name FROM geo"
                        + " WHERE abs(lat - ?) <= 0.01 AND abs(lng - ?) <= 0.01 AND time >= ? ORDER BY time DESC LIMIT 1",
                new String[]{String.valueOf(latLng.lat), String.valueOf(latLng.lng), String.valueOf(oldest)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            GeoLocation location = new GeoLocation();
            location.lat = c.getDouble(0);
            location.lng = c.getDouble(1);
            location.cityName = c.getString(2);
            location.longName = c.getString(3);
            location.shownAddressName = c.getString(4);
            return location;
        }
    }

    synchronized void putLocation(GeoLocation location) {
        ContentValues values = new ContentValues();
        values.put("lat", location.lat);
        values.put("lng", location.lng);
        values.put("city_name", location.cityName);
        values.put("long_name", location.longName);
        values.put("shown_name", location.shownAddressName);
        // getLocation's age test compares against this stamp.
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("geo", null, values);
    }
}
