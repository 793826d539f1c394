/*
 * An empty activity that only calls the base onCreate, setting no layout or content.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.app.Activity;
import android.os.Bundle;

public class WidgetSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
