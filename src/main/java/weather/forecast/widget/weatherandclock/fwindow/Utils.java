/*
 * Provides a null check that throws a plain NullPointerException and otherwise returns its
 * argument unchanged.
 */
package weather.forecast.widget.weatherandclock.fwindow;

/**
 * small helpers of the window pops
 */
public class Utils {

    /**
     * Throws a NullPointerException at once when the value is missing, as java.util.Objects does
     * on the platforms that have it.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
