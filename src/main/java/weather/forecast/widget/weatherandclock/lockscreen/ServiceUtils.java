/*
 * Checks, through ActivityManager's list of running services, whether a service identified by
 * package name and class name is currently running.
 */
package weather.forecast.widget.weatherandclock.lockscreen;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {
    private static final String LOCKER_LITTLE_WINDOW_ACTIVITY_NAME = "";
    private static final String LOCKER_MAIN_HEART_SERVICE_NAME = "";

    public static void launchMainLockerService(Context context) {
    }

    /**
     * A null serviceName, context or packageName yields false before the system is queried; an
     * empty list or any exception during the query also yields false.
     */
    private static boolean isServiceRunning(Context ctx, String packageName, String serviceName) {
        boolean isRunning = false;
        if (null != serviceName) {
            if (null == ctx || null == packageName) {
                return false;
            }
            try {
                ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE places no limit on how many entries are returned, so no
                // running service is left out of the search.
                List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
                if (serviceList == null || serviceList.size() == 0) {
                    return false;
                }
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                    // Both names must match exactly; the loop stops at the first match.
                    if (packageName.equals(serviceInfo.service.getPackageName()) && serviceName.equals(
                            serviceInfo.service.getClassName())) {
                        isRunning = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isRunning;
    }

}
