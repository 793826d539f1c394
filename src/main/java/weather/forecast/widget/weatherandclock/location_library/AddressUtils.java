/*
 * Builds the values sent with geocoding requests: a token hashed from the request's fields, and
 * the app's version name.
 */
package weather.forecast.widget.weatherandclock.location_library;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Values the geocoding requests carry: the request token and the app version.
 */
public class AddressUtils {

    /** The request's token: MD5 (hex) of the locale, query and time (seconds) sent with it. */
    public static String getToken(String locale, String query, String time) {
        try {
            // The three strings are joined with no separator before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((locale + query + time).getBytes(StandardCharsets.UTF_8));
            // The BigInteger is positive (signum 1), and %032x pads with leading zeros. The token
            // is therefore always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // An empty token is returned if hashing fails.
            return "";
        }
    }

    public static String getVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name, or a failed lookup, gives "".
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
