/*
 * Tracks whether an alarm or an incoming call is active, and reacts to screen on and off events. A
 * single static broadcast receiver sets the isCallOrAlarm flag on clock-app alarm-alert broadcasts
 * and clears it on the matching done broadcasts. The PhoneStatus listener sets the flag while a
 * call rings and clears it ten seconds after the line goes idle. On screen off the flag can block
 * the brief report; on screen on, users who have not paid to block ads may see a weather-warning
 * pop or a weather-condition pop. The constructor joins ScreenStatusManager, startReceiver
 * registers the receiver and the call listener, and stopReceiver (also reached through the cancel
 * action) unregisters the receiver and the screen listener.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.entity.News;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.lang.ref.WeakReference;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WarningUtil;
import weather.forecast.widget.weatherandclock.common.push.PushPreference;
import weather.forecast.widget.weatherandclock.common.push.PushWeatherData;
import weather.forecast.widget.weatherandclock.common.push.WeatherConditionPush;
import weather.forecast.widget.weatherandclock.common.push.pop.PopManager;
import weather.forecast.widget.weatherandclock.common.push.pop.PopNewsManager;
import weather.forecast.widget.weatherandclock.common.push.pop.SimpleNewsListener;
import weather.forecast.widget.weatherandclock.common.warn.entity.WarningInfo;
import weather.forecast.widget.weatherandclock.common.warn.pres.WarningPreferences;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class LockerReceiverController implements OnScreenStatusListener {

    /**
     * Alarm-alert actions from several clock apps set the flag, and the matching done actions
     * clear it. Intent actions match case-sensitively, so each spelling must appear both here and
     * in the filter.
     */
    private static final String ACTION_ALARM = "com.android.deskclock.ALARM_ALERT";
    /**
     * Spelled with a capital A, so the lowercase "com.android.deskclock.ALARM_DONE" is listed as a
     * separate literal in both the switch and the filter.
     */
    private static final String ACTION_ALARM_DONE = "com.Android.deskclock.ALARM_DONE";
    private static final String ACTION_ALARM_MEIZU = "com.android.alarmclock.ALARM_ALERT";
    private static final String ACTION_ALARM_DONE2 = "com.android.alarmclock.ALARM_DONE";
    private static final String ACTION_ALARM_LG = "com.lge.clock.alarmclock.ALARM_ALERT";
    private static final String ACTION_ALARM_lge_DONE = "com.lge.clock.alarmclock.ALARM_DONE";
    private static final String ACTION_ALARM_SEC = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";
    private static final String ACTION_ALARM_samsung_DONE = "com.samsung.sec.android.clockpackage.alarm.ALARM_DONE";
    private static final String ACTION_ALARM_HTC = "com.htc.android.worldclock.ALARM_ALERT";
    private static final String ACTION_ALARM_HTC2 = "com.htc.worldclock.ALARM_ALERT";
    private static final String ACTION_ALARM_htc_DONE = "com.htc.android.worldclock.ALARM_DONE";
    private static final String ACTION_ALARM_lenovo_DONE = "com.lenovomobile.deskclock.ALARM_DONE";
    private static final String ACTION_ALARM_htc2_DONE = "com.htc.worldclock.ALARM_DONE";
    private static final String ACTION_ALARM_google_DONE = "com.cn.google.AlertClock.ALARM_DONE";
    private static final String ACTION_ALARM_htc3 = "com.htc.android.worldclock.intent.action.ALARM_ALERT";
    private static final String ACTION_ALARM_htc3_DONE = "com.htc.android.worldclock.intent.action.ALARM_DONE";
    private static final String ACTION_ALARM_len = "com.lenovomobile.deskclock.ALARM_ALERT";
    private static final String ACTION_ALARM_len2 = "com.lenovo.deskclock.ALARM_ALERT";
    private static final String ACTION_ALARM_lenovo2_DONE = "com.lenovo.deskclock.ALARM_DONE";
    private static final String ACTION_ALARM_ZT = "com.zdworks.android.zdclock.ACTION_ALARM_ALERT";
    private static final String ACTION_ALARM_vivo = "com.cn.google.AlertClock.ALARM_ALERT";
    private static final String ACTION_ALARM_oppo = "com.oppo.alarmclock.alarmclock.ALARM_ALERT";
    private static final String ACTION_ALARM_oppo_DONE_DONE = "com.oppo.alarmclock.alarmclock.ALARM_DONE";
    private static final String ACTION_ALARM_killed_DONE = "com.android.alarmclock.alarm_killed";
    /**
     * Both actions are registered, but only the cancel action is handled. The restart action and
     * ACTION_USER_PRESENT fall to the default case and change nothing.
     */
    public static final String LOCK_SCREEN_CANCEL = "lock_screen_cancel";
    public static final String LOCK_SCREEN_RESTART = "lock_screen_restart";

    private Context mContext;
    /**
     * Static, so every instance shares one receiver object. It is built by the first instance
     * constructed, and its callbacks change that instance's flag and call that instance's
     * stopReceiver.
     */
    private static BroadcastReceiver receiver;
    private TelephonyManager telephonyManager;
    private PhoneStatus myPhoneStateListener;
    /**
     * True from an alarm alert or a ringing call until a done broadcast, or ten seconds after the
     * call ends. Read only by dealScreenOffAction.
     */
    private boolean isCallOrAlarm = false;
    /**
     * Strong reference to the pending news listener, since requestNews holds it only weakly.
     */
    private SimpleNewsListener mNewsListener;

    /**
     * A null context skips listening for screen events. Nothing is registered with the system
     * until startReceiver runs.
     */
    public LockerReceiverController(Context context) {
        if (context != null) {
            ScreenStatusManager.getInstance(context).addScreenStatusListener(this);
        }
        mContext = context;
        // Later instances reuse the receiver that already exists instead of building their own.
        if (receiver == null) {

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Some broadcasts arrive without an action, and switching on a null string
                    // would throw, so those are dropped first.
                    if (intent == null || intent.getAction() == null) {
                        return;
                    }

                    String intentAction = intent.getAction();

                    switch (intentAction) {

                        // A cancel broadcast unregisters this receiver and the screen listener,
                        // but the call-state listener keeps running.
                        case LOCK_SCREEN_CANCEL:
                            stopReceiver();
                            break;
                        case ACTION_ALARM:
                        case ACTION_ALARM_MEIZU:
                        case ACTION_ALARM_LG:
                        case ACTION_ALARM_SEC:
                        case ACTION_ALARM_HTC:
                        case ACTION_ALARM_HTC2:
                        case ACTION_ALARM_len:
                        case ACTION_ALARM_ZT:
                        case ACTION_ALARM_vivo:
                        case ACTION_ALARM_htc3:
                        case ACTION_ALARM_len2:
                        case ACTION_ALARM_oppo:
                            isCallOrAlarm = true;
                            break;

                        case ACTION_ALARM_DONE:
                        case ACTION_ALARM_DONE2:
                        case ACTION_ALARM_lge_DONE:
                        case ACTION_ALARM_samsung_DONE:
                        case ACTION_ALARM_htc_DONE:
                        case ACTION_ALARM_htc2_DONE:
                        case ACTION_ALARM_google_DONE:
                        case ACTION_ALARM_htc3_DONE:
                        case ACTION_ALARM_lenovo_DONE:
                        case ACTION_ALARM_lenovo2_DONE:
                        case ACTION_ALARM_oppo_DONE_DONE:
                        case ACTION_ALARM_killed_DONE:
                        // Lowercase twin of ACTION_ALARM_DONE; without this case that broadcast
                        // would never clear the flag.
                        case "com.android.deskclock.ALARM_DONE":
                            isCallOrAlarm = false;
                            break;

                        default:
                            break;
                    }
                }
            };
        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not currently
     * registered, for example when this runs twice or before startReceiver, and nothing here
     * catches it.
     */
    public void stopReceiver() {
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
            ScreenStatusManager.getInstance(mContext).removeScreenStatusListener(this);
        }
    }

    /**
     * The whole setup sits in one try block, so any failure is only printed. With a null context,
     * registration is skipped and getSystemService throws, so the call listener is never attached.
     */
    public void startReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LOCK_SCREEN_CANCEL);
            intentFilter.addAction(LOCK_SCREEN_RESTART);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);

            intentFilter.addAction(ACTION_ALARM);
            intentFilter.addAction("com.android.deskclock.ALARM_DONE");
            intentFilter.addAction(ACTION_ALARM_MEIZU);
            intentFilter.addAction(ACTION_ALARM_LG);
            intentFilter.addAction(ACTION_ALARM_SEC);
            intentFilter.addAction(ACTION_ALARM_HTC);
            intentFilter.addAction(ACTION_ALARM_HTC2);
            intentFilter.addAction(ACTION_ALARM_len);
            intentFilter.addAction(ACTION_ALARM_vivo);
            intentFilter.addAction(ACTION_ALARM_oppo);
            intentFilter.addAction(ACTION_ALARM_htc3);
            intentFilter.addAction(ACTION_ALARM_ZT);
            intentFilter.addAction(ACTION_ALARM_len2);

            intentFilter.addAction(ACTION_ALARM_DONE);
            intentFilter.addAction(ACTION_ALARM_DONE2);
            intentFilter.addAction(ACTION_ALARM_lge_DONE);
            intentFilter.addAction(ACTION_ALARM_samsung_DONE);
            intentFilter.addAction(ACTION_ALARM_htc_DONE);
            intentFilter.addAction(ACTION_ALARM_htc2_DONE);
            intentFilter.addAction(ACTION_ALARM_lenovo_DONE);
            intentFilter.addAction(ACTION_ALARM_google_DONE);
            intentFilter.addAction(ACTION_ALARM_htc3_DONE);
            intentFilter.addAction(ACTION_ALARM_lenovo2_DONE);
            intentFilter.addAction(ACTION_ALARM_killed_DONE);
            intentFilter.addAction(ACTION_ALARM_oppo_DONE_DONE);
            if (mContext != null)
                mContext.registerReceiver(receiver, intentFilter);
            Log.d("BroadcastReceiverContro", "------ startReceiver-------");
            // The listener reports call-state changes to PhoneStatus, which sets the same flag
            // that alarm broadcasts set.
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            myPhoneStateListener = new PhoneStatus();
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the brief report on screen off only when the main widget is active and no alarm or
     * call is in progress.
     */
    private void dealScreenOffAction() {
        if (WidgetStatusManager.getInstance().isMainWidget() && !isCallOrAlarm) {

            BriefReportManager briefReportManager = new BriefReportManager();
            briefReportManager
                    .dealWithUnlockScreen4BriefReport(mContext);

        }
    }

    /**
     * Shows at most one pop per screen-on, and only if the user has not paid to block ads. A
     * current warning takes priority, provided its pop flag is set and a current city exists;
     * otherwise the weather-condition pop is considered.
     */
    private void dealScreenOnAction() {

        WeatherData.WeatherWarning currentWeatherWarning = WarningUtil.getCurrentWeatherWarning(mContext);
        CityDataManager cityDataManager = new CityDataManager(mContext);
        CityData cityDate = cityDataManager.getCurrentCityDate();
        boolean hasPayForBlockerAd = AmberAdBlocker.hasPayForBlockerAd(mContext);
        if (!hasPayForBlockerAd) {
            if (currentWeatherWarning != null && WarningPreferences.isShowWaringPop(mContext) && cityDate != null) {
                // Cleared before the pop is shown, so later screen-on events skip the warning
                // until something sets the flag true again.
                WarningPreferences.saveIsShowWaringPop(mContext, false);
                String cityName = cityDate.getCityName();
                // Despite its name, this holds the resolved color value, not a resource id.
                int warningResId = mContext.getResources().getColor(currentWeatherWarning.getmBackgroundColor());
                String type = currentWeatherWarning.getType();
                WarningInfo warningInfo = new WarningInfo(cityName, warningResId, type);
                PopManager.getInstance().showPopWindow(mContext, PopManager.PopType.WARNING, warningInfo);
                StatisticalManager.getInstance().sendAllEvent(mContext, "push_warning_float_show");
            } else {
                final WeatherConditionPush conditionPush = new WeatherConditionPush(mContext);
                // Nothing further happens unless checkWidgetConditionExist returns true.
                if (conditionPush.checkWidgetConditionExist()) {
                    long weatherConditionShowTime = PushPreference.getWeatherConditionShowTime(mContext);
                    long currentShowTime = System.currentTimeMillis();
                    // Shows the pop only within one hour of the saved time. For example, a time
                    // saved at 10:00 and a screen-on at 10:30 gives 30 minutes, under 60, so the
                    // pop shows and the time is reset to 0. The next screen-on then sees a huge
                    // difference and shows nothing.
                    if (currentShowTime - weatherConditionShowTime < 60 * 60 * 1000) {
                        //将显示时间设为0
                        PushPreference.saveWeatherConditionShowTime(mContext, 0);
                        // When no news is cached under this key, the pop waits for an asynchronous
                        // request and is shown from either callback. Otherwise it is shown right
                        // away.
                        News alertNews = PopNewsManager.getInstance().getNews("alert_pop_window");
                        if (alertNews == null) {
                            mNewsListener = new SimpleNewsListener() {
                                @Override
                                public void onGetNewsSuccess(List<News> newsList) {
                                    super.onGetNewsSuccess(newsList);
                                    // Caches only the first news item returned; an empty or null
                                    // list still shows the pop without news.
                                    if (newsList != null && newsList.size() > 0) {
                                        News news = newsList.get(0);
                                        PopNewsManager.getInstance().putNews("alert_pop_window", news);
                                    }
                                    showWeatherConditionPop(conditionPush);
                                }

                                @Override
                                public void onGetNewsError() {
                                    super.onGetNewsError();
                                    showWeatherConditionPop(conditionPush);
                                }
                            };
                            PopNewsManager.getInstance().requestNews(mContext, new WeakReference<>(mNewsListener));
                        } else {
                            showWeatherConditionPop(conditionPush);
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads the push data at display time and hands it to PopManager as a weather-condition pop.
     */
    private void showWeatherConditionPop(WeatherConditionPush conditionPush) {
        PushWeatherData pushWeatherData = conditionPush.getPushWeatherData();
        PopManager.getInstance().showPopWindow(mContext
                , PopManager.PopType.WEATHER_CONDITION, pushWeatherData);
    }

    /**
     * ScreenStatusManager calls this after the constructor registers this controller; the context
     * argument is ignored in favour of mContext.
     */
    @Override
    public void onScreenOn(Context context) {
        Log.e("ScreenStatus", "onScreenOn");
        dealScreenOnAction();
    }


    @Override
    public void onScreenOff(Context context) {
        Log.e("ScreenStatus", "onScreenOff");
        dealScreenOffAction();
    }


    class PhoneStatus extends PhoneStateListener {

        /**
         * Only the ringing and idle states change the flag. An answered call (off-hook) keeps it
         * true from the ring, and an outgoing call never sets it.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                isCallOrAlarm = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                // The delay keeps the flag true for ten seconds after a call ends, so a screen-off
                // right after hanging up skips the brief report. Each idle event posts its own
                // runnable, so one posted earlier can clear the flag during a later ringing call.
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCallOrAlarm = false;
                    }
                }, 10 * 1000);
            }
        }
    }

}
