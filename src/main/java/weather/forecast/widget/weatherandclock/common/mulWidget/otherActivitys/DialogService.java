/*
 * Opens the DialogActivity guide about 600 ms after the service is started, waiting on the
 * IntentService worker thread so the main thread is not blocked.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DialogService extends IntentService {
    public DialogService() {
        super("dialogService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent1 = new Intent(this, DialogActivity.class);
        // NEW_TASK is required because the activity is launched from a service context rather than
        // from an activity.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
    }
}
