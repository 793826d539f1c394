/*
 * Shows a guide dialog that either closes or starts the download of a separate wallpaper app, and
 * logs a statistics event for each show, close and download click. Both buttons finish the
 * activity; the download button first passes the package and referrer from CollectWpUtils to
 * DownloadAppManager.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

import weather.forecast.widget.weatherandclock.common.R;

public class CollectWpGuideDialogActivity extends AppCompatActivity {
    private Context mContext;
    private HashMap<String, String> hashMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_collect_wp_guide);
        findViewById(R.id.wp_guide_dialog_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                StatisticalManager.getInstance().sendDefaultEvent(mContext,"boxroom_dialog_close");
            }
        });
        findViewById(R.id.tv_guide_download_wp_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadAppManager.getInstance().downloadApp(mContext, CollectWpUtils.getFirebaseWpRemotePkg(),CollectWpUtils.getFirebaseWpRemoteRefer());
                StatisticalManager.getInstance().sendDefaultEvent(mContext,"boxroom_dialog_click");
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog becomes visible, so returning to it logs another show
        // event.
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"boxroom_dialog_show");
    }
}
