/*
 * Holds a title and bitmap for each package name in a map. The remove, flush and getCacheEntry
 * methods synchronize on that map.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.graphics.Bitmap;

import java.util.HashMap;

public class IconCache {
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;

    private final HashMap<String, CacheEntry> mCache = new HashMap<String, CacheEntry>(INITIAL_ICON_CACHE_CAPACITY);

    public static class CacheEntry {
        public Bitmap icon;
        public String title;
    }

    public IconCache() {
    }

    public void remove(String packageName) {
        synchronized (mCache) {
            if (packageName != null) {
                mCache.remove(packageName);
            }
        }
    }

    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /**
     * An existing entry is reused and its fields are overwritten, so a CacheEntry obtained earlier
     * from getCacheEntry sees the new title and icon.
     */
    public void addToCache(String packageName, String title, Bitmap icon) {
        CacheEntry entry = mCache.get(packageName);
        if (entry == null) {
            entry = new CacheEntry();
        }
        mCache.put(packageName, entry);

        entry.title = title;
        entry.icon = icon;
    }

    public CacheEntry getCacheEntry(String packageName) {
        synchronized (mCache) {
            return mCache.get(packageName);
        }
    }
}
