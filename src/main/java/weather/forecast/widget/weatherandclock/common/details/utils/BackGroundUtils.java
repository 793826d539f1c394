/*
 * Paints the background image of the detail screens from the user's background-style preference.
 * Style 0 picks a weather picture from the current condition icon and day or night, style 1 a
 * stored static drawable, style 2 a stored tint colour, and any other style a fixed tint.
 * getWeatherBackGroundDrawableId turns an icon id string into the drawable used by style 0.
 */
package weather.forecast.widget.weatherandclock.common.details.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;

public class BackGroundUtils {

    /**
     * backgroundImg must be non-null, since even the outer catch writes to it. Any exception from
     * the preference reads or the weather-data lookup falls to the fixed tint.
     */
    public static void setBackground(Context mContext, ImageView backgroundImg) {
        try {
            int style = MulPreference.getBackGroundStyle(mContext);


            if (style == 0) {

                boolean isDaytime = ToolUtils.isLight(mContext, System.currentTimeMillis());
                int wid = WeatherData.getInstance().getCurrentConditions().getWeatherIcon();

                // Only style 0 clears an earlier colour filter, so the weather picture shows in
                // its own colours.
                backgroundImg.clearColorFilter();
                backgroundImg.setImageResource(getWeatherBackGroundDrawableId("" + wid, isDaytime));

            } else if (style == 1) {
                backgroundImg.setImageResource(MulPreference.getBackGroundStaticDrawalbe(mContext));

            } else if (style == 2) {

                // A stored colour string that Color.parseColor rejects is caught here and only
                // printed, so in that case the image keeps its previous look instead of taking the
                // fixed tint.
                try {
                    backgroundImg.setColorFilter(Color.parseColor(MulPreference.getBackGroundStaticColor(mContext)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (style == 3) {
                backgroundImg.setColorFilter(Color.parseColor("#ff4472a5"));
            } else {
                backgroundImg.setColorFilter(Color.parseColor("#ff4472a5"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            backgroundImg.setColorFilter(Color.parseColor("#ff4472a5"));
        }
    }

    /**
     * An id that fails to parse returns lib_bg_normal at once, and ids with no case (for example
     * 9, 10, 24, 27 or 28) fall through the default branch and also keep lib_bg_normal. For
     * example, "33" at night gives lib_bg_clear_n, and "22" at night gives lib_bg_snow_n, the same
     * as "19".
     */
    public static int getWeatherBackGroundDrawableId(String iconid,
                                               boolean isLight) {
        int resid = R.drawable.lib_bg_normal;

        // This starting value is never used for a result, because a parse failure returns early.
        int icon = 1;
        try {
            icon = Integer.parseInt(iconid);
        } catch (Exception e) {
            e.printStackTrace();
            return resid;
        }

        switch (icon) {
            case 1:
            case 33:
                resid = isLight ? R.drawable.lib_bg_sunny : R.drawable.lib_bg_clear_n;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 34:
            case 36:
                resid = isLight ? R.drawable.lib_bg_cloudy_d : R.drawable.lib_bg_cloudy_n;
                break;
            case 5:
            case 11:
            case 37:
                resid = R.drawable.lib_bg_fog_mist;
                break;
            case 12:
            case 14:
            case 18:
            case 39:
                resid = isLight ? R.drawable.lib_bg_rain : R.drawable.lib_bg_rain_n;
                break;
            case 13:
            case 15:
            case 40:
            case 41:
            case 42:
                resid = R.drawable.lib_bg_big_rain;
                break;
            case 16:
            case 17:
                resid = R.drawable.lib_bg_thunder;
                break;
            case 19:
            case 20:
            case 21:
            case 26:
            case 29:
            case 43:
                resid = isLight ? R.drawable.lib_bg_snow_d : R.drawable.lib_bg_snow_n;
                break;

            case 22:
            case 23:
            case 44:
                resid = isLight ? R.drawable.lib_bg_big_snow : R.drawable.lib_bg_snow_n;
                break;

            case 25:
                resid = R.drawable.lib_bg_hail;
                break;
            case 30:
                resid = R.drawable.lib_bg_very_hot;
                break;
            case 31:
                resid = R.drawable.lib_bg_very_cold;
                break;
            case 32:
                resid = R.drawable.lib_bg_storm;
                break;
            case 7:
            case 8:
            case 35:
            case 38:
                resid = isLight ? R.drawable.lib_bg_cloudy_d : R.drawable.lib_bg_cloudy_n;
                break;
            default:
                break;

        }
        return resid;
    }
}
