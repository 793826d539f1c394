/*
 * Stores a single boolean, whether the warning pop should show, in the private SharedPreferences
 * file "warning_preferences".
 */
package weather.forecast.widget.weatherandclock.common.warn.pres;

import android.content.Context;
import android.content.SharedPreferences;

public class WarningPreferences {

    private static final String SP_NAME = "warning_preferences";
    private static final String IS_SHOW_WARING_POP = "check_show_waring_pop";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void saveIsShowWaringPop(Context context, boolean isShow) {
        // apply saves to disk in the background, but the new value is visible to reads at once.
        getEditor(context).putBoolean(IS_SHOW_WARING_POP, isShow).apply();
    }

    public static boolean isShowWaringPop(Context context) {
        // Returns false when the key was never saved.
        return getSharedPreferences(context).getBoolean(IS_SHOW_WARING_POP, false);
    }

}
