/*
 * Keeps this service and HeartService running. On creation it starts HeartService by class name if
 * ActiveUtils reports it is not running. Before Android 7.0 (API 24), each start command schedules
 * five repeating alarms that send a start intent back to this service. Destruction starts it
 * again. The context field is set in onCreate, which the system calls before onStartCommand.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.active.live.ActiveUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;

public class Daemon extends Service {
    Context context;
    private final long REPEAT_TIME = 60 * 1000;

    public Daemon() {}

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        ActiveUtils activeUtils = new ActiveUtils(context.getApplicationContext());
        if(!activeUtils.isServiceRunning(HeartService.class)){
            startHeartService(context);
        }
        ToolUtils.l("DAEMON : ON CREATE");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, Daemon.class);
            final int alarmId = 184323;
            // Request code alarmId keeps this PendingIntent apart from the four below, which use
            // alarmId + 1 to + 4 with the same intent. With equal codes, FLAG_UPDATE_CURRENT would
            // return one PendingIntent and each alarm would replace the last.
            PendingIntent pendingIntent = PendingIntent.getService(context,
                    alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Only the alarmId alarm is cancelled here. setRepeating on an existing PendingIntent
            // replaces its alarm anyway, so repeated start commands reschedule rather than stack.
            alarm.cancel(pendingIntent);

            // All five fire first one minute from now, then every 10 min (waking the device), 1, 3
            // and 7 min (RTC, not waking) and 1 hour (waking).
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000,
                    600000L, pendingIntent);
            alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 60 * 1000,
                    60000L, PendingIntent.getService(context, alarmId + 1, alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 60 * 1000,
                    180000L, PendingIntent.getService(context, alarmId + 2, alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 60 * 1000,
                    420000L, PendingIntent.getService(context, alarmId + 3, alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000,
                    3600000L, PendingIntent.getService(context, alarmId + 4, alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }

        ToolUtils.l("DAEMON : ON START COMMAND");

        // Asks the system to recreate the service after its process is killed and deliver the last
        // intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Builds an explicit component from the package name and the HeartService class name. A
     * RuntimeException from startService is printed rather than thrown into onCreate.
     */
    private void startHeartService(Context context) {
        try{
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(context.getPackageName(), "weather.forecast.widget" +
                    ".weatherandclock.common.mulWidget.HeartService");
            intent.setComponent(cn);
            context.startService(intent);
        } catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent i = new Intent(this, Daemon.class);
        startService(i);
    }
}
