/*
 * Static accessors for four boolean flags kept in a private SharedPreferences file named
 * permission_preference. Each getter fetches the preferences from the given Context and defaults
 * to false when the key was never written, so a fresh install reads every flag as false. Setters
 * write through apply(), which updates the in-memory values at once and persists asynchronously. A
 * read right after a set therefore sees the new value.
 */
package weather.forecast.widget.weatherandclock.common.permission.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPreference {

    private static final String SP_NAME = "permission_preference";

    private static final String SHOW_GRANT_PERMISSION_GUIDE = "show_grant_permission_guide";

    private static final String SEND_PERMISSION_BEFORE = "send_permission_before";

    private static final String SEND_PERMISSION_AFTER = "send_permission_after";

    private static final String REQUESTED_LOCATION_ONCE = "requested_location_once";

    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context context) {
        return getSharePreferences(context).edit();
    }

    public static boolean hasShowPermissionGuide(Context context) {
        return getSharePreferences(context).getBoolean(SHOW_GRANT_PERMISSION_GUIDE, false);
    }

    public static void setShowPermissionGuide(Context context, boolean isShow) {
        getEdit(context).putBoolean(SHOW_GRANT_PERMISSION_GUIDE, isShow).apply();
    }

    public static boolean hasSendPermissionBefore(Context context) {
        return getSharePreferences(context).getBoolean(SEND_PERMISSION_BEFORE, false);
    }

    public static void setSendPermissionBefore(Context context, boolean sent) {
        getEdit(context).putBoolean(SEND_PERMISSION_BEFORE, sent).apply();
    }


    public static boolean hasSendPermissionAfter(Context context) {
        return getSharePreferences(context).getBoolean(SEND_PERMISSION_AFTER, false);
    }

    public static void setSendPermissionAfter(Context context, boolean sent) {
        getEdit(context).putBoolean(SEND_PERMISSION_AFTER, sent).apply();
    }

    public static boolean isRequestedLocationOnce(Context context) {
        return getSharePreferences(context).getBoolean(REQUESTED_LOCATION_ONCE, false);
    }

    /**
     * Only ever writes true, and nothing here clears this flag, so once marked it stays set until
     * the preferences file is removed.
     */
    public static void requestedLocationOnce(Context context) {
        getEdit(context).putBoolean(REQUESTED_LOCATION_ONCE, true).apply();
    }

}
