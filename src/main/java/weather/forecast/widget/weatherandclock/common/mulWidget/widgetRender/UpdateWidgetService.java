/*
 * Refreshes widgets when started for the theme currently in use. It reads "theme_package_name" and
 * updates only if it matches the stored using theme and at least one widget is in use. A missing
 * intent or extra throws inside the try, which logs an error and returns normally. The success
 * message is logged whenever no exception occurs, even if nothing was updated.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class UpdateWidgetService extends Service{


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try{
            String  themePkg = intent.getStringExtra("theme_package_name");
            // Packages other than the one in use are ignored, so only the active theme triggers a
            // refresh.
            if(themePkg.equals(WidgetStatusManager.getInstance().getUsingTheme())) {
                if (WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0) {
                    WidgetStatusManager.getInstance().setUsingTheme(themePkg);
                    RemoteViewUtil.updateWidget(this);
                } else {
                    if (!getPackageName().equals(WidgetStatusManager.getInstance().getMainWidget())) {

                    }
                }
            }
            Log.d("UpdateWidget,", "=========weatherDataUpdateSuccess========");
        }catch (Exception e){
            Log.d("UpdateWidget,", "3=========error========");
            e.printStackTrace();
        }

        // Returns the base Service result, so the service holds no state between starts.
        return super.onStartCommand(intent, flags, startId);
    }
}
