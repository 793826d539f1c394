/*
 * Hosts the full-screen screen saver. onStartActivity launches it as a new task, and onCreate puts
 * an SSSaver2Fragment into the container and registers a broadcast receiver. Window-focus,
 * new-intent, back-key and fragment-message callbacks are passed on to that fragment. Each
 * lifecycle callback writes a numeric stage into the inherited mStatus field: 1 create, 3 start, 2
 * resume, 4 pause, 5 stop, 6 destroy. Any close-system-dialogs broadcast finishes the activity,
 * and onDestroy unregisters the receiver that onCreate registered.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.saver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseActivity;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2.SSSaver2Fragment;

public class SSScreenSaverActivity extends SSBaseActivity {

    /**
     * Starts through the manager's stored context, not the context argument.
     * FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that is not an activity. The
     * type string travels as the "from_type" extra.
     */
    public static void onStartActivity(Context context, String type) {
        Intent intent = new Intent(context, SSScreenSaverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_type", type);
        ScreenSaverManager.get().mContext.startActivity(intent);
    }

    SSBaseFragment mFragment;
    private BroadcastReceiver homeBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_screen_saver_layout);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when the user presses Home or opens recent
        // apps, so the saver closes instead of staying behind.
        homeBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                SSScreenSaverActivity.this.finish();
            }
        };
        registerReceiver(homeBroadcastReceiver, iFilter);
        mFragment = new SSSaver2Fragment();
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ss_fl_saver_container_layout, mFragment)
                .commitAllowingStateLoss();
        mStatus = 1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mFragment != null) {
            mFragment.onActivityNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStatus = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStatus = 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStatus = 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStatus = 6;
        if(homeBroadcastReceiver != null){
            unregisterReceiver(homeBroadcastReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStatus = 5;
    }

    // Back is handled in onKeyDown
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFragment != null) {
            mFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onHandlerFragmentMessage(int pWhat, String pMsg) {
        // Messages from the base activity reach the fragment only once it exists.
        if (mFragment != null) {
            mFragment.onHandlerFragmentMessage(pWhat, pMsg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true and goes to the fragment, which decides whether to close. Every other
        // key uses the default handling.
        boolean keyFlag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
            mFragment.onBackPressed();
            keyFlag = true;
        }else{
            keyFlag =  super.onKeyDown(keyCode, event);
        }
        return keyFlag;
    }

    @Override
    public void finish() {
        super.finish();
    }

}
