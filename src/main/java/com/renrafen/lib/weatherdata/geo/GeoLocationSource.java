/*
 * Talks to the geocoding server with HTTP GET. url builds each request from an action and one
 * optional key/value pair, and request reads the first place of the JSON reply. The two lookup
 * methods wrap request with the manager's begin, success and error hooks. A position lookup keeps
 * the device's own coordinates and returns null on failure, while a network-address lookup returns
 * the failed GeoLocation so its reason stays visible. A name search returns the reply text
 * untouched.
 */
package com.renrafen.lib.weatherdata.geo;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import weather.forecast.widget.weatherandclock.location_library.OKHttpGetClientUtil;

/**
 * The geocoding server: the place at a latitude and longitude, the place the server guesses from
 * the network address, and a search by name. Replies are
 * {"status":"ok","data":[{"long_name","lat","lng","show_name","city_name"}, ...]}.
 */
class GeoLocationSource {

    /**
     * Base address; url appends every query parameter to it.
     */
    static final String GEOCODING_URL = "https://geo.location-service.example/2/json/geocoding";

    /** The place at the position, or null when the position is unknown or the server has none. */
    static GeoLocation getLocationByGeo(Context context, LatLngLocation latLng, String source) {
        // Returns before any hook is called, so listeners see no geo step at all when the position
        // is missing.
        if (latLng == null || !latLng.hasLatLng()) {
            return null;
        }
        GeoLocationManager manager = GeoLocationManager.getInstance();
        manager.beginRequestByGeo(latLng);
        // The position is sent as one "lat,lng" text using Java's double formatting; for example,
        // 48.2 and 16.37 give "48.2,16.37".
        GeoLocation location = request(context, source, "location", "latlng", latLng.lat + "," + latLng.lng);
        if (location.hadLatLng()) {
            // the device's own position, with the names of the place it is in
            location.lat = latLng.lat;
            location.lng = latLng.lng;
            manager.requestByGeoSuccess(location);
            return location;
        }
        // The failed location is dropped once its code and message reach the listeners; the caller
        // gets only null.
        manager.requestByGeoError(location.errorCode, location.errorMsg);
        return null;
    }

    /** The place the server guesses from the network address; a failed lookup has no lat/lng. */
    static GeoLocation getLocationByIp(Context context, LatLngLocation latLng, String source) {
        GeoLocationManager manager = GeoLocationManager.getInstance();
        manager.beginRequestByIp();
        // With no key, only the common parameters are sent.
        GeoLocation location = request(context, source, "ip", null, null);
        if (location.hadLatLng()) {
            manager.requestByIpSuccess(location);
        } else {
            manager.requestByIpError(location.errorCode, location.errorMsg);
        }
        // Returned on success and on failure alike, so callers must check hadLatLng.
        return location;
    }

    /** The server's reply text for a search by name, or null. */
    static String getLocationBySearch(Context context, String search, String source) {
        // No hooks are called and the status is not checked: the raw text, or null, goes straight
        // back.
        return OKHttpGetClientUtil.getDataStringFromUrl(url(context, source, "search", "address", search));
    }

    private static String url(Context context, String source, String action, String key, String value) {
        // lang joins language and country with an underscore, for example "en_US"; a locale
        // without a country gives "en_".
        Locale locale = Locale.getDefault();
        Uri.Builder builder = Uri.parse(GEOCODING_URL).buildUpon()
                .appendQueryParameter("action", action)
                .appendQueryParameter("source", source)
                .appendQueryParameter("lang", locale.getLanguage() + "_" + locale.getCountry())
                .appendQueryParameter("app_pkg", context.getPackageName());
        // With a null key only the common parameters are sent. appendQueryParameter encodes the
        // value, so spaces or commas in a search text are escaped.
        if (key != null) {
            builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }

    /** The first place of the reply; on failure a location without lat/lng and with the reason. */
    private static GeoLocation request(Context context, String source, String action, String key, String value) {
        GeoLocation location = new GeoLocation();
        String reply = OKHttpGetClientUtil.getDataStringFromUrl(url(context, source, action, key, value));
        // Code -2: the HTTP helper gave no reply text at all.
        if (reply == null) {
            location.errorCode = -2;
            location.errorMsg = "no reply";
            return location;
        }
        try {
            JSONObject json = new JSONObject(reply);
            JSONArray data = json.optJSONArray("data");
            // Code -3: the status is not "ok", or the data array is missing or empty. The server's
            // msg is used when present, otherwise "no place".
            if (!"ok".equals(json.optString("status")) || data == null || data.length() == 0) {
                location.errorCode = -3;
                location.errorMsg = json.optString("msg", "no place");
                return location;
            }
            // Only the first entry is used, even when the server sends several.
            JSONObject place = data.getJSONObject(0);
            // optString gives an empty string for a missing name. A missing or non-numeric lat or
            // lng instead makes getDouble throw, which lands in the -4 branch with the exception
            // text as the message.
            location.cityName = place.optString("city_name");
            location.longName = place.optString("long_name");
            location.shownAddressName = place.optString("show_name");
            location.lat = place.getDouble("lat");
            location.lng = place.getDouble("lng");
            // Only server results get needSave; places read back from GeoLocationDB leave it
            // false.
            location.needSave = true;
        } catch (Exception e) {
            location.errorCode = -4;
            location.errorMsg = String.valueOf(e);
        }
        return location;
    }
}
