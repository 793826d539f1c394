/*
 * Carries one package for the task manager. Its name is fixed at construction, pids are appended
 * as processes are found, and the memory total is set afterwards. The second constructor also puts
 * the app's label into the shared IconCache.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A running package as TaskManager lists it: its name, the pids it runs under and its memory in
 * bytes.
 */
public class AppInfo {

    private final String packageName;
    /**
     * Pids are kept in the order they were added; duplicates are not filtered.
     */
    private final List<Integer> pidList = new ArrayList<>();
    /**
     * 0 until setRamSize is called.
     */
    private long ramSize;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * For an installed package; its label goes to the icon cache when withTitle is set and the
     * cache does not hold it yet.
     */
    public AppInfo(Context context, PackageInfo packageInfo, IconCache iconCache, boolean withTitle) {
        this(packageInfo.packageName);
        // The label is loaded only when asked for, when there is a cache, when the cache has no
        // entry yet and when the package has application info, so an existing entry is never
        // overwritten.
        if (withTitle && iconCache != null && iconCache.getCacheEntry(packageName) == null
                && packageInfo.applicationInfo != null) {
            // loadLabel returns a CharSequence, which String.valueOf flattens to a String; the
            // third argument is null.
            iconCache.addToCache(packageName,
                    String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager())), null);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Integer> getPidList() {
        return pidList;
    }

    public void addPid(int pid) {
        pidList.add(pid);
    }

    public long getRamSize() {
        return ramSize;
    }

    public void setRamSize(long ramSize) {
        this.ramSize = ramSize;
    }
}
