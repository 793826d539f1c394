/*
 * Holds one server host name constant, given as a bare host with no scheme or path.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

public class Config {
    public static final String AppServer = "f.aduwant.com";

}
