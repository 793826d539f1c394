/*
 * Stores per-key ad show and click counts as longs in a private config table named
 * "_ad_user_info", using the base class's setConfig and getConfig. Keys are stored exactly as the
 * caller passes them, so the show and click methods share one key space.
 */
package weather.forecast.widget.weatherandclock.widget_base;

import android.content.Context;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

class AdUserInfoDB extends AbsConfigSharedPreference {

    AdUserInfoDB(Context context) {
        super(context);
    }

    @Override
    protected String getTabName(Context context) {
        return "_ad_user_info";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    void addAdShowCountByKey(Context context, String key, long showCount) {
        setConfig(context, key, showCount);
    }

    long getAdShowCountByKey(Context context, String key) {
        // A key that has never been written reads as 0.
        return getConfig(context, key, 0L);
    }

    void addAdClickCountByKey(Context context, String key, long clickCount) {
        setConfig(context, key, clickCount);
    }

    long getAdClickCountByKey(Context context, String key) {
        return getConfig(context, key, 0L);
    }
}
