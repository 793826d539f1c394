/*
 * A common base activity for the screen-saver screens. It reads the entry point from the
 * "from_type" extra when created and refreshes it from any new intent that carries that extra.
 * While resumed, it sets the shared foreground flag in the screen-saver preferences.
 */
package weather.forecast.widget.weatherandclock.screensaver.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;

/**
 * Base of the screen-saver screens: keeps where the screen was opened from (extra "from_type"),
 * the lifecycle state its fragments read, and the "screen saver in the foreground" flag that
 * keeps the charge prompts from opening over it.
 */
public class SSBaseActivity extends AppCompatActivity {

    /** The entry that opened this screen ("tab_news", "active", "screen_time", ...). */
    public String mFrom;
    /** Lifecycle state: -1 default, 1 created, 3 started, 2 resumed, 4 paused, 5 stopped, 6 destroyed. */
    public int mStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the launching intent has no "from_type" extra.
        mFrom = getIntent().getStringExtra("from_type");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent without the extra leaves the previous entry point unchanged.
        if (intent.hasExtra("from_type")) {
            mFrom = intent.getStringExtra("from_type");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set on resume and cleared on pause, so it is true only while one of these
        // screens is interactive.
        setForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setForeground(false);
    }

    private void setForeground(boolean foreground) {
        // Skips the write if ScreenSaverManager.init has not run, because mPerference is still
        // null then.
        if (ScreenSaverManager.get().mPerference != null) {
            ScreenSaverManager.get().mPerference.setSSIsForground(foreground);
        }
    }

    /** A fragment's message to its host: what is a code, msg names the fragment it concerns. */
    public void onHandlerFragmentMessage(int what, String msg) {
    }
}
