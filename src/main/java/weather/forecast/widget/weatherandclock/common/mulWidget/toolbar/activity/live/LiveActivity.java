/*
 * An activity with no layout, views or data that logs its start and then finishes itself; the
 * three BaseActivity hooks are left empty.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.toolbar.activity.live;

import android.util.Log;

import weather.forecast.widget.weatherandclock.common.base.BaseActivity;

public class LiveActivity extends BaseActivity {
    @Override
    protected void setContentView() {
        /*no opt*/
    }

    @Override
    protected void initializedView() {
        /*no opt*/
    }

    @Override
    protected void initializedData() {
        /*no opt*/
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("1111111111111", "onStart: LiveActivity");
        // Calling finish from onStart closes the activity as soon as it starts, so nothing is ever
        // shown in it.
        finish();
    }
}
