/*
 * Gives a Robolectric test a located device: grants fine location to the application's shadow and
 * sets a GPS fix at the given coordinates as the shadow LocationManager's last known location.
 * Call it before the code under test asks where the device is.
 */
package weather.forecast.widget.weatherandclock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** What the tests that locate the device share: fine location granted and a last known GPS fix. */
public final class LocationTestSupport {

    private LocationTestSupport() {
    }

    /** The device at lat, lng, with the location permission granted. */
    public static void deviceAt(Application app, double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Stamped with the current wall-clock time; a new Location would otherwise carry a time of
        // zero.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
