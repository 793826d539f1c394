/*
 * Screen that only inflates the activity_overlay_guide layout; it wires no views and loads no
 * data, so everything it shows comes from that layout.
 */
package weather.forecast.widget.weatherandclock.common.permission.ui;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.base.BaseActivity;

public class OverlayGuideActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_overlay_guide);
    }

    @Override
    protected void initializedView() {

    }

    @Override
    protected void initializedData() {

    }

}
