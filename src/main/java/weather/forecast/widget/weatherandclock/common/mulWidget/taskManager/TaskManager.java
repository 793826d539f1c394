/*
 * Finds running apps and kills them to free memory. getRunningApp gathers raw entries from running
 * processes and running services. listRunningTasks and getRunningPackageNames refresh the
 * launcher-app list and drop the caller's own package; when asked, they also drop anything that
 * isn't a launchable app or is on the built-in or stored ignore lists, then merge duplicates.
 * autoKillTasks takes the filtered list, spares the default home app, white-listed packages and
 * this app, kills the rest through ActivityManager and reports progress to a registered listener.
 * getInstance hands out one shared instance, and the two listing methods share a static lock
 * because both rewrite the launcher list.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weather.forecast.widget.weatherandclock.common.R;

public class TaskManager {

    private ActivityManager activityManager;

    private PackageManager packageManager;

    /**
     * Static lock held by both listing methods, so concurrent calls can't interleave their
     * rewrites of launcherApps.
     */
    private static Object mLocker = new Object();

    private static final String TAG = "TaskManager";

    public static int nKilledCount;

    /**
     * Single instance, created lazily by getInstance without any lock.
     */
    public static TaskManager taskManager;

    private CachedList mIgnoreList;

    private Context mContext;

    private CachedList mWhiteList;

    public ProgressListener listener;

    public interface TaskListEventListener {
        void onTaskListed(AppInfo taskInfo);
    }

    /**
     * Package names always treated as ignorable. isDefaultIgnoreTask compares against them
     * case-insensitively, and they are filtered out alongside the stored ignore list.
     */
    private static String[] DefaultIgnoreList = new String[]{
            "com.android.providers.im",
            "com.android.htcdialer",
            "com.android.alarmclock",
            "com.nuance.android.vsuite.vsuiteapp",
            "com.spritemobile.backup.semc2",
    };

    /**
     * Activities that answer MAIN with the LAUNCHER category. The list is empty until
     * initLauncherApps runs, so isLauncherApp answers false for everything before then.
     */
    private List<ResolveInfo> launcherApps = new ArrayList<ResolveInfo>();

    /**
     * Replaces the cached list with a fresh query each time a listing method runs, so newly
     * installed or removed apps are picked up.
     */
    public void initLauncherApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = mContext.getPackageManager();
        launcherApps = pm.queryIntentActivities(intent, 0);
    }

    /**
     * The first call builds both persisted lists on the application context and builds the
     * instance on the given context. Later calls only swap mContext, so the ActivityManager and
     * PackageManager taken from the first context stay in use.
     */
    public static TaskManager getInstance(Context context) {
        if (taskManager == null) {
            CachedList ignoreList = new CachedList(context.getApplicationContext(), "IgnoreList");
            CachedList whiteList = new CachedList(context.getApplicationContext(), "WhiteList", R.array.default_white_list);
            taskManager = new TaskManager(context, ignoreList, whiteList);
        } else {
            taskManager.init(context);
        }
        return taskManager;
    }

    public TaskManager(Context context, CachedList ignoreList, CachedList whiteList) {
        mContext = context;
        mIgnoreList = ignoreList;
        mWhiteList = whiteList;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Linear scan over the cached launcher activities; a package with several launcher activities
     * matches on its first one.
     */
    public boolean isLauncherApp(String app) {
        boolean result = false;
        for (ResolveInfo resolveInfo : launcherApps) {
            if (app.equals(resolveInfo.activityInfo.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isDefaultIgnoreTask(String taskName) {
        boolean ret = false;
        for (int i = 0; i < DefaultIgnoreList.length; i++) {
            if (DefaultIgnoreList[i].equalsIgnoreCase(taskName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * True only for this app's own package, which lets autoKillTasks skip its caller.
     */
    public boolean isCurrentTask(String pkgName) {
        boolean ret = false;

        if (pkgName.equals(mContext.getPackageName())) {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns the distinct package names of running processes and services. With ignoreForeGround
     * true it drops this app, non-launcher packages and ignored ones. With false the filter step
     * is skipped and every non-null name is kept. Names are used as HashMap keys only to remove
     * duplicates, so the order of the result is not defined.
     */
    @SuppressWarnings("unchecked")
    public List<String> getRunningPackageNames(boolean ignoreForeGround) {
        synchronized (mLocker) {
            initLauncherApps();
            List<AppInfo> allInfos = this.getRunningApp(mContext, ignoreForeGround);
            Map appList = new HashMap();
            Iterator<AppInfo> iter = allInfos.iterator();

            while (iter.hasNext()) {
                AppInfo info = iter.next();
                String name = info.getPackageName();
                if (ignoreForeGround && mContext.getPackageName().equals(name)) {
                    continue;
                }

                if (name == null) {
                    continue;
                }

                if (!isLauncherApp(name) || isDefaultIgnoreTask(name) || mIgnoreList.exists(name)) {
                    if (ignoreForeGround) {
                        continue;
                    }
                }

                appList.put(name, "");
            }
            return new ArrayList(appList.keySet());
        }
    }

    /**
     * Builds one AppInfo per package, with memory summed across that package's raw entries.
     * Example: a process and a service from the same package, measured at 12 MB and 3 MB, first
     * add an entry of 12 MB, then the second raises it to 15 MB. An entry that measures 0 is not
     * added. A failed package lookup skips only that entry.
     */
    public ArrayList<AppInfo> listRunningTasks(boolean onlyAppTasks, IconCache iconCache) {
        synchronized (mLocker) {
            initLauncherApps();

            ArrayList<AppInfo> retList = new ArrayList<AppInfo>();
            PackageManager pm = mContext.getPackageManager();
            List<AppInfo> allInfos = this.getRunningApp(mContext, onlyAppTasks);
            Iterator<AppInfo> iter = allInfos.iterator();

            while (iter.hasNext()) {
                AppInfo info = iter.next();

                String name = info.getPackageName();
                if (onlyAppTasks && mContext.getPackageName().equals(name)) {
                    continue;
                }

                if (name == null) {
                    continue;
                }

                if (!isLauncherApp(name) || isDefaultIgnoreTask(name) || mIgnoreList.exists(name)) {

                    if (onlyAppTasks) {
                        continue;
                    }
                }

                try {

                    PackageInfo packageInfo = pm.getPackageInfo(name, PackageManager.GET_PERMISSIONS);
                    AppInfo taskInfo = new AppInfo(mContext, packageInfo, iconCache, true);
                    // Only the first pid of each raw entry is measured; getMemorySizeByPid returns
                    // bytes.
                    taskInfo.setRamSize(Utils.getMemorySizeByPid(mContext, (Integer) info.getPidList().get(0)));
                    taskInfo.addPid((Integer) info.getPidList().get(0));

                    boolean isNew = true;
                    for (AppInfo it : retList) {
                        if (it.getPackageName().equals(taskInfo.getPackageName())) {
                            isNew = false;
                            it.setRamSize(it.getRamSize() + taskInfo.getRamSize());
                        }
                    }
                    if (isNew) {
                        if (taskInfo.getRamSize() != 0) {
                            retList.add(taskInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return retList;
        }
    }

    /**
     * Scans the preferred-activity filters for MAIN with both the HOME and DEFAULT categories. It
     * returns the first match's package, or null when no default home is set.
     */
    private String getPacakgeNameOfDefaultHome() {
        final PackageManager pm = mContext.getPackageManager();
        final List<IntentFilter> filters = new ArrayList<IntentFilter>();
        final List<ComponentName> activities = new ArrayList<ComponentName>();
        pm.getPreferredActivities(filters, activities, null);
        String pkgName = null;
        for (int i = 0; i < activities.size(); ++i) {
            IntentFilter filter = filters.get(i);
            if (filter.hasAction(Intent.ACTION_MAIN)) {
                if (filter.hasCategory(Intent.CATEGORY_HOME)) {
                    if (filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                        ComponentName activity = activities.get(i);
                        pkgName = activity.getPackageName();
                        break;
                    }
                }
            }
        }
        return pkgName;
    }

    /**
     * Returns {number killed, total bytes freed}, where the bytes are the sizes measured while
     * listing. The listener gets the 1-based position of every task, skipped ones included, so
     * progress always reaches the list size.
     */
    public long[] autoKillTasks() {
        String home = getPacakgeNameOfDefaultHome();
        List<AppInfo> taskList = listRunningTasks(true, new IconCache());
        long[] nKilled = new long[]{0, 0};

        PackageManager pm = mContext.getPackageManager();
        for (int i = 0; i < taskList.size(); i++) {
            AppInfo appInfo = taskList.get(i);
            if (listener != null) {
                listener.updateTaskCount(i + 1);
            }
            String name = appInfo.getPackageName();
            // The home app, white-listed packages and this app are spared; the home check is
            // skipped when no default home is set.
            if (home != null && home.equals(name)) {
                continue;
            }
            if (mWhiteList.exists(name)) {
                continue;
            }
            if (isCurrentTask(name)) {
                continue;
            }
            killTask(mContext, appInfo.getPackageName());
            nKilled[0]++;
            nKilled[1] += appInfo.getRamSize();
        }
        System.gc();
        return nKilled;
    }

    public void killTask(Context aContext, String packageName) {
        // Stops the whole package through ActivityManager.restartPackage.
        activityManager.restartPackage(packageName);
    }

    public void registerProgressListener(ProgressListener progressListener) {
        listener = progressListener;
    }

    /**
     * Clears the listener, so later autoKillTasks runs report no progress.
     */
    public void unregisterProgressListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface ProgressListener {
        public void updateTaskCount(int count);
    }

    public interface AutoKillEventListener {
        public void showAutoKillNotice(int memoryRelease);
    }

    /**
     * Builds a kill -9 command for the pid, passes it with "/" to Shell.execute and logs the
     * returned text; an IOException is only printed.
     */
    private void killPkgByShell(int pid) {
        String[] cmd = new String[]{
                "kill", "-9", String.valueOf(pid)
        };
        try {
            Log.d("wazw", Shell.execute(cmd, "/"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the system's available memory in bytes, read through the instance's ActivityManager.
     */
    public long getAvailableMemory(Context context) {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(mi);

        return mi.availMem;
    }

    /**
     * Collects one entry per running process, named by its process name, then one per running
     * service, named by its component's package; each entry carries its pid. A package can appear
     * many times, and callers merge the duplicates. Because count is Integer.MAX_VALUE, the first
     * loop stops at the end of procList. A null process list just yields no process entries.
     */
    public List<AppInfo> getRunningApp(Context context, boolean onlyAppTasks) {
        List<AppInfo> allInfos = new ArrayList<AppInfo>();
        int count = Integer.MAX_VALUE;
        List<ActivityManager.RunningAppProcessInfo> procList = null;
        ActivityManager localActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager localPackageManager = context.getPackageManager();
        if (localActivityManager != null) {
            procList = localActivityManager.getRunningAppProcesses();
        }
        int i = 0;
        for (; ; ) {
            if (i >= count) {
                break;
            }
            if ((procList != null) && (i < procList.size())) {
                AppInfo proc = new AppInfo(procList.get(i).processName);
                proc.addPid(procList.get(i).pid);
                allInfos.add(proc);
                i++;

                continue;
            }
            break;
        }

        List<ActivityManager.RunningServiceInfo> runningSerInfos = localActivityManager.getRunningServices(count);
        if (runningSerInfos != null) {
            for (ActivityManager.RunningServiceInfo localRunningServiceInfo : runningSerInfos) {
                int pid = localRunningServiceInfo.pid;
                ComponentName service = localRunningServiceInfo.service;
                String packageName = service.getPackageName();
                AppInfo info = new AppInfo(packageName);
                info.addPid(pid);
                allInfos.add(info);
            }
        }

        return allInfos;
    }
}
