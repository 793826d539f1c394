/*
 * Finds the device's location on a background thread and reports it to a LocationUpdateListener.
 * The lat/long path reads the newest last-known fix from Android's providers and pairs it with the
 * place names saved earlier. The full path asks GeoLocationManager, then saves the coordinates,
 * names and timestamps through PreferenceUtils. Both paths call the listener exactly once, with
 * onSuccess or onError, on the worker thread.
 */
package weather.forecast.widget.weatherandclock.location_library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.renrafen.lib.weatherdata.geo.GeoLocation;
import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

/**
 * Finds where the device is: its position from Android's location service and the place's names
 * from the geocoding server (through {@link GeoLocationManager}), kept in {@link PreferenceUtils}.
 */
public class AddressController {

    /** Error code when Android knows no position (or may not tell it). */
    public static final int ERROR_NO_POSITION = -1;

    /**
     * Stamped by both paths with the time of the lookup, not the time of the fix.
     */
    public static long getLastLatLongUpdateTimeMillis(Context context) {
        return PreferenceUtils.getLatLongLastUpdate(context);
    }

    /**
     * Looks the device's place up on a new thread and tells the listener on that thread. With
     * onlyLatLng the position alone is read (no server request) and the names are the last ones
     * found.
     */
    public static void updateAddressOnNewThread(Context context, final String source, final boolean onlyLatLng,
                                                final LocationUpdateListener listener) {
        // Uses the application context so the worker thread does not hold on to an Activity.
        final Context app = context.getApplicationContext();
        // Each call starts its own thread, so overlapping calls run in parallel and each one calls
        // its listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (onlyLatLng) {
                    updateLatLng(app, listener);
                } else {
                    updateAddress(app, source, listener);
                }
            }
        }).start();
    }

    private static void updateLatLng(Context context, LocationUpdateListener listener) {
        Location position = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either location permission is enough. With neither, no provider is asked and the result
        // is ERROR_NO_POSITION.
        boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (manager != null && allowed) {
            // Keeps the most recent fix across all providers by time, not the most accurate one.
            // For example, a GPS fix at t = 100 loses to a network fix at t = 200.
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (position == null || last.getTime() > position.getTime())) {
                    position = last;
                }
            }
        }
        if (position == null) {
            listener.onError(ERROR_NO_POSITION);
            return;
        }
        PreferenceUtils.setLatLongLastUpdate(context, System.currentTimeMillis());
        // The coordinates are fresh, but the names come from the last full lookup and may describe
        // an earlier place.
        listener.onSuccess(new AmberLocation(position.getLatitude(), position.getLongitude(),
                PreferenceUtils.getLocatedCity(context), PreferenceUtils.getShownAddress(context),
                PreferenceUtils.getLongShownAddress(context)));
    }

    private static void updateAddress(Context context, String source, LocationUpdateListener listener) {
        // The counters go up before the request, so failed requests are counted too.
        PreferenceUtils.addRequestCount(context);
        PreferenceUtils.addRequestCountInDay(context);
        PreferenceUtils.addRequestDay(context);
        LocationCallback.log(context, "dev_zh_location_geo_start", "action", "location", "source", source);
        GeoLocationManager manager = GeoLocationManager.getInstance();
        manager.init(context);
        GeoLocation place = manager.getGeoLocation(0, source);
        // On failure the saved values are left untouched, and the listener gets the server's error
        // code.
        if (!place.hadLatLng()) {
            LocationCallback.log(context, "dev_zh_location_geo_error", "action", "location", "source", source,
                    "result", String.valueOf(place.errorCode), "msg", String.valueOf(place.errorMsg));
            listener.onError(place.errorCode);
            return;
        }
        // One timestamp is used for both the address and the lat/long update, so the two stay
        // equal after a full lookup.
        long now = System.currentTimeMillis();
        PreferenceUtils.setGPSCityLat(context, place.lat);
        PreferenceUtils.setGPSCityLon(context, place.lng);
        PreferenceUtils.setLocatedCity(context, place.cityName);
        PreferenceUtils.setShownAddress(context, place.shownAddressName);
        PreferenceUtils.setLongShownAddress(context, place.longName);
        PreferenceUtils.setAddressLastUpdate(context, now);
        PreferenceUtils.setLatLongLastUpdate(context, now);
        LocationCallback.log(context, "dev_zh_location_geo_success", "action", "location", "source", source);
        listener.onSuccess(new AmberLocation(place.lat, place.lng, place.cityName, place.shownAddressName, place.longName));
    }
}
