/*
 * Single process-wide gate that decides which pop window may start. One PopTask records the active
 * pop's type, status and start timestamp, and every access to it is synchronized on LOCK. A
 * request starts its window when nothing is processing or when its level is at least that of the
 * current one, and the timestamp goes to the component as "popFlag". Components report their show
 * and close back, and dismissPopWindow resets the task only for the matching type.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import weather.forecast.widget.weatherandclock.fwindow.api.FloatWindowService;

public class PopManager {

    private static PopManager INSTANCE;
    private static final Object LOCK = new Object();

    private final PopTask popTask = new PopTask();

    public static PopManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new PopManager();
                }
            }
        }

        return INSTANCE;
    }

    void onComponentClose(BaseWindowComponent component) {
        synchronized (LOCK) {
            popTask.onComponentClose(component);
        }
    }

    void onComponentShow(BaseWindowComponent component) {
        synchronized (LOCK) {
            popTask.onComponentShow(component);
        }
    }

    public void showPopWindow(Context context, PopType type, Parcelable data) {
        synchronized (LOCK) {
            // With an AQI pop active (level 1), a WARNING request (3) starts; with a WARNING
            // active, an AQI request is dropped; equal levels also start.
            if (!popTask.isProcessing() || popTask.getType().level <= type.level) {
                startComponent(context, type, data);
            }
        }
    }

    private void startComponent(Context context, PopType type, Parcelable data) {
        // Returns before touching the task, so the current state stays as it was.
        if (AmberAdBlocker.hasPayForBlockerAd(context)) {
            return;
        }

        Intent intent = null;
        // NONE matches no case, leaves intent null and starts nothing.
        switch (type) {
            case WEATHER_CONDITION:
                intent = new Intent(context, WeatherChangeWindow.class);
                break;

            case AQI:
                intent = new Intent(context, AqiWindow.class);
                break;

            case WARNING:
                intent = new Intent(context, WarningWindow.class);
                break;
        }

        if (intent != null) {
            popTask.changeStatus(1);
            popTask.setType(type);
            popTask.setTimeStamp(System.currentTimeMillis());

            intent.putExtra("popData", data);
            intent.putExtra("popFlag", popTask.getTimeStamp());
            FloatWindowService.startComponent(context, intent);
        }
    }

    public void dismissPopWindow(PopType type) {
        synchronized (LOCK) {
            if (popTask.getType() == type) {
                popTask.reset();
            }
        }
    }

    public enum PopType {
        NONE(0),
        AQI(1),
        WEATHER_CONDITION(2),
        WARNING(3);

        int level;

        PopType(int level) {
            this.level = level;
        }
    }

}
