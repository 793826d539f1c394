/*
 * A dialog-style screen that lets the user pick Celsius or Fahrenheit and a 12- or 24-hour clock
 * for widget slot 0, then close. Each click writes MulPreference, and setViewStatus then redraws
 * both toggles from the stored values, so the highlights follow what is saved. finish refreshes
 * the widgets and returns RESULT_OK with the widget id from the launch Intent, the result App
 * Widget configuration activities give back. A PayVipEvent hides the ad container, and touches
 * outside the dialog do not close it.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;

public class AdWidgetAcitivity extends Activity implements View.OnClickListener {
    /**
     * The field default is 0, the same value as AppWidgetManager.INVALID_APPWIDGET_ID, so a launch
     * without extras returns that id.
     */
    private int mAppWidgetId;
    private ImageView closeImg;
    private TextView mTvTempL;
    private TextView mTvTempR;
    private TextView mTv12Hour;
    private TextView mTv24Hour;
    Context context;
    Button adOk;

    FrameLayout adIncludeLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_ad_setting);

        // Keeps the dialog open when the user touches outside it; only the close image and OK
        // button end it from the UI.
        setFinishOnTouchOutside(false);

        context = this;

        // initView must run first, because setViewStatus and initEvents dereference the views it
        // looks up.
        initView();

        setViewStatus();

        initEvents();

        StatisticalManager.getInstance().sendAllEvent(context,"open_AddWidgetActivity");
        AdPvAnalytics.sendAdPvEvent(context, getClass().getSimpleName(), getString(R.string.amber_ad_add_widget));
    }



    private void initEvents() {
        mTvTempL.setOnClickListener(this);
        mTvTempR.setOnClickListener(this);
        mTv24Hour.setOnClickListener(this);
        mTv12Hour.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        adOk.setOnClickListener(this);
    }

    private void setViewStatus() {
        // Slot index 0 is used for every read and write in this screen. True means Celsius, which
        // highlights the left label and clears the right one with a fully transparent background.
        if (MulPreference.getCelsiusStat(context, 0)) {
            mTvTempR.setBackgroundColor(Color.parseColor("#00000000"));
            mTvTempR.setTextColor(getResources().getColor(R.color.temp_noselect));
            mTvTempL.setBackgroundResource(R.drawable.rounded_rectangle_1);
            mTvTempL.setTextColor(getResources().getColor(R.color.temp_select));
        } else {
            mTvTempL.setBackgroundColor(Color.parseColor("#00ffffff"));
            mTvTempL.setTextColor(getResources().getColor(R.color.temp_noselect));
            mTvTempR.setBackgroundResource(R.drawable.rounded_rectangle_2);
            mTvTempR.setTextColor(getResources().getColor(R.color.temp_select));
        }

        // The clock toggle follows the same pattern: the selected side gets the rounded drawable
        // and the select color, and the other side is made transparent.
        if (MulPreference.get24FormatStat(context, 0)) {
            mTv24Hour.setBackgroundResource(R.drawable.rounded_rectangle_1);
            mTv24Hour.setTextColor(getResources().getColor(R.color.temp_select));
            mTv12Hour.setBackgroundColor(Color.parseColor("#00ffffff"));
            mTv12Hour.setTextColor(getResources().getColor(R.color.temp_noselect));
        } else {
            mTv24Hour.setBackgroundColor(Color.parseColor("#00ffffff"));
            mTv24Hour.setTextColor(getResources().getColor(R.color.temp_noselect));
            mTv12Hour.setBackgroundResource(R.drawable.rounded_rectangle_2);
            mTv12Hour.setTextColor(getResources().getColor(R.color.temp_select));
        }

    }

    private void initView() {
        mTvTempL = (TextView) findViewById(R.id.setting_temp_l_text);
        mTvTempR = (TextView) findViewById(R.id.setting_temp_r_text);
        mTv24Hour = (TextView) findViewById(R.id.setting_time_24_textview);
        mTv12Hour = (TextView) findViewById(R.id.setting_time_12_textview);
        closeImg = (ImageView)findViewById(R.id.widget_ad_close);
        adOk = (Button)findViewById(R.id.ad_widet_ok);
        adIncludeLayout = (FrameLayout)findViewById(R.id.widget_ad_include_container);
        loadAd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left label stores Celsius and the right label stores Fahrenheit.
        if (id == R.id.setting_temp_l_text) {
            MulPreference.setCelsiusStat(context, 0, true);
        } else if (id == R.id.setting_temp_r_text) {
            MulPreference.setCelsiusStat(context, 0, false);
        } else if (id == R.id.setting_time_12_textview) {
            // Picking a clock format also marks the time setting as explicitly chosen; the
            // temperature choice sets no such flag.
            MulPreference.setSetTimeStat(context, 0, true);
            MulPreference.set24FormatStat(context, false, 0);
        } else if (id == R.id.setting_time_24_textview) {
            MulPreference.setSetTimeStat(context, 0, true);
            MulPreference.set24FormatStat(context, true, 0);
        }else if(id == R.id.widget_ad_close){
            // Close and OK behave the same, and setViewStatus below still runs on the finishing
            // activity's views.
            finish();
        }else if(id == R.id.ad_widet_ok){
            finish();
        }
        setViewStatus();

    }

    @Override
    public void finish() {
        // The widgets are redrawn with the newly saved preferences before the result is returned.
        RemoteViewUtil.updateWidget(context);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, mAppWidgetId keeps its previous value, which is 0 on the first call.
        if(extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        super.finish();
    }

    private void loadAd() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        adIncludeLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish runs again here, so after a normal close the widgets refresh and the result is
        // set a second time. A configuration change recreates the dialog, so it does not finish it.
        if (!isChangingConfigurations()) finish();
    }
}
