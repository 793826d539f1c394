/*
 * Sends one-time retention milestone events, measured from the stored first-open time. Each
 * intent, handled on the IntentService worker thread, first starts GAIntentService if today's GA
 * report is not marked sent. It then checks seven windows around 10 minutes, 1 hour, 24 hours, 3,
 * 7, 14 and 30 days. A milestone fires through StatisticalManager only when elapsed time is inside
 * its window and its saved flag is still false; the flag is saved first, so later runs skip it.
 */
package weather.forecast.widget.weatherandclock.common.active.live;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.mulWidget.GAIntentService;

public class ThemeTimeTickService extends IntentService {
    public ThemeTimeTickService() {
        super("ThemeTimeTickService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d("ThemeTimeTickService", "-----ThemeTimeTickService---- ");
        sendActiveEvent(this);
    }

    private void sendActiveEvent(Context context) {
        {
            if(!MulPreference.isTodayGaSend(this)) {
                startService(new Intent(this, GAIntentService.class));
            }
        }
        StatisticalManager mStatisticalManager = StatisticalManager.getInstance();
        // 10 min
        if (!MulPreference.get10MinutesActiveFlg(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 480000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 780000L
                ) {
            // The flag is saved before sending, so an exception from the send still prevents a
            // repeat on the next run.
            MulPreference.save10MinutesActiveFlg(context, true);
            mStatisticalManager.sendAllEvent(context, "active_10m");
        }
        // 1H
        if (!MulPreference.get1HActive(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 3480000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 3780000L
                ) {
            MulPreference.save1HActive(context, true);
            mStatisticalManager.sendAllEvent(context, "active_1h");
        }
        // 24H
        if (!MulPreference.get24HActive(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 86280000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 86580000L
                ) {
            MulPreference.save24HActive(context, true);
            mStatisticalManager.sendAllEvent(context, "active_24h");
        }
        // 3Day
        if (!MulPreference.get3DayActive(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 259140000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 259320000L
                ) {
            MulPreference.save3DayActive(context, true);
            mStatisticalManager.sendAllEvent(context, "active_3_day");
        }
        // 7Day
        if (!MulPreference.get7DayActive(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 604680000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 604980000L
                ) {
            MulPreference.save7DayActive(context, true);
            mStatisticalManager.sendAllEvent(context, "active_7_day");
        }
        // 14Day
        if (!MulPreference.get14DayActive(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 1209480000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 1209780000L
                ) {
            MulPreference.save14DayActive(context, true);
            mStatisticalManager.sendAllEvent(context, "active_14_day");
        }
        // 30Day
        if (!MulPreference.get30DayActive(context)
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) >= 2591880000L
                && System.currentTimeMillis() - MulPreference.getFirstOpenTime(context) <= 2592180000L
                ) {
            MulPreference.save30DayActive(context, true);
            mStatisticalManager.sendAllEvent(context, "active_30_day");
        }
    }

}
