/*
 * Static helpers for the app version code, default display size, dp-to-pixel conversion and
 * process-name lookup. It also reads persisted A/B and A/B/C test buckets, which
 * BaseCommonSharePreference assigns on first use.
 */
package weather.forecast.widget.weatherandclock.store.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;
import java.util.Random;

public class BaseCommonUtils {

    /**
     * The values 0 to 2 cover the range that amberABCTest returns.
     */
    public static final int TEST_A = 0;
    public static final int TEST_B = 1;
    public static final int TEST_C = 2;

    /**
     * 获取当前应用的 versionCode
     *
     * @param mContext - context
     * @return versionCode (获取失败时为 0)
     */
    public static int getCurrentAppVersionCode(Context mContext) {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            versionCode = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Width in pixels of the default display, read through the WindowManager.
     */
    public static int getPhoneScreenWidth(Context mContext) {
        Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return defaultDisplay.getWidth();
    }

    public static int getPhoneScreenHeight(Context mContext) {
        Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return defaultDisplay.getHeight();
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. At density
        // 2.75, 3 dp gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns true when the stored bucket is 0, so bucket 0 counts as B.
     */
    public static boolean amberAbTestIsB(Context context){
        int abType = BaseCommonSharePreference.getABTestIsB(context);
        return abType == 0 ? true : false;
    }

    /**
     * On the first call, picks a random 0, 1 or 2 and persists it. Later calls return the stored
     * type.
     */
    public static int amberABCTest(Context context){
        int result = 0;
        if(BaseCommonSharePreference.getUserTestType(context) == -1){
            result = (new Random()).nextInt(3);
            BaseCommonSharePreference.setUserTestType(context,result);
        } else {
            result = BaseCommonSharePreference.getUserTestType(context);
        }
        return result;
    }

    /**
     * Returns null when the process list is unavailable, when no entry has the pid, or when any
     * exception is thrown.
     */
    public static String getProcessName(Context cxt, int pid) {
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
