/*
 * Keeps the app in the foreground with a custom weather notification and, when this app is the
 * main widget, keeps the locker receivers registered. start launches the service, and onCreate
 * picks the mode. For an app that is not the main widget, it posts the notification once and
 * stops; for the main widget, it creates the LockerReceiverController. Each onStartCommand
 * rebuilds the notification from WeatherData and CityDataManager, marks the service active and
 * returns START_STICKY. When the main widget's service is destroyed, it starts itself again before
 * unregistering the receivers.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.renrafen.lib.applive.AppLiveManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.WeatherConditionID;
import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.locker.LockerReceiverController;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class HeartService extends Service {
    /**
     * True between onStartCommand and onDestroy; shared by all instances since it is static.
     */
    private static boolean isActive = false;
    /**
     * One minute in milliseconds.
     */
    private final long REPEAT_TIME = 1000 * 60 * 1;
    private Context context;
    private LockerReceiverController lockerController;

    public HeartService() {
    }

    /**
     * The from tag names the caller so that a failed start can be traced in the
     * "dev_zh_foreground_error" event.
     */
    public static void start(Context context, String from) {
        Intent i = new Intent(context, HeartService.class);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // On API 26 and later with a target of 26 or more, background starts can throw
        // IllegalStateException, so the failure is reported instead of crashing. A null
        // ApplicationInfo takes the same path; below API 26, start exceptions propagate.
        if (Build.VERSION.SDK_INT >= 26 && (applicationInfo == null || applicationInfo.targetSdkVersion >= 26)) {
            try {
                context.startService(i);
            } catch (Exception e) {
                Map<String, String> map = new HashMap<>();
                map.put("from", from);
                StatisticalManager.getInstance().sendEvent(context, 1, "dev_zh_foreground_error", map);
            }
        } else {
            context.startService(i);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Only the main widget keeps the service alive with receivers; other apps just post the
        // notification and stop.
        if (!WidgetStatusManager.getInstance().isMainWidget()) {
            // 不是主题，就只调用一次前台，自我销毁
            startForeService();
            stopSelf();
        } else {
            if (lockerController == null) {
                lockerController = new LockerReceiverController(context);
            }
            // When registerInOnCreate holds, the receivers are registered once here; otherwise
            // onStartCommand registers them.
            if (registerInOnCreate()) {
                lockerController.startReceiver();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshes the notification on every start command, so calling start again updates the
        // shown weather.
        startForeService();
        isActive = true;
        if (!registerInOnCreate()) {
            try {
                // Registration failures are printed and ignored so the service still returns
                // START_STICKY.
                lockerController.startReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    private void startForeService() {
        try {
            WeatherData weatherData = WeatherData.getInstance();
            CityDataManager cityDataManager = new CityDataManager(context);

            Intent i = new Intent(context, FragmentManagerActivity.class);
            i.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_FORCE_NOTIFICATION);

            // The current city id is the request code, so each city gets its own PendingIntent,
            // and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent intent1 = PendingIntent.getActivity(context, cityDataManager.getCurrentCityId(), i, PendingIntent.FLAG_UPDATE_CURRENT);

            // If the weather cache is not usable yet, it is parsed from stored data before being
            // checked again below.
            if (!weatherData.isCanUse()) {
                WeatherData.getInstance().setContext(context);
                DataHandler.parseData(context);
            }

            RemoteViews remoteViews;
            // Without usable data, the notification falls back to the no-data layout with no
            // values filled in.
            if (weatherData.isCanUse()) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.fore_notification);
                WeatherData.Hour hour = weatherData.getHourForecast().getHour(0);
                WeatherData.Day.DayTime dayTime = weatherData.getDayForecast().getDay(0).getDayTime();
                int temp;
                if (weatherData.isCanUse()) {
                    temp = weatherData.getCurrentConditions().getTemperature();
                } else {
                    temp = hour.getTemperature();
                }

                remoteViews.setTextViewText(R.id.tv_temp, temp + "°");
                remoteViews.setTextViewText(R.id.tv_high, dayTime.getHighTemperature() + "°");
                remoteViews.setTextViewText(R.id.tv_low, dayTime.getLowTemperature() + "°");
                remoteViews.setTextViewText(R.id.tv_text, weatherData.getCurrentConditions().getWeatherText());
                remoteViews.setTextViewText(R.id.tv_address, cityDataManager.getCurrentCityDate().getCityName());

                // The red dot shows the number of new store items only while the store reports
                // something new.
                if (StorePreference.getStoreIsNew(context)) {
                    remoteViews.setViewVisibility(R.id.tv_red_dot, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tv_red_dot, String.valueOf(StorePreference.getStoreNewItemNum(context)));
                } else {
                    remoteViews.setViewVisibility(R.id.tv_red_dot, View.GONE);
                }

                i = new Intent(context, FragmentManagerActivity.class);
                i.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_FORCE_NOTIFICATION_STORE);
                // Adding a fixed offset to the city id gives the store tap a request code
                // different from intent1's, so the two PendingIntents do not replace each other.
                PendingIntent intentStore = PendingIntent.getActivity(context, cityDataManager.getCurrentCityId() + 213, i, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.iv_store, intentStore);

                // The icon comes from the first hourly forecast's icon code and from whether
                // ToolUtils.isLight reports daylight now.
                Boolean isNight = !ToolUtils.isLight(context, System.currentTimeMillis());
                int rid = WeatherConditionID.getWeatherImageId("" + hour.getWeatherIcon(), !isNight);
                remoteViews.setImageViewResource(R.id.iv_icon, rid);

                long lastUpdateTime = MulPreference.getLastUpdateWeatherTime(context);
                Date date = new Date(lastUpdateTime);
                SimpleDateFormat dateFormat;
                // An update at 15:07 shows "03:07PM" in 12-hour mode or "15:07" in 24-hour mode;
                // Locale.US keeps the AM/PM marker in English.
                if (!MulPreference.get24FormatStat(context, 0)) {
                    dateFormat = new SimpleDateFormat("hh:mma", Locale.US);
                } else {
                    dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                }
                remoteViews.setTextViewText(R.id.tv_time, dateFormat.format(date));
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.fore_notification_no_data);
            }

            String channelId = "0x8881";
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.force_noti)
                    .setAutoCancel(false) //设置该Notification为不自动关闭
                    .setContent(remoteViews)
                    .setContentIntent(intent1)
                    .build();

            // Promotes the service to the foreground with this notification, then asks
            // AppLiveManager to close its own front notification.
            startForeground(19434, notification);
            AppLiveManager.getInstance(context).closeFrontNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
        // For the main widget, the service starts itself again through start, then stops this
        // instance's locker receivers.
        if (WidgetStatusManager.getInstance().isMainWidget()) {
            try {
                HeartService.start(context, "HeartService");
                lockerController.stopReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only on API 22 (LOLLIPOP_MR1) when ToolUtils.isHuawei also returns true.
     */
    private boolean registerInOnCreate() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && ToolUtils.isHuawei();
    }
}
