/*
 * Full-screen guide activity that invites the user into the morning or night brief report, chosen
 * by the REPORT_TYPE extra. Its three buttons close it, open settings, or launch the report and
 * finish. Each action and every close is logged through StatisticalManager with an "M" or "N"
 * event prefix. It registers for screen status in onCreate and unregisters in onDestroy, so it
 * finishes itself whenever the screen turns off.
 */
package weather.forecast.widget.weatherandclock.common.briefreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.SettingActivity;

public class BriefReportGuideDialog extends AppCompatActivity
        implements View.OnClickListener, OnScreenStatusListener {
    private View mClose;
    private View mSettings;
    private TextView mCheck;
    private ImageView mIcon;
    private TextView mAppTitle;
    private TextView mContent;
    private ImageView mBackground;
    /**
     * TYPE_MORNING or TYPE_NIGHT, read once in onCreate; it selects the text, the background and
     * every event name.
     */
    private int reportType;
    private int mReportDayNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_report_guide_dialog_layout);
        mClose      = findViewById(R.id.lib_report_img_guide_close);
        mSettings   = findViewById(R.id.lib_report_img_guide_settings);
        mCheck      = (TextView) findViewById(R.id.lib_report_guide_check_btn);
        mIcon       = (ImageView) findViewById(R.id.lib_report_guide_app_icon);
        mAppTitle   = (TextView) findViewById(R.id.lib_report_guide_app_title);
        mContent    = (TextView) findViewById(R.id.lib_report_guide_content);
        mBackground = (ImageView)findViewById(R.id.lib_report_img_guide_background);


        mClose.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mCheck.setOnClickListener(this);

        //展示app信息
        mAppTitle.setVisibility(View.VISIBLE);
        mAppTitle.setText("By " + getResources().getString(R.string.pluginName));
        mIcon.setImageResource(R.drawable.icon);

        // A missing extra falls back to the morning variant.
        reportType = getIntent().getIntExtra(BriefReportManager.REPORT_TYPE, BriefReportManager.TYPE_MORNING);
        mReportDayNum = reportDay(reportType);
        if (reportType == BriefReportManager.TYPE_MORNING) {
            StatisticalManager.getInstance().sendEvent(this,
                    21, "Mbrief_guide_show");
        } else {
            StatisticalManager.getInstance().sendEvent(this,
                    21, "Nbrief_guide_show");
        }

        if (reportType == BriefReportManager.TYPE_MORNING) {
            mContent.setText(getResources().getString(R.string.brief_report_guide_morning_content));
            mBackground.setImageResource(R.drawable.lib_brief_report_guide_bg);
        } else {
            mContent.setText(getResources().getString(R.string.brief_report_guide_night_content));
            mBackground.setImageResource(R.drawable.lib_brief_report_night_guide_bg);
        }

        // This registration stays active until onDestroy removes it; onScreenOff depends on it.
        ScreenStatusManager.getInstance(this).addScreenStatusListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lib_report_img_guide_close) {
            // Logged as "close" so it can be told apart from the "back" key path in onBackStatics.
            onBackStatics("close");
            finish();
        } else if (v.getId() == R.id.lib_report_img_guide_settings) {
            if (reportType == BriefReportManager.TYPE_MORNING) {
                StatisticalManager.getInstance().sendEvent(this,
                        21, "Mbrief_guide_setting");
            } else {
                StatisticalManager.getInstance().sendEvent(this,
                        21, "Nbrief_guide_setting");
            }
            // The guide stays open under settings, so the user comes back to it.
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.lib_report_guide_check_btn) {
            if (reportType == BriefReportManager.TYPE_MORNING) {
                StatisticalManager.getInstance().sendEvent(this,
                        21, "Mbrief_guide_check");
            } else {
                StatisticalManager.getInstance().sendEvent(this,
                        21, "Nbrief_guide_check");
            }
            // Passes the same reportType on, so a night guide always opens the night report.
            BriefReportManager.startBriefReportActivity(this,reportType);
            finish();
        }
    }

    /**
     * Returns a day count from today's weekday and the report type. Because && binds tighter than
     * ||, the first test means (Friday and night) or (Saturday and morning), and both give 2.
     * Sunday night gives 7, and every other combination gives 1.
     */
    private int reportDay(int reportType){
        int day =1;
        Calendar c = Calendar.getInstance();
        int week =c.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.FRIDAY&&reportType==BriefReportManager.TYPE_NIGHT||week == Calendar.SATURDAY&&reportType==BriefReportManager.TYPE_MORNING){
            day=2;
        }else if (week==Calendar.SUNDAY&&reportType==BriefReportManager.TYPE_NIGHT){
            day=7;
        }
        return day;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the event; super still handles the back key and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackStatics("back");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one event with a "close_type" parameter of "close" or "back", named for the current
     * report type.
     */
    private void onBackStatics(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("close_type", type);
        if (reportType == BriefReportManager.TYPE_MORNING) {
            StatisticalManager.getInstance().sendAllEvent(this,
                    "Mbrief_guide_close", params);
        } else {
            StatisticalManager.getInstance().sendAllEvent(this,
                    "Nbrief_guide_close", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addScreenStatusListener call in onCreate.
        ScreenStatusManager.getInstance(this).removeScreenStatusListener(this);
    }

    @Override
    public void onScreenOn(Context context) {

    }

    @Override
    public void onScreenOff(Context context) {
        // Dismisses the guide whenever the screen turns off, so it is never left waiting behind
        // the lock screen.
        finish();
    }
}
