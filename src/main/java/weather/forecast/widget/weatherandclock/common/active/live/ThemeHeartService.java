/*
 * A keep-alive front service built on the app-live library, paired with ThemeHeartServiceInner
 * through getInnerService. On each start command it checks WidgetStatusManager; when this app is
 * the main widget, it removes itself from AppLiveManager and stops itself.
 */
package weather.forecast.widget.weatherandclock.common.active.live;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renrafen.lib.applive.AppLiveManager;
import com.renrafen.lib.applive.service.abs.AbsFrontService;
import com.renrafen.lib.applive.service.abs.AbsInnerService;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class ThemeHeartService extends AbsFrontService {

    public ThemeHeartService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Class<? extends AbsInnerService> getInnerService() {
        return ThemeHeartServiceInner.class;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(WidgetStatusManager.getInstance().isMainWidget()) {
            AppLiveManager.getInstance(this).removeService(ThemeHeartService.class);
            Log.d("ThemeHeartService", "-----stopSelf----- ");
            ThemeHeartService.this.stopSelf();
        }
        // START_STICKY is returned on both paths, asking the system to recreate the service if it
        // is killed while still started.
        return START_STICKY;
    }

    public static class ThemeHeartServiceInner extends AbsInnerService {

        public ThemeHeartServiceInner() {
            super();
        }

    }

}
