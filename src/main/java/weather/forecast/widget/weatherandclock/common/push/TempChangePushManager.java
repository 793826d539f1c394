/*
 * Decides whether tomorrow's forecast high or low differs enough from today's to warrant a
 * notification, and posts it. checkIfSendTempChangeNotification finds today's entry in the daily
 * forecast and passes the two differences to checkTempChange, which picks the larger one, builds
 * the display data, records an analytics string in eventMessage and then sends. The order matters:
 * saveTempChangePushMessage must fill eventMessage before sendNotification puts it in the click
 * intent, and sendShowNotificationEvent clears it afterwards.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.renrafen.lib.statistical.StatisticalManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.utils.TimeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.TimeFormatUtils;

public class TempChangePushManager {
    private Context mContext;
    private final String SPLIT_COMMA = ",";
    /**
     * Shared between the save, send and analytics steps; it holds "city,startTemp,interval+unit"
     * only between saveTempChangePushMessage and sendShowNotificationEvent.
     */
    private String eventMessage;

    public TempChangePushManager(Context context) {
        mContext = context;
    }

    public void checkIfSendTempChangeNotification() {
        // If the shared forecast data is not usable yet, it is parsed from the context first so
        // the day list can be read.
        WeatherData weatherData = WeatherData.getInstance();
        if (!weatherData.isCanUse()) {
            weatherData.setContext(mContext);
            DataHandler.parseData(mContext);
        }

        ArrayList<WeatherData.Day> days = weatherData.getDayForecast().getDays();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Only the first day whose date equals today's midnight is used; the method returns right
        // after it, and a date that fails to parse is skipped.
        for (int i = 0; i < days.size(); i++) {
            WeatherData.Day day = days.get(i);
            try {
                Date date = sdf.parse(day.getObservationTime());
                if (date.getTime() == TimeUtils.getZeroTime()) {
                    // When today is the last forecast day there is no tomorrow to compare, so
                    // nothing is sent.
                    if (i < days.size() - 1) {
                        //今日的温度时间
                        WeatherData.Day.DayTime todayInfo = day.getDayTime();
                        //明天的温度变化情况
                        WeatherData.Day tomorrow = days.get(i + 1);
                        WeatherData.Day.DayTime tomorrowInfo = tomorrow.getDayTime();
                        //温度变化情况(可能为正值可能为负值)
                        int heightTempInterval = tomorrowInfo.getHighTemperature() - todayInfo.getHighTemperature();
                        int lowTempInterval = tomorrowInfo.getLowTemperature() - todayInfo.getLowTemperature();
                        checkTempChange(todayInfo, heightTempInterval, lowTempInterval);
                    }
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkTempChange(WeatherData.Day.DayTime todayInfo, int heightTempInterval, int lowTempInterval) {
        int absHeightTempInterval = Math.abs(heightTempInterval);
        int absLowTempInterval = Math.abs(lowTempInterval);
        //当前的温度单位
        boolean isCelsius = MulPreference.getCelsiusStat(mContext, 0);
        //判断温度变化是否大于最小极值
        boolean isHugeGap;
        // The threshold is 4 in Celsius and 8 in Fahrenheit; either the high or the low difference
        // reaching it is enough, so high +3 and low -5 in Celsius passes.
        if (isCelsius) {
            isHugeGap =absHeightTempInterval >= 4 ||absLowTempInterval >= 4 ;
        }else{
            isHugeGap =absHeightTempInterval >= 8 ||absLowTempInterval >= 8 ;
        }
        //如果温度差小于极值就直接返回不推送
        if (!isHugeGap) {
            return;
        }
        //当日高温
        int currentHighTemperature = todayInfo.getHighTemperature();
        //当日低温
        int currentLowTemperature = todayInfo.getLowTemperature();
        //推送数据
        PushWeatherData pushWeatherData;
        // The larger absolute difference drives the message; on a tie the greater signed value
        // wins, so high -5 with low +5 chooses the low, and the message reports a rise.
        if (absHeightTempInterval > absLowTempInterval) {
            pushWeatherData = generatePushInfo(heightTempInterval);
            saveTempChangePushMessage(currentHighTemperature, heightTempInterval);
        } else if (absHeightTempInterval==absLowTempInterval){
            if (heightTempInterval >= lowTempInterval) {
                pushWeatherData = generatePushInfo(heightTempInterval);
                saveTempChangePushMessage(currentHighTemperature, heightTempInterval);
            } else {
                pushWeatherData = generatePushInfo(lowTempInterval);
                saveTempChangePushMessage(currentLowTemperature, lowTempInterval);
            }
        } else {
            pushWeatherData = generatePushInfo(lowTempInterval);
            saveTempChangePushMessage(currentLowTemperature, lowTempInterval);
        }

        sendNotification(pushWeatherData);
    }

    /**
     * 保存推送消息用于统计
     *
     * @param temp         推送开始温度
     * @param tempInterval 推送温度差
     */
    private void saveTempChangePushMessage(int temp, int tempInterval) {
        CityDataManager cityDataManager=new CityDataManager(mContext);
        String cityName = cityDataManager.getCurrentCityDate().getCityName();
        if (cityName.length()>15) {
            cityName=cityName.substring(0, 15);
        }
        cityName=cityName.replace(" ","_");
        boolean isCelsius = MulPreference.getCelsiusStat(mContext, 0);
        eventMessage=cityName+SPLIT_COMMA+temp+SPLIT_COMMA+tempInterval+(isCelsius?"°C":"°F");
    }

    @NonNull
    private PushWeatherData generatePushInfo(int tempInterval) {
        String title;
        String content;
        int iconId;
        Resources resources = mContext.getResources();
        String tempRaiseColor = "#F88832";
        String tempDropColor = "#00A6F3";
        String color;
        if (tempInterval > 0) {
            title = resources.getString(R.string.trending_hotter_tomorrow);
            iconId = R.drawable.temp_change_high;
            content = resources.getString(R.string.the_temperature_tomorrow_will_rise_by);
            color = tempRaiseColor;
        } else {
            title = resources.getString(R.string.trending_cooler_tomorrow);
            iconId = R.drawable.temp_change_low;
            content = resources.getString(R.string.the_temperature_tomorrow_will_fall_by);
            color = tempDropColor;
        }
        int absTemp = Math.abs(tempInterval);
        boolean isCelsius = MulPreference.getCelsiusStat(mContext, 0);
        String unit = isCelsius ? "°C" : "°F";

        // Builds an HTML fragment such as <font color='#00A6F3'>6°C</font> for -6 in Celsius; it
        // is substituted into the localized content string and rendered with Html.fromHtml when
        // the notification is built.
        StringBuilder tempText = new StringBuilder();
        tempText.append("<font color='").append(color).append("'>");
        tempText.append(absTemp);
        tempText.append(unit);
        tempText.append("</font>");

        content = String.format(content, tempText);
        CityDataManager cityDataManager = new CityDataManager(mContext);
        String cityName = cityDataManager.getCurrentCityDate().getCityName();
        // The time is stored as epoch milliseconds in text, but the notification shows the
        // formatted current time instead.
        return new PushWeatherData.Builder()
                .title(title)
                .content(content)
                .time(String.valueOf(System.currentTimeMillis()))
                .cityName(cityName)
                .cityId(cityDataManager.getCurrentCityId())
                .icon(iconId)
                .build();
    }

    private void sendNotification(@NonNull PushWeatherData pushWeatherData) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.push_temp_change);
        remoteViews.setTextViewText(R.id.push_time, TimeFormatUtils.getCurrentTimeText(mContext));
        remoteViews.setTextViewText(R.id.push_city_name, pushWeatherData.getCityName());
        remoteViews.setTextViewText(R.id.push_title, pushWeatherData.getTitle());
        remoteViews.setTextViewText(R.id.push_content, Html.fromHtml(pushWeatherData.getContent()));
        remoteViews.setImageViewResource(R.id.push_icon, pushWeatherData.getIcon());

        // eventMessage is copied into the click intent here, before sendShowNotificationEvent
        // clears the field; the fixed request code with FLAG_UPDATE_CURRENT makes a newer push
        // replace the extras of an earlier pending intent.
        Intent intent = new Intent("notification.action.temp_change_push_click").setPackage(mContext.getPackageName());
        intent.putExtra("send_event_message", eventMessage);
        Notification notification = new NotificationCompat.Builder(mContext, "0x8884")
                .setSmallIcon(R.drawable.temp_change_push_notify)
                .setContentIntent(PendingIntent.getBroadcast(mContext, PushConstant.TEMP_CHANGE_REQUEST_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setCustomContentView(remoteViews)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sent flag, the notify call and the show event happen only when the notification
        // service is available; the fixed notification id means a new push replaces the previous
        // one.
        if (manager != null) {
            MulPreference.setIsSendTempChangeNotify(mContext, true);
            manager.notify(PushConstant.TEMP_CHANGE_PUSH_ID, notification);
            sendShowNotificationEvent();
        }
    }

    private void sendShowNotificationEvent() {
        HashMap<String, String> eventContent = new HashMap<>();
        eventContent.put("temp_gap", eventMessage);
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "push_temp_change_show", eventContent);
        // Cleared so a later event cannot reuse this push's message.
        eventMessage = "";
    }
}
