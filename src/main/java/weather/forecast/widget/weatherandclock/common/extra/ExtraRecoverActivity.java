/*
 * Declares an activity that inherits all its behavior from the library's recover activity.
 */
package weather.forecast.widget.weatherandclock.common.extra;

import com.renrafen.lib.update.RecoverActivity;

public class ExtraRecoverActivity extends RecoverActivity {
}
