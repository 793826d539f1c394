/*
 * Maps an AQI reading to display resources by testing it against fixed upper bounds in ascending
 * order, so each method returns the value of the first band whose inclusive limit the reading does
 * not exceed. The colour, title, description and level lookups share bounds at 50, 100, 150 and
 * 200. The icon lookup splits at 100 and 200, and the notification and pop-up lookups split only
 * at 200. Any value above the last bound goes to the final branch, negative readings go to the
 * first, and NaN fails every comparison so it also lands in the final branch.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils;

import android.graphics.Color;
import android.support.annotation.StringRes;

import weather.forecast.widget.weatherandclock.common.R;

/**
 * aqi的一些资源
 */
public class AqiResourceUtils {

    //根据 aqi 获取等级颜色
    public static int getColorByAqi(float aqi){
        // The result is an ARGB int parsed from a hex string. Bounds are inclusive, so 50 gives
        // the first colour and 50.1 gives the second.
        int textColor;
        if (aqi <= 50) {
            textColor = Color.parseColor("#FF75E347");
        } else if (aqi <= 100) {
            textColor = Color.parseColor("#FFF8BB03");
        } else if (aqi <= 150) {
            textColor = Color.parseColor("#FFFF8A00");
        } else if (aqi <= 200) {
            textColor = Color.parseColor("#FFEA2F11");
        } else {
            textColor = Color.parseColor("#FFBF1A6C");
        }

        return textColor;
    }

    public static int getIconByAqi(float aqi){
        int icon;
        // There are three icon bands: up to 100, up to 200, and above 200. For example, 150
        // returns ic_aqi_lv_1.
        if (aqi <= 100) {
            icon = R.drawable.ic_aqi_lv_0;
        } else if (aqi <= 200) {
            icon = R.drawable.ic_aqi_lv_1;
        } else {
            icon = R.drawable.ic_aqi_lv_2;
        }
        return icon;
    }

    public static int getNotificationIconByAqi(float aqi){
        int notiIcon;
        // This uses the same single bound of 200 as the pop-up background colour, image and icon
        // lookups, so all four switch at the same reading.
        if (aqi <= 200) {
            notiIcon = R.drawable.ic_noti_aqi_level1;
        } else {
            notiIcon = R.drawable.ic_noti_aqi_level2;
        }

        return notiIcon;
    }

    public static int getPopBackgroundColorByAqi(float aqi){
        int bgc;
        if (aqi <= 200) {
            bgc = Color.parseColor("#FFB59451");
        } else {
            bgc = Color.parseColor("#FF591818");
        }

        return bgc;
    }

    public static int getPopBackgroundImgByAqi(float aqi){
        int bgImg;
        if (aqi <= 200) {
            bgImg = R.drawable.ic_noti_aqi_bg1;
        } else {
            bgImg = R.drawable.ic_noti_aqi_bg2;
        }

        return bgImg;
    }

    public static int getPopIconByAqi(float aqi){
        int aqiLevelIconRds;
        if (aqi <= 200) {
            aqiLevelIconRds = R.drawable.ic_pop_aqi_icon1;
        } else {
            aqiLevelIconRds = R.drawable.ic_pop_aqi_icon2;
        }

        return aqiLevelIconRds;
    }

    //根据 aqi 获取提示文字的资源ID
    public static @StringRes
    int getTitleByAqi(float aqi){
        int hintRes;
        if (aqi <= 50) {
            hintRes = R.string.aqi_title_good;
        } else if (aqi <= 100) {
            hintRes = R.string.aqi_title_moderate;
        } else if (aqi <= 150) {
            hintRes = R.string.aqi_title_sen;
        } else if (aqi <= 200) {
            hintRes = R.string.aqi_title_unh;
        } else if (aqi <= 300) {
            hintRes = R.string.aqi_title_very_unh;
        } else {
            hintRes = R.string.aqi_title_sev;
        }

        return hintRes;
    }

    public static int getDescByAqi(float aqi){
        int descRes;
        if (aqi <= 50) {
            descRes = R.string.aqi_good;
        } else if (aqi <= 100) {
            descRes = R.string.aqi_moderate;
        } else if (aqi <= 150) {
            descRes = R.string.aqi_unh_sen;
        } else if (aqi <= 200) {
            descRes = R.string.aqi_unhealthy;
        } else if (aqi <= 300) {
            descRes = R.string.aqi_very_unh;
        } else {
            descRes = R.string.aqi_sev;
        }

        return descRes;
    }

    public static int getAqiLevel(float aqi) {
        int currentLevel;
        if (aqi <= 50) {
            currentLevel = 1;
        } else if (aqi <= 100) {
            currentLevel = 2;
        } else if (aqi <= 150) {
            currentLevel = 3;
        } else if (aqi <= 200) {
            currentLevel = 4;
        } else if (aqi <= 250) {
            // Here the fifth band ends at 250 rather than 300, so 280 returns level 6 while
            // getTitleByAqi returns the very-unhealthy title.
            currentLevel = 5;
        } else {
            currentLevel = 6;
        }

        return currentLevel;
    }

}
