/*
 * A thin typed wrapper over one private SharedPreferences file. Subclasses choose the keys and
 * call the protected save and read methods.
 */
package weather.forecast.widget.weatherandclock.screensaver.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screen saver's preferences file with typed reads and writes; SSPerference names the keys.
 */
public class SSBasePerference {

    private static final String SP_NAME = "screen_saver_preference";
    private final SharedPreferences mPreferences;

    public SSBasePerference(Context context) {
        // Every instance opens the same file by name, so all of them read and write shared values.
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    protected void saveLong(String key, long value) {
        // apply() writes to disk in the background, and a read straight afterwards already sees
        // the new value in memory. The other save methods work the same way.
        mPreferences.edit().putLong(key, value).apply();
    }

    protected long readLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    protected void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected boolean readBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    protected void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    protected int readInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }
}
