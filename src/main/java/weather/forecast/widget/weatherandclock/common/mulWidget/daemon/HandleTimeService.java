/*
 * Runs a batch of periodic jobs each time an intent arrives, on the IntentService worker thread.
 * handleTimeTicker records a heartbeat, then runs jobs gated by comparing the current time with
 * timestamps kept in preferences. The jobs are a weather refresh or auto-location check for the
 * main widget, a daily analytics service, an hourly weather-condition push, a daily app-update and
 * ad download, the live-wallpaper push, a temperature-drop alert, active events and per-city
 * monthly forecasts. Most state lives in preferences; the instance holds only the
 * temperature-change manager and the news listener.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.daemon;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.entity.News;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.lwp.LwpManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.GAIntentService;
import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.common.mulWidget.adDialog.AdRequest;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.monthly.MonthForecast;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.common.push.PushPreference;
import weather.forecast.widget.weatherandclock.common.push.PushWeatherData;
import weather.forecast.widget.weatherandclock.common.push.TempChangePushManager;
import weather.forecast.widget.weatherandclock.common.push.WeatherConditionPush;
import weather.forecast.widget.weatherandclock.common.push.pop.PopNewsManager;
import weather.forecast.widget.weatherandclock.common.push.pop.SimpleNewsListener;
import weather.forecast.widget.weatherandclock.common.updateapp.UpdateAppUtils;
import weather.forecast.widget.weatherandclock.location_library.AddressController;
import weather.forecast.widget.weatherandclock.location_library.AmberLocation;
import weather.forecast.widget.weatherandclock.location_library.LocationUpdateListener;
import weather.forecast.widget.weatherandclock.location_library.PreferenceUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.RecoveryManager;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class HandleTimeService extends IntentService {

    /**
     * Built at field initialisation with the service itself as context and reused by
     * checkTempChangeNotify for every intent this instance handles.
     */
    private TempChangePushManager tempChangePushManager = new TempChangePushManager(this);

    // Strong reference to the pending news listener, since requestNews only keeps it weakly.
    private SimpleNewsListener pendingNewsListener;

    /**
     * The string names the worker thread; intents queued meanwhile are handled after the current
     * one, one at a time.
     */
    public HandleTimeService() {
        super("handleTimeTickerService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d("TIME TICKER", "On Handle Intent");
        handleTimeTicker(this);
    }

    /**
     * The heartbeat is saved first, so it is stored even if a later step throws. The main-widget
     * block has its own try, so a RuntimeException there still lets the push, update, analytics
     * and monthly steps run.
     */
    private void handleTimeTicker(Context context) {

        MulPreference.saveLastHeartBeat(context);
        try{
            if(WidgetStatusManager.getInstance().isMainWidget()){
                    HeartService.start(context, "HandleTimeService");
                // A full update starts once more than the refresh interval has passed since the
                // last one; otherwise only the location check runs. Example: with a one-hour
                // interval and a last update 90 minutes ago, 5,400,000 > 3,600,000 ms, so the
                // update service starts.
                if(System.currentTimeMillis() - MulPreference.getLastUpdateWeatherTime(context) >
                        ToolUtils.getRefreshInterval(context)){
                    UpdateWeatherDataService.startUpdateService(context);
                }else{
                    checkUpdate4AutoLocation(context);
                }
                // Redraws the widget on every main-widget tick, whichever branch ran above.
                RemoteViewUtil.updateWidget(context);
            }
        } catch (RuntimeException e){
            e.printStackTrace();
        }

        // Starts the analytics service until MulPreference reports today's report sent. An
        // exception from the start is dropped so the remaining jobs still run.
        if(!MulPreference.isTodayGaSend(context)){
            try{
                context.startService(new Intent(context, GAIntentService.class));
            } catch (Exception e){
            }
        }

        // 大于 6 个小时
        if(System.currentTimeMillis() - StorePreference.getUpdateVersionTime
                (context) >= 21600000L){

        }

        // Runs on every tick, with no time gate.
        RecoveryManager.getInstance().updateInfo();


        // The check time is saved as soon as the hour has passed, before the push conditions. A
        // skipped push therefore still waits another 3,600,000 ms before the next check.
        if(System.currentTimeMillis() - PushPreference.getLastCheckWeatherConditionTime(context)
                >= 3600000L) {
            PushPreference.saveLastCheckWeatherConditionTime
                    (context, System.currentTimeMillis());

            // A push also needs two hours (7200000 ms) since the last push, no paid ad
            // blocking and pushes left on in settings.
            if(System.currentTimeMillis() - PushPreference.getLastWeatherPushTime(context)
                    >= 7200000L
                    && !AmberAdBlocker.hasPayForBlockerAd(context)
                    && !MulPreference.getUserClosePushOrNot(context)){

                final WeatherConditionPush weatherConditionPush =
                        new WeatherConditionPush(context);
                // A push happens only if checkWidgetConditionExist finds a condition. Both news
                // callbacks send the notification, so the news result only decides what is kept
                // for the pop window.
                if(weatherConditionPush.checkWidgetConditionExist()){
                    // Each qualifying check replaces this field, so only the newest listener stays
                    // strongly held.
                    pendingNewsListener = new SimpleNewsListener() {
                        @Override
                        public void onGetNewsSuccess(List<News> newsList) {
                            super.onGetNewsSuccess(newsList);
                            // A null or empty list still sends the notification; only the first
                            // item is kept, under the key alert_pop_window.
                            if(newsList!=null && newsList.size()>0){
                                PopNewsManager.getInstance().putNews("alert_pop_window",newsList.get(0));
                            }
                            PushWeatherData weatherData = weatherConditionPush.getPushWeatherData();
                            weatherConditionPush.pushNotification(context, weatherData);
                        }

                        @Override
                        public void onGetNewsError() {
                            super.onGetNewsError();
                            PushWeatherData weatherData = weatherConditionPush.getPushWeatherData();
                            weatherConditionPush.pushNotification(context, weatherData);
                        }
                    };
                    PopNewsManager.getInstance().requestNews(context, new WeakReference<>(pendingNewsListener));
                }
            }

        }

        // Daily gate: 86,400,000 ms is 24 hours since the stored app-update request time.
        if(System.currentTimeMillis() - MulPreference.getUpdateAppRequestTime(context) >=
                86400000L){
            UpdateAppUtils.requestDataAndJudgeUpdateApp(context, false);
            AdRequest.downloadAd(context);
        }
        // The live-wallpaper push: LwpManager asks at most once a day, and not once ads are paid off.
        LwpManager.getLwpPushData(context);

        // These three run on every tick, each applying its own gates from preferences.
        checkTempChangeNotify();
        sendActiveEvent(context);

        updateMonthlyData();
    }

    /**
     * Refreshes each stored city's monthly forecast once its next-update time has passed. The
     * fetch runs synchronously on this worker thread, and the JSON and next time are stored per
     * city id.
     */
    private void updateMonthlyData() {

        CityDataManager cityDataManager;
        cityDataManager = new CityDataManager(this);
        List<CityData> cityDataList = cityDataManager.getAllCityDate();
        for (CityData cityData:cityDataList) {
            if (cityData == null) {
                // A null entry ends the loop, so cities listed after it are not checked on this
                // tick.
                break;
            }
            if (System.currentTimeMillis() >= WidgetPreference.getMonthlyDataUpdateNextTime(this,cityData.getCityId())){
                JSONObject monthlyJson = MonthForecast.updateJson(this, cityData.getLat(), cityData.getLon());
                // A null result leaves the next-update time unchanged, so the city is tried again
                // on the next tick.
                if (monthlyJson !=null) {
                    // Next time is now plus 30 days (2,592,000,000 ms) plus Math.random() times
                    // 86,400,001 ms. The long cast truncates, so the offset is 0 to 86,400,000 ms.
                    // Example: random 0.5 adds 43,200,000 ms, which is 12 hours.
                    WidgetPreference.setMonthlyDataUpdateNextTime(this, (long) (System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000 + Math.random() * (24 * 60 * 60 * 1000 + 1)),cityData.getCityId());
                    WidgetPreference.setMonthlyData(this,monthlyJson.toString(), cityData.getCityId());
                }
            }
        }
    }

    /**
     * Runs only when armed, not yet sent, more than an hour (3,600,000 ms) after the evening
     * alert, without paid ad blocking and with pushes left on in settings.
     */
    private void checkTempChangeNotify() {

        //温度骤降通知
        if(MulPreference.isCheckTempChangeNotify(this)
                && !MulPreference.isSendTempChangeNotify(this)
                && System.currentTimeMillis() - MulPreference.getSendEveningAlertedTime
                (this) > 60 * 60 * 1000
                && !AmberAdBlocker.hasPayForBlockerAd(this)
                && !MulPreference.getUserClosePushOrNot(this)){
            // The flag is cleared before the check, so one arming leads to at most one check,
            // whether or not a notification is sent.
            MulPreference.setIsCheckTempChangeNotify(this, false);

            tempChangePushManager.checkIfSendTempChangeNotification();
        }
    }

    private void sendActiveEvent(Context context) {
        //active event
        long day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // When MulPreference has no record for today's day of year (1 to 366), the record is
        // written first. Then day_active is sent, followed by ad_user_active with AppUseInfo's
        // current counts.
        if(!MulPreference.getDayActiveEvent(context,day)){
            MulPreference.saveDayActiveEvent(context,day);
            StatisticalManager.getInstance().sendAllEvent(context, "day_active");
            Map<String, String> params = new HashMap <>();
            params.put("user_install_day", String.valueOf(AppUseInfo.getInstance().getInstallDayCount()));
            params.put("use_ad_show_count", String.valueOf(AppUseInfo.getInstance().getAdShowCount()));
            params.put("use_ad_click_count", String.valueOf(AppUseInfo.getInstance().getAdClickCount()));
            params.put("user_ad_value", String.valueOf(AppUseInfo.getInstance().getAdAllLtv()));
            StatisticalManager.getInstance().sendAllEvent(context, "ad_user_active", params);

        }

        // Each milestone event is sent only inside a short window after the first open time
        if(!MulPreference.get10MinutesActiveFlg(context) && (System.currentTimeMillis() - MulPreference
                .getFirstOpenTime(context) >= 8 * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (8 + 5) * 60 * 1000)){

            // The window is 8 to 13 minutes after first open, both ends included. The saved flag
            // stops repeats, and if no tick lands inside the window the event is never sent.
            StatisticalManager.getInstance().sendAllEvent(context,"active_10m");
            MulPreference.save10MinutesActiveFlg(context, true);
        }
        // 58 to 63 minutes after first open.
        if(!MulPreference.get1HActive(context) && (System.currentTimeMillis() -
                MulPreference.getFirstOpenTime(context) >= 58 * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (58 + 5) * 60 * 1000)){

            StatisticalManager.getInstance().sendAllEvent(context,"active_1h");
            MulPreference.save1HActive(context, true);
        }

        // 1438 to 1443 minutes, from 23 h 58 min to 24 h 3 min after first open.
        if(!MulPreference.get24HActive(context) && (System.currentTimeMillis() -
                MulPreference.getFirstOpenTime(context) >= 1438 * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (1438 + 5) * 60 * 1000)){

            StatisticalManager.getInstance().sendAllEvent(context,"active_24h");
            MulPreference.save24HActive(context, true);

        }

        // This window is only three minutes wide: 4319 to 4322 minutes.
        if(!MulPreference.get3DayActive(context) && (System.currentTimeMillis() -
                MulPreference.getFirstOpenTime(context) >= 4319 * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (4319 + 3) * 60 * 1000)){

            StatisticalManager.getInstance().sendAllEvent(context,"active_3_day");
            MulPreference.save3DayActive(context, true);

        }

        // 10078 to 10083 minutes, with 7 days being 10080 minutes.
        if(!MulPreference.get7DayActive(context) && (System.currentTimeMillis() -
                MulPreference.getFirstOpenTime(context) >= 10078 * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (10078 + 5) * 60 * 1000)){

            StatisticalManager.getInstance().sendAllEvent(context,"active_7_day");
            MulPreference.save7DayActive(context, true);

        }

        // 20158 to 20163 minutes; 20163 × 60,000 = 1,209,780,000 still fits in an int.
        if(!MulPreference.get14DayActive(context) && (System.currentTimeMillis() -
                MulPreference.getFirstOpenTime(context) >= 20158 * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (20158 + 5) * 60 * 1000)){

            StatisticalManager.getInstance().sendAllEvent(context,"active_14_day");
            MulPreference.save14DayActive(context, true);

        }

        // 43198 × 60,000 = 2,591,880,000 exceeds the int maximum of 2,147,483,647. The long
        // literal keeps this 43198-to-43203-minute window from overflowing.
        if(!MulPreference.get30DayActive(context) && (System.currentTimeMillis() -
                MulPreference.getFirstOpenTime(context) >= 43198L * 60 * 1000)
                && (System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <=
                (43198L + 5) * 60 * 1000)){

            StatisticalManager.getInstance().sendAllEvent(context,"active_30_day");
            MulPreference.save30DayActive(context, true);
        }
    }

    /**
     * Runs only when no refresh is due. It needs a current city with id 0 or no current city, and
     * at least 900,000 ms (15 min) since the last lat/long update. It then fetches a location. If
     * that moved 0.03 degrees or more on either axis, a second fetch stores the position and
     * starts a weather update.
     */
    private void checkUpdate4AutoLocation(final Context context){
        final CityDataManager cityDataManager = new CityDataManager(context);
        final CityData currentCityDate = cityDataManager.getCurrentCityDate();

        int cityId = 0;
        if(currentCityDate!=null){
            cityId = currentCityDate.getCityId();
        }
        if(cityId == 0 && System.currentTimeMillis() - AddressController.getLastLatLongUpdateTimeMillis
                (context) > 900000L){
            AddressController.updateAddressOnNewThread(context, "auto", true, new LocationUpdateListener() {
                @Override
                public void onSuccess(AmberLocation amberLocation) {
                    double curLat = amberLocation.getLatitude();
                    double curLon = amberLocation.getLongitude();
                    // With no current city the last position stays 0,0, so any fix at least 0.03
                    // degrees from it counts as moved.
                    double lastLat = 0.0D;
                    double lastLon = 0.0D;
                    if(currentCityDate!=null){
                       lastLat = currentCityDate.getLat();
                        lastLon = currentCityDate.getLon();
                    }
                    // Example: last 40.00, 116.00 and now 40.02, 116.04 give differences of 0.02
                    // and 0.04. The longitude difference reaches 0.03, so the second fetch runs.
                    if(Math.abs(lastLat - curLat) >= 0.03
                            || Math.abs(lastLon - curLon) >= 0.03){
                        AddressController.updateAddressOnNewThread(context, "auto", false, new LocationUpdateListener() {
                            @Override
                            public void onSuccess(AmberLocation amberLocation) {
                                PreferenceUtils.setGPSCityLat(context, amberLocation.getLatitude());
                                PreferenceUtils.setGPSCityLon(context, amberLocation.getLongitude());

                                PreferenceUtils.setLatLongLastUpdate(context,
                                        System.currentTimeMillis());

                                // Only an existing current city is rewritten, saved as
                                // auto-located under id 0. The GPS preferences and weather update
                                // run either way.
                                if(currentCityDate!=null){
                                    currentCityDate.setLat(amberLocation.getLatitude());
                                    currentCityDate.setLon(amberLocation.getLongitude());

                                    currentCityDate.setAutoLocated(true);
                                    currentCityDate.setShownAddressName(amberLocation
                                            .getShownAddressName());
                                    currentCityDate.setCityName(amberLocation.getCityName());
                                    currentCityDate.setLongName(amberLocation.getLongName());
                                    cityDataManager.updateCityDataById(0, currentCityDate);
                                }

                                UpdateWeatherDataService.startUpdateService(context);
                            }

                            @Override
                            public void onError(int errorCode) {

                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode) {
                }
            });

        }
    }


}
