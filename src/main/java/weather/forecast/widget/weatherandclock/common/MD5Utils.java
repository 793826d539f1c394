/*
 * Hashes a string with the platform MessageDigest and writes the 16-byte digest as hex, two digits
 * per byte.
 */
package weather.forecast.widget.weatherandclock.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits; JSONParse uses it to tell a new weather warning from
 * one already notified.
 */
public class MD5Utils {

    /** The hex MD5 of the UTF-8 bytes of text; null gives the digest of an empty string. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"). %02x pads 10
                // to "0a", so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this unchecked exception is not
            // expected to be thrown.
            throw new IllegalStateException(e);
        }
    }
}
