/*
 * Lets the user turn two screen-saver options on or off with switches: showing the saver while
 * charging, and the relax option. Each switch reads from and writes to the preference object held
 * by the ScreenSaverManager singleton. onCreate sizes the top spacer to the status bar, finds the
 * views, loads the saved states and only then attaches the listeners. This order keeps the initial
 * setChecked calls from being written back to the preferences.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.relax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.lib.tools.ToolUtils;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;

public class SSRelaxSettingActivity extends AppCompatActivity {

    private ImageView back;
    private SwitchCompat chargeSwitch;
    private SwitchCompat relaxSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssrelax_setting);

        initTransparentBar();
        initViews();
        initStatus();
        initListener();
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.setting_back_image);
        chargeSwitch = (SwitchCompat) findViewById(R.id.relax_charge_switch);
        relaxSwitch = (SwitchCompat) findViewById(R.id.relax_relax_switch);
    }

    private void initStatus() {
        // If the preference object is null, both switches keep their layout defaults, and the
        // listeners below then save nothing.
        if (ScreenSaverManager.get().mPerference != null) {
            chargeSwitch.setChecked(ScreenSaverManager.get().mPerference.onReadScreenSaverOpen());
            relaxSwitch.setChecked(ScreenSaverManager.get().mPerference.isSSRelaxOpen());
        }
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The charge switch writes the screen-saver-open setting that initStatus reads back with
        // onReadScreenSaverOpen.
        chargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ScreenSaverManager.get().mPerference != null) {
                    ScreenSaverManager.get().mPerference.onSaveScreenSaverOpen(isChecked);
                }
            }
        });
        // The relax switch writes the same flag that initStatus reads with isSSRelaxOpen.
        relaxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ScreenSaverManager.get().mPerference != null) {
                    ScreenSaverManager.get().mPerference.setSSRelaxOpen(isChecked);
                }
            }
        });
    }

    private void initTransparentBar() {
        ImageView topImageView = (ImageView) findViewById(R.id.mul_widget_setting_top_imageview);
        // The cast requires the spacer image to sit directly inside a LinearLayout, otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        // Makes the spacer exactly as tall as the status bar, so the content starts below it once
        // the bar is made transparent.
        params.height = ToolUtils.getStatusBarHeight(this);
        topImageView.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, topImageView);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SSRelaxSettingActivity.class);
        // The new-task flag lets this be started from a non-activity context. It is also added
        // when the caller is an activity, as in ScreenSaverRelaxActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
