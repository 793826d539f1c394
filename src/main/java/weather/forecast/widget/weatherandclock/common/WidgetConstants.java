/*
 * Holds fixed flags, a version number, a data-source key name and two package names shared by
 * other code.
 */
package weather.forecast.widget.weatherandclock.common;

public class WidgetConstants {

    public static final boolean isForWanDouJia = false;

    public static final int versionCode = 78;

    public static final String PLUGIN_DATA_SOURCE = "dataSource";

    public static final String EZWEATHER_PKGNAME = "mobi.rennovik.ezweather";
    public static final String EZWEATHER_PKGNAME_LITE = "mobi.rennovik.ezweatherlite";
}
