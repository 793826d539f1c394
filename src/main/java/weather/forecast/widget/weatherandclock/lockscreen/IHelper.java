/*
 * Callbacks to close the lock screen, refresh its info and time, and start activities.
 */
package weather.forecast.widget.weatherandclock.lockscreen;

import android.content.Intent;

public interface IHelper {
    void closeLockScreen();
    void updateAllInfo();
    void updateTimeDate();
    void startActivity(Intent intent, Class<?> cls);
}
