package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportGuideDialog;
import weather.forecast.widget.weatherandclock.common.details.daily.DailyDetailActivity;
import weather.forecast.widget.weatherandclock.common.details.hourly.HourlyDetailActivity;
import weather.forecast.widget.weatherandclock.fwindow.impl.TransparentActivity;

/**
 * The minute tick's pushes: the next hour's weather change (notification, pop, hourly details)
 * and tomorrow's temperature change (armed by the evening brief, daily details).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherChangeAlertsTest {

    private static final int LOCATED_CITY = 0;
    private static final int TEMP_CHANGE_ID = 33587;

    private AlertsTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AlertsTestSupport();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(AlertsTestSupport.ZONE);
    }

    /** The hour after this one turns to rain ("210" after a clear "000"). */
    private static void rainNextHour(JSONObject reply) throws Exception {
        JSONArray hours = reply.getJSONArray("fch");
        for (int i = 0; i < 2; i++) {
            JSONObject hour = hours.getJSONObject(i);
            hour.put("s", hour.getString("s").charAt(0) + (i == 0 ? "000" : "210"));
        }
    }

    /** Tomorrow's high is degrees above today's. */
    private static AlertsTestSupport.JsonEdit hotterTomorrow(final int degrees) {
        return reply -> {
            JSONArray days = reply.getJSONArray("fcd");
            days.getJSONObject(1).put("tx", days.getJSONObject(0).getInt("tx") + degrees)
                    .put("tn", days.getJSONObject(0).getInt("tn"));
        };
    }

    @Test
    public void rainInTheNextHourIsNotifiedPoppedOnScreenOnAndItsTapOpensHourlyDetails() throws Exception {
        t.locate("London", 51.51, -0.13, WeatherChangeAlertsTest::rainNextHour);
        t.tick();
        AlertsTestSupport.waitFor(() -> t.notification(LOCATED_CITY) != null);
        Notification notification = t.notification(LOCATED_CITY);
        String rain = WeatherData.getInstance().getHourForecast().getHour(1).getTxtShort();
        String text = t.text(notification);
        assertTrue(text, text.startsWith("London\n" + rain + "\n") && text.contains("Weather change in the next hour"));

        t.startHeartService();
        t.screen(true);
        TransparentActivity pop = t.open(t.nextActivity(), TransparentActivity.class);
        assertTrue(AlertsTestSupport.texts(pop.getWindow().getDecorView()).contains("London - " + rain + "\n"));

        t.tap(notification);
        Intent hourly = t.nextActivity();
        assertEquals(HourlyDetailActivity.class.getName(), hourly.getComponent().getClassName());
        assertEquals("weather_condition_push", hourly.getStringExtra(HourlyDetailActivity.EXTRA_FORM));
        assertNull(t.notification(LOCATED_CITY));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void weatherChangesArePushedTwoHoursApartAndNotWithPushesSwitchedOff() throws Exception {
        MulPreference.setUserClosePushOrNot(t.app, true);
        t.locate("London", 51.51, -0.13, WeatherChangeAlertsTest::rainNextHour);
        t.tick();
        assertNull(t.notification(LOCATED_CITY));

        MulPreference.setUserClosePushOrNot(t.app, false);
        PushPreference.saveLastCheckWeatherConditionTime(t.app, 0);
        t.tick();
        AlertsTestSupport.waitFor(() -> t.notification(LOCATED_CITY) != null);
        t.app.getSystemService(android.app.NotificationManager.class).cancelAll();
        // an hour later: checked again, but the last push is under two hours old
        PushPreference.saveLastCheckWeatherConditionTime(t.app, System.currentTimeMillis() - 3600001L);
        t.tick();
        AlertsTestSupport.idle();
        assertNull(t.notification(LOCATED_CITY));
    }

    @Test
    public void aWarmerTomorrowIsNotifiedAnHourAfterTheEveningBriefAndItsTapOpensDailyDetails() throws Exception {
        AlertsTestSupport.atLocalHour(20);
        t.locate("London", 51.51, -0.13, hotterTomorrow(5));
        t.startHeartService();
        t.screen(false);
        assertEquals(BriefReportGuideDialog.class.getName(), t.nextActivity().getComponent().getClassName());
        t.tick();
        assertNull(t.notification(TEMP_CHANGE_ID));

        MulPreference.saveSendEveningAlertedTime(t.app, System.currentTimeMillis() - 3600001L);
        t.tick();
        Notification notification = t.notification(TEMP_CHANGE_ID);
        String text = t.text(notification);
        assertTrue(text, text.contains("London\nHotter tomorrow\nThe temperature tomorrow will rise by 5°C.\n"));

        t.tap(notification);
        Intent daily = t.nextActivity();
        assertEquals(DailyDetailActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals("temp_change_push", daily.getStringExtra(DailyDetailActivity.EXTRA_FORM));
        assertNull(t.notification(TEMP_CHANGE_ID));
    }

    @Test
    public void tomorrowsChangeNeedsFourDegreesAndIsPushedOnceADay() throws Exception {
        // pushed on an earlier day: the tick's other daily checks must not use up this one's reset
        MulPreference.setIsSendTempChangeNotify(t.app, true);
        t.locate("London", 51.51, -0.13, hotterTomorrow(3));
        MulPreference.setIsCheckTempChangeNotify(t.app, true);
        t.tick();
        assertNull(t.notification(TEMP_CHANGE_ID));

        t.locate("London", 51.51, -0.13, hotterTomorrow(-4));
        MulPreference.setIsCheckTempChangeNotify(t.app, true);
        t.tick();
        String text = t.text(t.notification(TEMP_CHANGE_ID));
        assertTrue(text, text.contains("Cooler tomorrow\nThe temperature tomorrow will fall by 4°C."));

        t.app.getSystemService(android.app.NotificationManager.class).cancelAll();
        MulPreference.setIsCheckTempChangeNotify(t.app, true);
        t.tick();
        assertNull(t.notification(TEMP_CHANGE_ID));
    }
}
