/*
 * Shows a tip screen after a live wallpaper package is installed, with the app name in its title
 * and buttons that open the system live wallpaper preview for that package through LwpManager. It
 * reads the "packageName" and "appName" extras that LwpManager.startLwpTipActivity puts in its
 * intent. The home-and-locker button appears only when LockScreenSetting reports the lock screen
 * as enabled, and it saves the package with LockScreenSetting before opening the preview. The
 * screen closes after either button, after a tap outside the tip area, or when the system
 * broadcasts that system dialogs should close, which a home key press causes.
 */
package weather.forecast.widget.weatherandclock.common.lwp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenSetting;

public class LwpInstalledTipActivity extends AppCompatActivity implements View.OnClickListener {
    private String packageName, appName;
    private TextView mTipTitleTv;
    private Button mLockerAndHomeBtn, mHomeBtn;
    private LinearLayout mMainLayout, mTipLayout;
    private HomeKeyEventBroadCastReceiver homeKeyEventReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lwp_installed_tip_activity);

        homeKeyEventReceiver = new HomeKeyEventBroadCastReceiver();
        // Registered here and unregistered in onDestroy. The receiver finishes the activity on any
        // close-system-dialogs broadcast, so pressing home dismisses the tip instead of leaving it
        // in the background.
        registerReceiver(homeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mTipTitleTv = (TextView) findViewById(R.id.lwp_tip_title);
        mLockerAndHomeBtn = (Button) findViewById(R.id.lwp_tip_home_locker_btn);
        mHomeBtn = (Button) findViewById(R.id.lwp_tip_home_btn);
        mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mTipLayout = (LinearLayout) findViewById(R.id.tip_layout);

        // Counts one show event each time onCreate runs.
        StatisticalManager.getInstance().sendDefaultEvent(this, LwpManager.LWP_SETTING_SHOW_TIMES);

        // packageName stays null if the extra is absent, and it is passed on unchanged to the
        // wallpaper launch.
        packageName = getIntent().getStringExtra("packageName");
        appName = getIntent().getStringExtra("appName");
        // An absent name becomes empty so the title reads head plus foot rather than containing
        // "null". For example, appName "Rain" gives head + "Rain" + foot.
        if (appName == null) {
            appName = "";
        }

        // 判断锁屏是否启用
        if (LockScreenSetting.isAmberLockerOpened(this)) {
            // Otherwise the button keeps the visibility it has in the layout.
            mLockerAndHomeBtn.setVisibility(View.VISIBLE);
        }

        String headTitle = getResources().getString(R.string.lwp_tip_title_head);
        String footTitle = getResources().getString(R.string.lwp_tip_title_foot);
        mTipTitleTv.setText(headTitle + appName + footTitle);

        mLockerAndHomeBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);

        // A tap on the outer layout closes the screen.
        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tip area is routed to onClick, which matches neither button id and does nothing.
        // This consumes taps inside the tip so they never reach the outer layout's finish handler.
        mTipLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (key == R.id.lwp_tip_home_locker_btn) {
            StatisticalManager.getInstance().sendDefaultEvent(this, LwpManager.LWP_SETTING_HOME_LOCKER);

            // The package is saved before the applied name is read back. The success event fires
            // only when getApplyLwpName already equals packageName after this save.
            LockScreenSetting.saveLwpPkgToSd(this, packageName);
            String lwpName = LockScreenSetting.getApplyLwpName(this);
            if (!TextUtils.isEmpty(lwpName) && lwpName.equals(packageName)) {
                StatisticalManager.getInstance().sendDefaultEvent(this, LwpManager.LWP_APPLAY_LOCKER_SUCCESS);
            }
            LwpManager.launchWallpaperChooser(this, packageName);

            finish();
        } else if (key == R.id.lwp_tip_home_btn) {
            StatisticalManager.getInstance().sendDefaultEvent(this, LwpManager.LWP_SETTING_HOME);
            LwpManager.launchWallpaperChooser(this, packageName);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (homeKeyEventReceiver != null) {
            unregisterReceiver(homeKeyEventReceiver);
        }
    }

    /**
     * An inner, non-static class, so it can call the activity's finish.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
