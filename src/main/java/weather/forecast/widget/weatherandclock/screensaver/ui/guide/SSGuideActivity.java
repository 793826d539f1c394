/*
 * Hosts the guide flow as a single SSGuideFragment inside a container layout and relays the
 * activity's start, pause, stop, back and window-focus callbacks to it. The fragment sends
 * messages back through onHandlerFragmentMessage, and one of these ends the guide. When that
 * message names SSSaver2Fragment, the guide is replaced by the screen-saver activity.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseActivity;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.fragment.guide.SSGuideFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2.SSSaver2Fragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.saver.SSScreenSaverActivity;

/**
 * Holds the fragment created in onCreate, so the null checks in the later callbacks only matter if
 * a callback runs before onCreate has assigned it.
 */
public class SSGuideActivity extends SSBaseActivity {
    SSBaseFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("gtf", "onCreate: ");
        setContentView(R.layout.activity_ss_guide_layout);

        mFragment = new SSGuideFragment();
        // Uses replace rather than add, so only one guide fragment sits in the container.
        // Committing with state loss allowed avoids an exception if the commit lands after state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ss_fl_guide_container_layout, mFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFragment != null) {
            mFragment.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFragment != null) {
            mFragment.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFragment != null) {
            mFragment.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and only then is the fragment told to close.
        super.onBackPressed();
        if (mFragment != null) {
            mFragment.onClose();
        }
    }

    @Override
    public void onHandlerFragmentMessage(int pWhat, String pMsg) {
        // Reacts only to code 100 with a non-empty message. Any other code or message is ignored
        // here.
        if (!TextUtils.isEmpty(pMsg) && pWhat == 100) {
            if (pMsg.equals(SSSaver2Fragment.class.getSimpleName())) {
                // Starts the screen saver with the "active" source and then finishes, so back
                // navigation does not return to the guide.
                SSScreenSaverActivity.onStartActivity(this, "active");
                finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFragment != null) {
            mFragment.onWindowFocusChanged(hasFocus);
        }
    }
}
