/*
 * Hosts a single HowToAddWidgetFragment in a title-less screen with a transparent bar, and records
 * an analytics event named after the class when it is created. onResume and onPause hand the
 * activity to PageTimeUtils in matching pairs.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.lib.statistical.StatisticalManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.HowToAddWidgetFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;

public class HowToAddWidgetActivity extends FragmentActivity {
    private static final String Tag = "HowToAddWidgetActivity";
    private Context mContext = null;
    private LinearLayout mNoticeLayout = null;
    private ImageView mGoBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(R.layout.widget_store);
        ToolUtils.setTransparentBar(this,findViewById(R.id.main_layout_top_img));
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment f = new HowToAddWidgetFragment();
        // replace swaps whatever fragment sits in the container for the new one. The transaction
        // is not added to the back stack, so Back leaves the activity instead of popping the
        // fragment.
        transaction.replace(R.id.widget_store_layout, f);
        transaction.commit();

		StatisticalManager.getInstance().sendDefaultEvent(mContext,HowToAddWidgetActivity.class.getSimpleName());

    }

    @Override
    public void onBackPressed() {
        // Calling finish() after super makes sure the activity closes even if super handled Back
        // without finishing.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }
}
