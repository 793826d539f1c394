/*
 * Process-wide cache of one news item per pop-window key, plus a pass-through request to the news
 * library. Access to the map is synchronized on the instance, and putNews replaces any item
 * already stored under the key.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.entity.News;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PopNewsManager {

    private static PopNewsManager INSTANCE;

    public static final String KEY_AQI_POP_WINDOW = "aqi_pop_window";
    public static final String KEY_ALERT_POP_WINDOW = "alert_pop_window";
    public static final String KEY_WARNING_POP_WINDOW = "warning_pop_window";
    public static final String KEY_NEWS_PUSH_WINDOW = "news_push_window";

    /**
     * Keys are the KEY_ constants; readers such as BaseWindowComponent.fillNews remove an item
     * after reading it.
     */
    private Map<String, News> mPopNewsMap = new HashMap<>();

    public static PopNewsManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PopNewsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PopNewsManager();
                }
            }
        }

        return INSTANCE;
    }

    public void requestNews(Context context, WeakReference<IGetNewsListener> listener) {
        // The weak reference is read once here; if its target was already collected, null is
        // passed as the listener.
        NewsManager.getInstance().getNews(context, listener.get());
    }

    public News getNews(String from) {
        synchronized (this) {
            // Returns null when nothing is stored under the key.
            return mPopNewsMap.get(from);
        }
    }

    public void putNews(String from, @NonNull News news) {
        synchronized (this) {
            mPopNewsMap.put(from, news);
        }
    }

    public void removeNews(String from) {
        synchronized (this) {
            if (mPopNewsMap != null) {
                mPopNewsMap.remove(from);
            }
        }
    }
}
