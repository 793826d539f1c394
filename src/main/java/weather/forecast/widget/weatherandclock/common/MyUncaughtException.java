/*
 * Process-wide crash handler: init installs it as the default uncaught-exception handler and keeps
 * the previous one. On a crash it waits one second, schedules CommonMainActivity to open one
 * second later through AlarmManager, then exits the app through AppManager, so the app relaunches
 * itself. The previous handler runs only when handlerException returns false, which happens only
 * for a null Throwable. init must run first, or context is null when a crash arrives.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import weather.forecast.widget.weatherandclock.base_library.AppManager;

public class MyUncaughtException implements Thread.UncaughtExceptionHandler {

    private static MyUncaughtException instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHander;

    private MyUncaughtException() {

    }

    public static MyUncaughtException getInstance() {
        // Created lazily on the first call.
        if (instance == null) {
            synchronized (MyUncaughtException.class) {
                if (instance == null) {
                    instance = new MyUncaughtException();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHander = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handlerException(ex) && defaultHander != null) {
            defaultHander.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context.getApplicationContext(), CommonMainActivity.class);
            // Request code 0; the alarm fires at wall-clock time now plus 1000 ms under RTC, which
            // does not wake a sleeping device.
            PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

            // Runs after the alarm is set, so the relaunch is already registered when the app
            // closes.
            AppManager.getAppManager().AppExit();
        }
    }

    /**
     * 错误异常信息不为空返回true
     */
    private boolean handlerException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            return true;
        }
    }
}
