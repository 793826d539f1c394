/*
 * Shows a full-screen prompt that offers a paid ad-removal download. The download button hands off
 * to a download manager, and the cancel button closes the screen. onCreate sizes a top image to
 * the status bar height for a transparent bar, sets fonts and logs an open event. onResume closes
 * the screen once the blocker purchase is recorded, so coming back after paying dismisses it.
 * PageTimeUtils is told of each resume and pause.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;

public class AdBlockerActivity extends BaseActivity {

    /**
     * Set to this activity at the start of onCreate, before any listener that reads it can fire.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad_blocker);

        final ImageView imageView = findViewById(R.id.ad_blocker_top_image);

        // The cast assumes the image sits in a LinearLayout; any other parent in the layout throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Making the image exactly as tall as the status bar lets it fill the area behind the
        // transparent bar set on the next lines.
        params.height = ToolUtils.getStatusBarHeight(context);
        imageView.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, imageView);

        findViewById(R.id.ad_blocker_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DownloadAppManager.getInstance().downloadApp(context,
                        "com.dorroto.widget.vip", "widget_setting");

            }
        });

        findViewById(R.id.ad_blocker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdBlockerActivity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.ad_blocker_description)).setTypeface(TextRenderUtil
                .getTypeface(context, "roboto_bold_condensed.ttf"));
        ((TextView) findViewById(R.id.ad_blocker_download)).setTypeface(TextRenderUtil
                .getTypeface(context, "roboto_bold_condensed.ttf"));
        ((TextView) findViewById(R.id.ad_blocker_cancel)).setTypeface(TextRenderUtil
                .getTypeface(context, "roboto_bold_condensed.ttf"));

        StatisticalManager.getInstance().sendDefaultEvent(context, AdBlockerActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);

        // This runs on every resume, including the first, so a user who has already paid sees the
        // screen close at once.
        if (AmberAdBlocker.hasPayForBlockerAd(context)){

            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }
}
