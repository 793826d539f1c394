/*
 * Singleton entry point for recovery info, bound at class load to RecoveryManagerImpl. init must
 * run before the other calls, and it always hands onInit an application context, so no Activity is
 * retained.
 */
package weather.forecast.widget.weatherandclock.widget_status.process.recovery;

import android.app.Application;
import android.content.Context;

public abstract class RecoveryManager {

    private static RecoveryManager sInstance;
    static {
        sInstance = new RecoveryManagerImpl();
    }

    public static RecoveryManager getInstance() {
        return sInstance;
    }

    public final void init(Context context) {
        if (context instanceof Application) {
            onInit(context);
        } else {
            onInit(context.getApplicationContext());
        }
    }

    protected abstract void onInit(Context applicationContext);

    public abstract Recovery getRecoveryInfo();

    public abstract void updateInfo();

}
