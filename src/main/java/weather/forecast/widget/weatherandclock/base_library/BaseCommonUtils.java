/*
 * Static helpers for the app version code, screen size, dp-to-pixel conversion, process-name
 * lookup and persisted test-group assignment. The test-group methods read and write through
 * BaseCommonSharePreference, where -1 marks a group not yet drawn. Once drawn, a group is saved
 * and returned unchanged on later calls.
 */
package weather.forecast.widget.weatherandclock.base_library;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;
import java.util.Random;

/**
 * 一些常用的工具类方法
 */

public class BaseCommonUtils {
    public static final int TEST_A = 0;
    public static final int TEST_B = 1;
    public static final int TEST_C = 2;
    public static final int TEST_D = 3;

    /**
     * 获取当前应用的版本号  versionCode
     *
     * @return 当前应用的版本号
     */
    public static int getCurrentAppVersionCode(Context mContext) {
        // Stays 0 when the package lookup throws, so a caller cannot tell a failure from a real
        // version code of 0.
        int version = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取屏幕的宽度
     *
     * @return the screen width in pixels
     */
    public static int getPhoneScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 获取屏幕的高度
     *
     * @return the screen height in pixels
     */
    public static int getPhoneScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * dp 转换为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel; e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * AB 测试分组值为 0 时返回 true
     */
    public static boolean amberAbTestIsB(Context context) {
        return BaseCommonSharePreference.getABTestIsB(context) == 0;
    }

    /**
     * ABC 测试分组，未初始化(-1)时随机分配 0~2 并保存
     */
    public static int amberABCTest(Context context) {
        // nextInt(3) draws 0, 1 or 2, the same values as TEST_A to TEST_C; the draw is saved, so
        // the next call takes the read path below.
        if(BaseCommonSharePreference.getUserTestType(context) == -1) {
            int abcTest = new Random().nextInt(3);
            BaseCommonSharePreference.setUserTestType(context, abcTest);
            return abcTest;
        }
        return BaseCommonSharePreference.getUserTestType(context);
    }

    /**
     * ABCD 测试分组，未初始化(-1)时随机分配 0~3 并保存
     */
    public static int amberABCDTest(Context context) {
        if(BaseCommonSharePreference.getABCDTestType(context) == -1) {
            // nextInt(4) draws 0 to 3, matching TEST_A to TEST_D, and is saved before it is
            // returned.
            int abcTest = new Random().nextInt(4);
            BaseCommonSharePreference.setABCDTestType(context, abcTest);
            return abcTest;
        }
        return BaseCommonSharePreference.getABCDTestType(context);
    }

    /**
     * 获取进程名字
     * @param cxt context
     * @param pid 进程 id
     * @return 进程名，找不到时为 null
     */
    public static String getProcessName(Context cxt, int pid) {
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            // A null list returns null at once; a pid with no matching entry, or any exception,
            // also ends in null.
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            // Linear scan that stops at the first process whose pid matches.
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }
}
