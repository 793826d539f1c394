/*
 * Reacts to an AQI reply: when pushes are on and the parsed level is above 2, it loads a news item
 * on the main thread, then posts the AQI notification and may show an AQI pop window. News loads
 * through PopCacheManager with only a weak reference, so the listener stays alive in a static set
 * until one of its callbacks removes it. One news item picked at random is cached under
 * "aqi_pop_window". The pop window needs the app in the background, overlay permission and no
 * warning or alert window on screen. Each AqiPopManager is its window's click listener; both
 * clicks cancel the AQI notification.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.entity.News;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.AppStatusTracker;
import weather.forecast.widget.weatherandclock.common.details.current.AqiRequestUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils.AqiResourceUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.FloatingWindowManager;
import weather.forecast.widget.weatherandclock.common.push.PushConstant;
import weather.forecast.widget.weatherandclock.common.push.listener.PopWindowClickListener;
import weather.forecast.widget.weatherandclock.common.push.widget.PopAlertWindow;
import weather.forecast.widget.weatherandclock.common.warn.core.PopWarningView;

public class AqiPopManager implements PopWindowClickListener {
    /**
     * Collections.synchronizedSet makes each add and remove atomic across threads. Entries leave
     * only in sendNotification, so a request that never calls back stays here.
     */
    private static final Set<IGetNewsListener> sPendingListeners =
            Collections.synchronizedSet(new HashSet<IGetNewsListener>());

    /**
     * Raises the alert for a fresh AQI reply whose index is above "moderate" (over 100), unless
     * pushes are switched off in settings.
     */
    public static void alertOnBadAqi(@NonNull final Context context, String reply) {
        // True means the user has turned pushes off, so the reply is not even parsed.
        if (MulPreference.getUserClosePushOrNot(context)) {
            return;
        }
        AqiRequestUtils.parseAqiDataJson(context, reply, new AqiRequestUtils.AqiRequestListener() {
            @Override
            public void onSuccess(final AqiEntity aqiEntity) {
                if (AqiResourceUtils.getAqiLevel(aqiEntity.aqi) > 2) {
                    // The news and the window need the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh AqiPopManager each time; it becomes the click listener of
                            // any window it creates.
                            new AqiPopManager().requestNews(context, aqiEntity);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String des) {
            }
        });
    }

    /**
     * Overlay permission as reported by FloatingWindowManager.
     */
    public boolean permissionCheck(@NonNull Context context) {
        return FloatingWindowManager.canDrawOverlayViews(context);
    }

    /**
     * 提供给外部调用的接口方法
     *
     * @param context   Context
     * @param aqiEntity AqiEntity
     */
    public void requestNews(@NonNull Context context, @Nullable final AqiEntity aqiEntity) {
        IGetNewsListener iGetNewsListener = new IGetNewsListenerImpl(context, aqiEntity);
        // The listener is held strongly in sPendingListeners until its request ends.
        sPendingListeners.add(iGetNewsListener);
        // PopCacheManager gets only this weak reference; the strong one is in sPendingListeners.
        WeakReference<IGetNewsListener> weakReference = new WeakReference<>(iGetNewsListener);
        PopCacheManager.getInstance().loadNews(context, weakReference);
    }

    private class IGetNewsListenerImpl implements IGetNewsListener {
        private Context context;
        private AqiEntity aqiEntity;


        IGetNewsListenerImpl(Context context, AqiEntity aqiEntity) {
            this.context = context;
            this.aqiEntity = aqiEntity;
        }

        @Override
        public void onGetNewsSuccess(List<News> list) {
            // A null or empty list caches no news, but the notification is still sent.
            if (list != null && list.size() > 0) {
                Random random = new Random();
                // nextInt(size) returns 0 to size-1, e.g. 0 to 4 for five items.
                int i = random.nextInt(list.size());
                PopCacheManager.getInstance().putNews("aqi_pop_window", list.get(i));
            }

            sendNotification();
        }

        @Override
        public void onGetNewsError() {
            sendNotification();
        }

        void sendNotification() {
            // Removed first, so the listener is released even when aqiEntity is null.
            sPendingListeners.remove(this);
            // requestNews accepts a null entity; then neither the notification nor the window
            // appears.
            if (aqiEntity == null) {
                return;
            }

            AqiNotificationHelper notificationHelper = new AqiNotificationHelper();
            notificationHelper.pushNotification(context, aqiEntity);

            // The pop window is only used while the app is not in the foreground, and only with
            // the overlay permission (without it the window manager refuses the overlay).
            if (!AppStatusTracker.getInstance().isForeground() && permissionCheck(context)) {

                PopAlertWindow alertWindow;
                AqiPopWindow aqiPopWindow;
                PopWarningView warningView;

                // Each cached view is cast only when it has the expected type; a missing or other
                // view counts as null.
                View view_aler = PopCacheManager.getInstance().getPopWindow("alert_pop_window");
                if (view_aler instanceof PopAlertWindow) {
                    alertWindow = (PopAlertWindow) view_aler;
                } else {
                    alertWindow = null;
                }

                View view_aqi = PopCacheManager.getInstance().getPopWindow("aqi_pop_window");
                if (view_aqi instanceof AqiPopWindow) {
                    aqiPopWindow = (AqiPopWindow) view_aqi;
                } else {
                    aqiPopWindow = null;
                }

                View view_warn = PopCacheManager.getInstance().getPopWindow("warning_pop_window");
                if (view_warn instanceof PopWarningView) {
                    warningView = (PopWarningView) view_warn;
                } else {
                    warningView = null;
                }

                // The AQI window shows only when the warning and alert windows are absent or
                // already removed; otherwise the alert is only the notification.
                if ((warningView == null || warningView.isHasRemoved()) && (alertWindow == null || alertWindow.isHasRemoved())) {

                    // The first window is created and cached so later alerts reuse it.
                    if (aqiPopWindow == null) {
                        aqiPopWindow = new AqiPopWindow(context, AqiPopManager.this);

                        PopCacheManager.getInstance().putPopWindow("aqi_pop_window", aqiPopWindow);

                    } else {
                        // A reused window still on screen is closed first, then shown again with
                        // the new entity.
                        if (!aqiPopWindow.isHasRemoved()) {
                            aqiPopWindow.closePopWindow();
                        }
                    }
                    aqiPopWindow.showPopWindow(aqiEntity);
                }
            }
        }
    }


    @Override
    public void onWeatherDetailClick(Context context) {

        // Detail and close clicks both cancel the notification posted under AQI_PUSH_ID.
        dismissWeatherAlertNotification(context, PushConstant.AQI_PUSH_ID);

    }

    @Override
    public void onCloseClick(Context context) {

        dismissWeatherAlertNotification(context, PushConstant.AQI_PUSH_ID);

    }

    /**
     * Does nothing when the context or the notification manager is null.
     */
    private void dismissWeatherAlertNotification(Context context, int id) {
        if (context != null) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.cancel(id);
            }
        }
    }

}
