/*
 * Checks through ActivityManager whether a given service is currently running, using the Context
 * the object was built with. The three isServiceRunning overloads fetch the full running-service
 * list and differ only in how they match: class name alone, package plus one class name, or
 * package plus any name from an array. Each one returns false on null arguments, an empty list or
 * any exception. Fixed class-name constants for this app's heart services and little-window
 * activity sit alongside for callers.
 */
package weather.forecast.widget.weatherandclock.common.active.live;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ActiveUtils {

    public static final String LOCKER_MAIN_HEART_SERVICE_NAME = "";
    public static final String LOCKER_SKIN_HEART_SERVICE_NAME = "";
    public static final String LOCKER_LITTLE_WINDOW_ACTIVITY_NAME = "";

    public static final String WIDGET_MAIN_HEART_SERVICE_NAME = "weather.forecast.widget.weatherandclock.common.mulWidget.HeartService";
    public static final String WIDGET_SKIN_HEART_SERVICE_NAME =
            "weather.forecast.widget.weatherandclock.common.active.live.ThemeHeartService";
    public static final String WIDGET_LITTLE_WINDOW_ACTIVITY_NAME =
            "weather.forecast.widget.weatherandclock.common.active.live.LittleWindowActivity";

    private Context mContext;
    private static final String TAG = ActiveUtils.class.getSimpleName();

    public ActiveUtils(Context context) {
        mContext = context;
    }

    /**
     * Matches on class name only, so a service with the same class name in any package counts as
     * running.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {

        if(serviceClass == null || mContext == null) {
            Log.d(TAG, "isServiceRunning: serviceClass or mContext is null!");
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);

            if (serviceList != null
                    && serviceList.size() != 0) {
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                    if (serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, serviceClass+" isServiceRunning: false");
        return false;
    }


    /**
     * Both the package and the class must equal the running service's component; either one alone
     * does not match.
     */
    public boolean isServiceRunning(String packageName,String className) {

        if(className == null || mContext == null || packageName == null) {
            Log.d(TAG, "isServiceRunning: serviceClass or mContext is null!");
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);

            if (serviceList == null
                    || serviceList.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                if (packageName.equals(serviceInfo.service.getPackageName())
                        && className.equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when a running service from packageName has a class name equal to any entry of the
     * array; an empty array never matches.
     */
    public boolean isServiceRunning(String packageName,String[] className) {

        if(className == null || mContext == null || packageName == null) {
            Log.d(TAG, "isServiceRunning: serviceClass or mContext is null!");
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);

            if (serviceList == null
                    || serviceList.size() == 0) {
                return false;
            }
            // Arrays.asList wraps the array so that contains can compare each running class name,
            // using equals, against all entries.
            List<String> classNames = Arrays.asList(className);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                if (packageName.equals(serviceInfo.service.getPackageName())
                        && classNames.contains(serviceInfo.service.getClassName())
                        ) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
