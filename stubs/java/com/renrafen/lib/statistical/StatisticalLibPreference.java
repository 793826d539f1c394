package com.renrafen.lib.statistical;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the base library's analytics preferences: the user's data-collection choice and
 * whether the first-run privacy dialog has been shown.
 */
public class StatisticalLibPreference {

    private StatisticalLibPreference() {
    }

    public static boolean hasShowedPrivacyDialog(Context context) {
        return prefs(context).getBoolean("privacy_dialog_showed", false);
    }

    public static void setShowedPrivacyDialog(Context context) {
        prefs(context).edit().putBoolean("privacy_dialog_showed", true).apply();
    }

    public static boolean isUserRefused(Context context) {
        return prefs(context).getBoolean("user_refused", false);
    }

    public static void setUserRefused(Context context, boolean refused) {
        prefs(context).edit().putBoolean("user_refused", refused).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lib_statistical", Context.MODE_PRIVATE);
    }
}
