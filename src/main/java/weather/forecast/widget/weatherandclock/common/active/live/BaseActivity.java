/*
 * Registers each screen with AppManager right after the framework's onCreate and removes it before
 * the framework's onDestroy, so AppManager's list matches the screens still alive.
 */
package weather.forecast.widget.weatherandclock.common.active.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import weather.forecast.widget.weatherandclock.base_library.AppManager;

/**
 * Base of the app's own screens: each one is kept on AppManager's stack while it lives, so the app
 * can close all of them at once.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removing first means the list no longer holds the activity while the framework tears it
        // down.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
