/*
 * Shows a prompt that invites the user to start the screen saver. The wording and the statistics
 * label depend on whether the launching intent marks the source as charging. onCreate reads the
 * intent before choosing the text, then closes at once if the screen saver is already in the
 * foreground. The buttons close the prompt, open the relax settings, or launch the screen saver
 * and finish.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.relax;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.data.statistics.SSStatistics;
import weather.forecast.widget.weatherandclock.screensaver.ui.saver.SSScreenSaverActivity;

public class ScreenSaverRelaxActivity extends AppCompatActivity {
    public static final String SS_RELAX_SETTING_FROM = "ss_relax_setting_from";
    public static final String FROM_CHARGE = "from_charge";
    /**
     * Stays false when the intent is missing or the extra is absent or different, and those cases
     * are treated as "screen_time".
     */
    private boolean isFromCharge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_relax_layout);

        getBundles();
        initViews();
        // Runs after the views are set up. The show event below is still sent even when this has
        // just called finish.
        checkConflict();

        StatisticalManager.getInstance().sendAllEvent(this, "saver_tguide_show");
    }

    private void checkConflict() {
        if (ScreenSaverManager.get().mPerference != null && ScreenSaverManager.get().mPerference.isSSForground()) {
            finish();
        }
    }

    private void getBundles() {
        Intent intent = getIntent();
        // With no intent, no show statistic is recorded and the time-based text is used.
        if (intent != null) {
            String from = intent.getStringExtra(SS_RELAX_SETTING_FROM);
            if (TextUtils.equals(FROM_CHARGE, from)) {
                isFromCharge = true;
                SSStatistics.onTestSaverTGuiderShow(this, "charge");
            } else {
                SSStatistics.onTestSaverTGuiderShow(this, "screen_time");

            }
        }
    }

    private void initViews() {

        TextView text2 = (TextView) findViewById(R.id.ss_text2);

        if (isFromCharge) {
            text2.setText(R.string.ss_relax_for_charge);
        } else {
            text2.setText(R.string.ss_relax_for_time);
        }
    }

    /**
     * Dispatches on the clicked view's id. Ids other than the three listed do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ss_relax_close) {
            // Records the close with its source label, then goes through onBackPressed, which also
            // sends the general close event.
            SSStatistics.onTestSaverTGuiderClose(this, isFromCharge ? "charge" : "screen_time");
            onBackPressed();
        } else if (id== R.id.ss_relax_setting) {
            // Opens the settings on top of this prompt without finishing it.
            SSRelaxSettingActivity.start(this);
        } else if (id == R.id.ss_relax_now) {
            SSStatistics.onTestSaverTGuiderStart(this, isFromCharge ? "charge" : "screen_time");
            openScreen();
            StatisticalManager.getInstance().sendAllEvent(this, "saver_tguide_start");
            finish();
        }
    }



    private void openScreen() {
        // Always passes "screen_time" as the source, even when the prompt came from charging.
        SSScreenSaverActivity.onStartActivity(this, "screen_time");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after the default back handling, so it fires both for the system back key and for
        // the close button.
        StatisticalManager.getInstance().sendAllEvent(this, "saver_tguide_close");
    }
}
