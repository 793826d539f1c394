package com.renrafen.lib.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.renrafen.lib.config.GlobalConfig;

/**
 * Stand-in for the base library's after-update recovery. An app update stops the process and
 * its keep-alive services; on the first start after an update this opens the recover screen
 * registered under "key_recover_activity" (a {@link RecoverActivity}), which starts them again
 * from the foreground.
 */
public class AppUpdateRecoverManager {

    private static final AppUpdateRecoverManager INSTANCE = new AppUpdateRecoverManager();

    private Context mContext;

    public static AppUpdateRecoverManager getInstance() {
        return INSTANCE;
    }

    public AppUpdateRecoverManager init(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    /** Records the installed version; opens the recover screen when it is newer than the last. */
    public void start(Context context) {
        Context app = mContext != null ? mContext : context.getApplicationContext();
        long version;
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        SharedPreferences sp = app.getSharedPreferences("lib_update_recover", Context.MODE_PRIVATE);
        long last = sp.getLong("version_code", -1L);
        sp.edit().putLong("version_code", version).apply();
        Class<?> screen = GlobalConfig.getInstance().getGlobalConfig("key_recover_activity");
        if (last >= 0 && version > last && screen != null) {
            app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
