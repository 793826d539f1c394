/*
 * Shows weather alerts as a pop window or a notification, after checking overlay permission and
 * push expiry. When no news item is cached under "alert_pop_window", showWeatherAlert starts a
 * news request, and the request's listener shows the alert once an answer arrives. Otherwise the
 * window is shown at once. Pop windows are reused through PopCacheManager under that same key.
 * Each pop-window show sends a statistics event and resets the stored show time to 0, and either
 * tap on the window cancels the notification whose id is the current city id.
 */
package weather.forecast.widget.weatherandclock.common.push.core;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.entity.News;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.FloatingWindowManager;
import weather.forecast.widget.weatherandclock.common.push.PushPreference;
import weather.forecast.widget.weatherandclock.common.push.PushWeatherData;
import weather.forecast.widget.weatherandclock.common.push.WeatherConditionPush;
import weather.forecast.widget.weatherandclock.common.push.impl.IWeather;
import weather.forecast.widget.weatherandclock.common.push.listener.PopWindowClickListener;
import weather.forecast.widget.weatherandclock.common.push.widget.PopAlertWindow;

@Deprecated
public class WeatherAlertManager implements IWeather, PopWindowClickListener {
    /**
     * The loader only gets a weak reference, so the listeners are held here. The synchronized
     * wrapper lets a callback on another thread remove its entry while a new request adds one.
     */
    private static final Set<IGetNewsListener> sPendingListeners =
            Collections.synchronizedSet(new HashSet<IGetNewsListener>());

    @Override
    public boolean permissionCheck(@NonNull Context context) {
        // Alerts can pop up only when the app may draw overlay views, and the result is exactly
        // that check.
        if (FloatingWindowManager.canDrawOverlayViews(context)) {
            return true;
        }

        return false;
    }

    @Override
    public void requestNews(@NonNull Context context, @Nullable WeatherConditionPush weatherConditionPush, int type) {
        // The new listener is held strongly in sPendingListeners until its request ends.
        IGetNewsListener listener = new IGetNewsListenerImpl(context, weatherConditionPush, type);
        sPendingListeners.add(listener);
        PopCacheManager.getInstance().loadNews(context,
                new WeakReference<IGetNewsListener>(listener));
    }

    @Override
    public boolean checkWeatherAlertOverDue(long pushTime) {
        long nowTime = System.currentTimeMillis();
        // The test is strictly greater: a push exactly 3,600,000 ms old is not overdue, while one
        // sent 90 minutes ago (5,400,000 ms) is.
        return nowTime - pushTime > WeatherAlertConstant.PUSH_OVERDUE_TIME_MILS;
    }

    @Override
    public void showWeatherAlert(Context context, WeatherConditionPush weatherConditionPush) {
        // A cached news item decides the path: with none, news is fetched first and the listener
        // shows the alert; with one, the alert is shown now.
        News news = PopCacheManager.getInstance().getNews("alert_pop_window");
        if (news == null) {
            PushPreference.saveWeatherConditionShowTime(context, 0L);
            requestNews(context, weatherConditionPush, WeatherAlertConstant.SHOW_TYPE_POP_WINDOW);
        } else {
            // The cached view is reused only if it is a PopAlertWindow; any other view, or null,
            // leads to a new window that is created and cached.
            PopAlertWindow popAlertWindow = null;
            View view = PopCacheManager.getInstance().getPopWindow("alert_pop_window");
            if (view instanceof PopAlertWindow) {
                popAlertWindow = (PopAlertWindow) view;
            }

            if (popAlertWindow == null) {
                popAlertWindow = new PopAlertWindow(context, this);
                PopCacheManager.getInstance().putPopWindow("alert_pop_window", popAlertWindow);
            } else {
                // A reused window that is still attached (isHasRemoved false) is closed first,
                // then shown again with the new data.
                if (!popAlertWindow.isHasRemoved()) {
                    popAlertWindow.closePopWindow();
                }
            }

            PushWeatherData pushWeatherData = weatherConditionPush.getPushWeatherData();
            popAlertWindow.showPopWindow(pushWeatherData);
            // The event is sent before the show time is reset, because sendPopShowEvent measures
            // its gap from that stored value.
            sendPopShowEvent(context, pushWeatherData.getWeatherType());
            PushPreference.saveWeatherConditionShowTime(context, 0L);
        }
    }

    private void sendPopShowEvent(Context context, int type) {
        long showTime = PushPreference.getWeatherConditionShowTime(context);
        News news = PopCacheManager.getInstance().getNews("alert_pop_window");
        String isNewsExist = "false";
        if (news != null) {
            isNewsExist = "true";
        }

        HashMap<String, String> map = new HashMap<>();
        // time_gap is the current time minus the stored show time; when that stored value is 0,
        // the gap equals the current epoch milliseconds.
        map.put("time_gap", String.valueOf(System.currentTimeMillis() - showTime));
        map.put("hasNews", isNewsExist);
        map.put("change_type", String.valueOf(type));
        StatisticalManager.getInstance().sendAllEvent(context, "change_1h_float_show", map);
    }

    @Override
    public void dismissWeatherAlertNotification(Context context, int id) {
        // A null context or a missing notification service leaves the notification untouched.
        if (context != null) {
            NotificationManager nManager = ((NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE));
            if (nManager != null) {
                nManager.cancel(id);
            }
        }
    }

    @Override
    public void onWeatherDetailClick(Context context) {
        // Both click handlers cancel the notification whose id is the current city's id, so
        // cancelling only reaches a notification posted under that id.
        CityDataManager cityDataManager = new CityDataManager(context);
        this.dismissWeatherAlertNotification(context, cityDataManager.getCurrentCityId());
    }

    @Override
    public void onCloseClick(Context context) {
        CityDataManager cityDataManager = new CityDataManager(context);
        this.dismissWeatherAlertNotification(context, cityDataManager.getCurrentCityId());
    }

    /**
     * Carries the request's context, push and display type until the news answer arrives. As an
     * inner class it also keeps the manager reachable as the pop window's click listener.
     */
    private class IGetNewsListenerImpl implements IGetNewsListener {
        private Context context;
        private WeatherConditionPush weatherConditionPush;
        private int type;

        IGetNewsListenerImpl(Context context, WeatherConditionPush weatherConditionPush, int type) {
            this.context = context;
            this.weatherConditionPush = weatherConditionPush;
            this.type = type;
        }

        @Override
        public void onGetNewsSuccess(List<News> newsList) {
            // A null or empty list caches nothing, but the alert is still delivered below.
            if (newsList != null && newsList.size() > 0) {
                Random random = new Random();
                // Picks one item at random: for five items, nextInt(5) gives an index from 0 to 4.
                int index = random.nextInt(newsList.size());
                PopCacheManager.getInstance().putNews("alert_pop_window", newsList.get(index));
            }

            sendNotification();
        }

        @Override
        public void onGetNewsError() {
            sendNotification();
        }

        public void sendNotification() {
            // Removing the entry first drops the strong reference, so the listener can be
            // collected once this call returns.
            sPendingListeners.remove(this);
            if (weatherConditionPush != null) {
                // Type 0 posts a notification and type 1 shows the pop window. A null push or any
                // other type only clears the pending entry.
                if (type == WeatherAlertConstant.SHOW_TYPE_NOTIFICATION) {
                    PushWeatherData pushWeatherData = weatherConditionPush.getPushWeatherData();
                    this.weatherConditionPush.pushNotification(context, pushWeatherData);
                } else if (type == WeatherAlertConstant.SHOW_TYPE_POP_WINDOW) {
                    // Same reuse-or-create and close-before-show steps as showWeatherAlert, with
                    // WeatherAlertManager.this as the click listener.
                    PopAlertWindow popAlertWindow = null;
                    View view = PopCacheManager.getInstance().getPopWindow("alert_pop_window");
                    if (view instanceof PopAlertWindow) {
                        popAlertWindow = (PopAlertWindow) view;
                    }

                    if (popAlertWindow == null) {
                        popAlertWindow = new PopAlertWindow(context, WeatherAlertManager.this);
                        PopCacheManager.getInstance().putPopWindow("alert_pop_window", popAlertWindow);
                    } else {
                        if (!popAlertWindow.isHasRemoved()) {
                            popAlertWindow.closePopWindow();
                        }
                    }

                    PushWeatherData pushWeatherData = weatherConditionPush.getPushWeatherData();
                    popAlertWindow.showPopWindow(pushWeatherData);
                    sendPopShowEvent(context, pushWeatherData.getWeatherType());
                    PushPreference.saveWeatherConditionShowTime(context, 0L);
                }
            }
        }
    }
}
