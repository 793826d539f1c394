/*
 * Shows the warning overlay and reacts to its clicks, reusing the PopWarningView cached in
 * PopCacheManager under "warning_pop_window" and acting as its click listener. Both the detail
 * click and the close click cancel the notification whose id is the current city's id.
 */
package weather.forecast.widget.weatherandclock.common.warn.core;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.push.listener.PopWindowClickListener;
import weather.forecast.widget.weatherandclock.common.warn.entity.WarningInfo;
import weather.forecast.widget.weatherandclock.common.warn.pres.WarningPreferences;

public class WeatherWarningWindowManager implements PopWindowClickListener {

    public void showFloatWindow(Context context, WarningInfo info) {
        // The stored show-pop flag is set to false each time a window is shown.
        WarningPreferences.saveIsShowWaringPop(context, false);
        View popView = PopCacheManager.getInstance().getPopWindow("warning_pop_window");
        PopWarningView popWarningView = (PopWarningView) popView;
        // With no cached view, one is built with this manager as listener and then cached. If a
        // cached view is still attached, it is closed first so showPopWindow never adds an
        // attached view twice.
        if (popWarningView == null) {
            popWarningView = new PopWarningView(context, this);
            PopCacheManager.getInstance().putPopWindow("warning_pop_window", popWarningView);
        } else {
            if (!popWarningView.isHasRemoved()) {
                popWarningView.closePopWindow();
            }
        }
        popWarningView.showPopWindow(info);

    }

    @Override
    public void onWeatherDetailClick(Context context) {
      dismissNotification(context);
    }

    /**
     * Cancels the notification numbered by CityDataManager's current city id; does nothing if the
     * context or the NotificationManager is null.
     */
    private void dismissNotification(Context context) {
        if (context != null) {
            CityDataManager cityDataManager = new CityDataManager(context);
            NotificationManager  nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.cancel(cityDataManager.getCurrentCityId());
            }
        }
    }

    @Override
    public void onCloseClick(Context context) {
        dismissNotification(context);
    }


}
