/*
 * Contract for the alert flow: a permission check, a news request with a display type, an expiry
 * test on a push time in milliseconds, showing an alert, and cancelling a notification by id.
 */
package weather.forecast.widget.weatherandclock.common.push.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import weather.forecast.widget.weatherandclock.common.push.WeatherConditionPush;

@Deprecated
public interface IWeather {
    boolean permissionCheck(@NonNull Context context);

    void requestNews(@NonNull Context context, @Nullable WeatherConditionPush weatherConditionPush, int type);

    boolean checkWeatherAlertOverDue(long pushTime);

    void showWeatherAlert(Context context, WeatherConditionPush weatherConditionPush);

    void dismissWeatherAlertNotification(Context context, int alertId);
}
