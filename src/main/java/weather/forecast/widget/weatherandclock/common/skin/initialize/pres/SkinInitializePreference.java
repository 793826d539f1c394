/*
 * Reads and writes one boolean in a private SharedPreferences file.
 */
package weather.forecast.widget.weatherandclock.common.skin.initialize.pres;

import android.content.Context;

/**
 * Remembers whether the skin app's intro animation has been shown, so the launch flow plays it once.
 */
public class SkinInitializePreference {

    private static final String SP_NAME = "skin_initialize_preference";
    private static final String KEY_SHOW_SKIN_INITIALIZE = "is_show_skin_initialize";

    public static boolean isShowSkinInitialize(Context context) {
        // false when nothing has been stored yet, as on a first launch.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_SKIN_INITIALIZE, false);
    }

    public static void setShowSkinInitialize(Context context, boolean shown) {
        // apply writes to disk in the background, but a read right after it in the same process
        // already sees the new value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_SKIN_INITIALIZE, shown).apply();
    }
}
