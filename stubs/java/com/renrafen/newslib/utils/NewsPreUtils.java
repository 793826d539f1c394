package com.renrafen.newslib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the news library's preferences: its ad ids, the detail-page banner switch, the
 * region the news is fetched for and the server token with its expiry.
 */
public class NewsPreUtils {

    private static final String NAME = "news_lib_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getAdAppid(Context context) {
        return prefs(context).getString("ad_app_id", "");
    }

    public static String getAdUnitid(Context context) {
        return prefs(context).getString("ad_unit_id", "");
    }

    public static void setAdIds(Context context, String appId, String unitId) {
        prefs(context).edit().putString("ad_app_id", appId).putString("ad_unit_id", unitId).apply();
    }

    public static boolean isDetailBannerShow(Context context) {
        return prefs(context).getBoolean("detail_banner_show", false);
    }

    public static void setDetailBannerShow(Context context, boolean show) {
        prefs(context).edit().putBoolean("detail_banner_show", show).apply();
    }

    public static String getLocationRegion(Context context) {
        return prefs(context).getString("location_region", "");
    }

    public static void setLocationRegion(Context context, String region) {
        prefs(context).edit().putString("location_region", region).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    /** Time in ms when the stored token expires. */
    public static long getTokenExpiry(Context context) {
        return prefs(context).getLong("token_expiry", 0);
    }

    public static void setToken(Context context, String token, long expiresAtMillis) {
        prefs(context).edit().putString("token", token).putLong("token_expiry", expiresAtMillis).apply();
    }
}
