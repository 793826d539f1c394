/*
 * Checked exception whose printStackTrace also writes a fixed "ID NOT FOUND !" error line to the
 * log.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.util.Log;

public class ReflectIdException extends Exception {

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        Log.e("ReflectIdException", "ID NOT FOUND !");
    }

}
