/*
 * Maps a weather condition number, given as text, to one of the app's drawable resources. The
 * number is parsed, then a switch groups several numbers per picture. Only clear and partly cloudy
 * skies have separate day and night pictures, and anything unparsable or unlisted falls back to
 * the unknown icon.
 */
package mobi.rennovik.ezweather.widget.common;

import weather.forecast.widget.weatherandclock.common.R;

/**
 * The app's own weather icons: the drawable for a condition icon number (as {@link
 * mobi.rennovik.ezweather.widget.common.mulWidget.data.JSONParse} sets it, 1-44), by day or night.
 */
public class WeatherConditionID {

    public static int getWeatherImageId(String weatherIcon, boolean isLight) {
        int icon;
        try {
            // trim lets " 7 " parse as 7. A null string throws NullPointerException and text such
            // as "7a" throws NumberFormatException; both are caught below.
            icon = Integer.parseInt(weatherIcon.trim());
        } catch (RuntimeException e) {
            return R.drawable.ic_unknown_small;
        }
        // Example: "33" with isLight false gives the clear-night picture, and with isLight true
        // the sunny one.
        switch (icon) {
            case 1:
            case 33:
                return isLight ? R.drawable.weather_icon_sunny : R.drawable.weather_icon_clear_night;
            case 2:
            case 3:
            case 4:
            case 34:
            case 35:
            case 36:
                return isLight ? R.drawable.weather_icon_partly_cloudy : R.drawable.weather_icon_partly_cloudy_night;
            // From here on the picture does not depend on isLight.
            case 6:
            case 7:
            case 8:
            case 38:
                return R.drawable.weather_icon_cloudy;
            case 5:
            case 11:
            case 37:
                return R.drawable.weather_icon_fog;
            case 12:
            case 13:
            case 14:
            case 18:
            case 39:
            case 40:
                return R.drawable.weather_icon_rain;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return R.drawable.weather_icon_thunder;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                return R.drawable.weather_icon_snow;
            case 24:
            case 26:
            case 29:
                return R.drawable.weather_icon_sleet;
            case 25:
                return R.drawable.weather_icon_hail;
            case 32:
                return R.drawable.weather_icon_windy;
            // The numbers 1-44 not listed above (9, 10, 27, 28, 30, 31) land here, as does
            // anything outside that range.
            default:
                return R.drawable.ic_unknown_small;
        }
    }
}
