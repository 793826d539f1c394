/*
 * Shows a weather warning as a floating window and handles its two taps. setUpView looks up the
 * views and wires the close button. setUpData then fills the views from the WarningInfo in the
 * bundle and wires the body tap, so it relies on setUpView having run first. Both taps clear the
 * warning notification, log an event and finish the window; only the body tap opens the app's
 * warning screen.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.push.PushConstant;
import weather.forecast.widget.weatherandclock.common.warn.entity.WarningInfo;

/**
 * 预警弹窗
 */
public class WarningWindow extends BaseWindowComponent {

    /**
     * These are set in setUpView and read in setUpData; they stay null until setUpView runs.
     */
    private TextView mAppName, mAlertTitle, mAlertDesc, mAlertTime;
    private ImageView mAppIcon, mAlertIcon;

    public WarningWindow(Context context) {
        super(context);
    }

    @Override
    protected PopManager.PopType getPopType() {
        return PopManager.PopType.WARNING;
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.pop_warning_layout);
    }

    @Override
    protected void setUpView() {
        mAppName = findViewById(R.id.pop_alert_content_app_name);
        mAppIcon = findViewById(R.id.pop_alert_content_icon);
        mAlertTitle = findViewById(R.id.pop_alert_content_title);
        mAlertDesc = findViewById(R.id.pop_alert_content_desc);
        mAlertTime = findViewById(R.id.pop_alert_content_time);
        mAlertIcon = findViewById(R.id.pop_alert_content_layout_ic_alert);

        // The close button is wired here rather than in setUpData, so the window can still be
        // closed when the bundle holds no WarningInfo.
        findViewById(R.id.pop_alert_content_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNotification(PushConstant.WEATHER_WARNING_ID);
                StatisticalManager.getInstance().sendDefaultEvent(WarningWindow.this, "push_warning_float_close");
                finish();
            }
        });

    }

    @Override
    protected void setUpData(Bundle bundle) {
        WarningInfo warningInfo = bundle.getParcelable("popData");
        // With no WarningInfo, the views keep their layout content and the body gets no tap
        // handler.
        if(warningInfo != null) {
            mAppName.setText(R.string.pluginName);
            mAppIcon.setImageResource(R.drawable.icon);
            String tmp = getString(R.string.weather_alert);
            // For example, a city of Paris and a weather_alert string of Alert give the title
            // Paris - Alert.
            mAlertTitle.setText(warningInfo.getCityName() + " - " + tmp);
            mAlertDesc.setText(warningInfo.getContent());
            mAlertTime.setText(ToolUtils.getCurrentClockOnFormatString(this));
            mAlertIcon.setColorFilter(warningInfo.getIconFilterColor());

            findViewById(R.id.pop_alert_content_layout_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissNotification(PushConstant.WEATHER_WARNING_ID);
                    Intent intent = new Intent(WarningWindow.this, FragmentManagerActivity.class);
                    intent.setPackage(getPackageName());
                    // Only the city name and the weather_warn flag go to FragmentManagerActivity;
                    // the warning content itself is not passed.
                    intent.putExtra("weather_warn_city", warningInfo.getCityName());
                    intent.putExtra("weather_warn", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    StatisticalManager.getInstance().sendDefaultEvent(WarningWindow.this, "push_warning_float_click");
                    finish();
                }
            });
        }
    }
}
