package com.renrafen.lib.update;

import android.app.Activity;
import android.os.Bundle;

import com.renrafen.lib.applive.AppLiveManager;

/**
 * Stand-in for the base library's recover screen: a see-through activity, opened by
 * {@link AppUpdateRecoverManager} after an update, that starts the keep-alive services again
 * while the app is in the foreground and closes.
 */
public class RecoverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLiveManager.getInstance(this).checkService();
        finish();
    }
}
