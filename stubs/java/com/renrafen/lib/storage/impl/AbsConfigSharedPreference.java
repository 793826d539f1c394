package com.renrafen.lib.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the base library's SharedPreferences table: a subclass names the file
 * (getTabName) and its mode (getTabMode); values are read and written by key.
 */
public abstract class AbsConfigSharedPreference {

    public AbsConfigSharedPreference(Context context) {
    }

    protected abstract String getTabName(Context context);

    protected abstract int getTabMode(Context context);

    protected long getConfig(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    protected void setConfig(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(getTabName(context), getTabMode(context));
    }
}
