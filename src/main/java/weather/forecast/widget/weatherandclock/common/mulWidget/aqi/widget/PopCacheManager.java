/*
 * Holds a process-wide store, reached through getInstance, that keeps pop-up Views and News items
 * in two maps keyed by a pop type string such as the KEY_ constants, plus one current pop
 * component name. Callers put and get entries per type. removeCache drops both the View and the
 * News for a type, and resetPopComponent clears the component name. loadNews just forwards the
 * request to NewsManager with whatever listener the weak reference still holds.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.entity.News;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class PopCacheManager {
    private static PopCacheManager INSTANCE;

    private PopCacheManager() {
    }

    public static final String KEY_WARNING_POP_WINDOW = "warning_pop_window";
    public static final String KEY_ALERT_POP_WINDOW = "alert_pop_window";
    public static final String KEY_AQI_POP_WINDOW = "aqi_pop_window";

    /**
     * Creation is double-checked: the lock is taken only while no instance exists, and the inner
     * check stops two threads that passed the outer one from each creating an instance.
     */
    public static PopCacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PopCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PopCacheManager();
                }
            }
        }

        return INSTANCE;
    }

    private Map<String, View> mPopWindowMap = new HashMap<>();
    private Map<String, News> mPopNewsMap = new HashMap<>();

    /**
     * Holds the current pop component name. It is null before any set and after resetPopComponent.
     */
    private String mPopWindow;

    public News getNews(String popType) {
        return mPopNewsMap.get(popType);
    }

    public void putNews(String popType, @NonNull News news) {
        synchronized (PopCacheManager.this) {
            // A later put for the same type replaces the earlier News. The same holds for
            // putPopWindow.
            mPopNewsMap.put(popType, news);
        }
    }

    public void setPopComponent(String popComponent) {
        synchronized (PopCacheManager.this) {
            mPopWindow = popComponent;
        }
    }

    public void resetPopComponent() {
        synchronized (PopCacheManager.this) {
            mPopWindow = null;
        }
    }

    public String getPopComponent() {
        synchronized (PopCacheManager.this) {
            return mPopWindow;
        }
    }

    public void putPopWindow(String type, View popWindow) {
        synchronized (PopCacheManager.this) {
            mPopWindowMap.put(type, popWindow);
        }
    }

    public View getPopWindow(String popType) {
        return mPopWindowMap.get(popType);
    }

    //加载新闻
    public void loadNews(Context context, WeakReference<IGetNewsListener> weakReference) {
        // weakReference.get() returns null once the listener has been collected, and that null is
        // passed on unchanged.
        NewsManager.getInstance().getNews(context, weakReference.get());
    }

    public void removeNews(String popType) {
        if (null != mPopNewsMap) {
            mPopNewsMap.remove(popType);
        }
    }

    public void removePopWindow(String popType) {
        if (null != mPopWindowMap) {
            mPopWindowMap.remove(popType);
        }
    }

    public void removeCache(String popType) {
        // Removing a type that has no entry leaves the maps unchanged.
        removePopWindow(popType);
        removeNews(popType);
    }

}
