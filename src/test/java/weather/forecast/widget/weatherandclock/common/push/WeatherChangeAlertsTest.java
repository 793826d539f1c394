/*
 * Checks the two pushes raised by the minute tick. The first is the next hour's weather change,
 * which is notified, popped on screen-on and opens hourly details. The second is tomorrow's
 * temperature change, armed by the evening brief and opening daily details. Timing is set by
 * fixing the local hour and by back-dating saved times in PushPreference and MulPreference, so one
 * tick checks again without waiting. eveningBriefAt must run before anHourLater, because the
 * brief's screen-off is what arms the temperature check.
 */
package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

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

    /**
     * Used as the notification id the weather-change push is looked up by.
     */
    private static final int LOCATED_CITY = 0;
    private static final int TEMP_CHANGE_ID = PushConstant.TEMP_CHANGE_PUSH_ID;

    private AlertsTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AlertsTestSupport();
    }

    @After
    public void tearDown() {
        // Puts the default zone back after tests that set a local hour.
        TimeZone.setDefault(AlertsTestSupport.ZONE);
    }

    /** Tokyo's rain of tomorrow ("220" after today's "320") starts at midnight, an hour from 23:xx. */
    @Test
    public void rainInTheNextHourIsNotifiedPoppedOnScreenOnAndItsTapOpensHourlyDetails() throws Exception {
        AlertsTestSupport.atLocalHour(23);
        t.locate("Tokyo", 35.68, 139.69);
        // The tick's check posts the notification asynchronously, so waitFor polls until it is
        // there.
        t.tick();
        AlertsTestSupport.waitFor(() -> t.notification(LOCATED_CITY) != null);
        Notification notification = t.notification(LOCATED_CITY);
        // The expected text is read from hour 1 of the loaded hourly forecast rather than written
        // out.
        String rain = WeatherData.getInstance().getHourForecast().getHour(1).getTxtShort();
        String text = t.text(notification);
        assertTrue(text, text.startsWith("Tokyo\n" + rain + "\n") && text.contains("Weather change in the next hour"));

        t.startHeartService();
        t.screen(true);
        TransparentActivity pop = t.open(t.nextActivity(), TransparentActivity.class);
        // The pop shows the city and the next hour's text joined by " - ".
        assertTrue(AlertsTestSupport.texts(pop.getWindow().getDecorView()).contains("Tokyo - " + rain + "\n"));

        // One tap opens HourlyDetailActivity with EXTRA_FORM "weather_condition_push", cancels the
        // notification and finishes the pop.
        t.tap(notification);
        Intent hourly = t.nextActivity();
        assertEquals(HourlyDetailActivity.class.getName(), hourly.getComponent().getClassName());
        assertEquals("weather_condition_push", hourly.getStringExtra(HourlyDetailActivity.EXTRA_FORM));
        assertNull(t.notification(LOCATED_CITY));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void weatherChangesArePushedTwoHoursApartAndNotWithPushesSwitchedOff() throws Exception {
        AlertsTestSupport.atLocalHour(23);
        // With pushes off, the tick posts nothing.
        MulPreference.setUserClosePushOrNot(t.app, true);
        t.locate("Tokyo", 35.68, 139.69);
        t.tick();
        assertNull(t.notification(LOCATED_CITY));

        MulPreference.setUserClosePushOrNot(t.app, false);
        // Zeroing the last check time makes the next tick check again.
        PushPreference.saveLastCheckWeatherConditionTime(t.app, 0);
        t.tick();
        AlertsTestSupport.waitFor(() -> t.notification(LOCATED_CITY) != null);
        // Cleared so that a repost on the next tick would be seen.
        t.app.getSystemService(android.app.NotificationManager.class).cancelAll();
        // an hour later: checked again, but the last push is under two hours old
        PushPreference.saveLastCheckWeatherConditionTime(t.app, System.currentTimeMillis() - 3600001L);
        t.tick();
        // Pending work is drained before asserting that nothing came, since a poll cannot prove an
        // absence.
        AlertsTestSupport.idle();
        assertNull(t.notification(LOCATED_CITY));
    }

    /** Sydney's high goes from 21 today to 26 tomorrow. */
    @Test
    public void aWarmerTomorrowIsNotifiedAnHourAfterTheEveningBriefAndItsTapOpensDailyDetails() throws Exception {
        // pushed on an earlier day: the tick's other daily checks must not use up this one's reset
        MulPreference.setIsSendTempChangeNotify(t.app, true);
        eveningBriefAt("Sydney", -33.87, 151.21);
        t.tick();
        // The tick right after the brief posts nothing; the push waits an hour.
        assertNull(t.notification(TEMP_CHANGE_ID));

        // A 21 high today against 26 tomorrow is a rise of 5, which is the number in the expected
        // text.
        anHourLater();
        Notification notification = t.notification(TEMP_CHANGE_ID);
        String text = t.text(notification);
        assertTrue(text, text.contains("Sydney\nHotter tomorrow\nThe temperature tomorrow will rise by 5°C.\n"));

        // The tap opens DailyDetailActivity with EXTRA_FORM "temp_change_push" and cancels the
        // notification.
        t.tap(notification);
        Intent daily = t.nextActivity();
        assertEquals(DailyDetailActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals("temp_change_push", daily.getStringExtra(DailyDetailActivity.EXTRA_FORM));
        assertNull(t.notification(TEMP_CHANGE_ID));
    }

    /** New York's high goes from 27 to 24 and its low from 19 to 18. */
    @Test
    public void aChangeUnderFourDegreesIsNotPushed() throws Exception {
        // A high falling 27 to 24 changes by 3, and a low of 19 to 18 by 1. Both are under four,
        // so nothing is posted.
        eveningBriefAt("New York", 40.71, -74.01);
        anHourLater();
        assertNull(t.notification(TEMP_CHANGE_ID));
    }

    /** The city at 20:xx, and the screen turned off once: the evening brief opens and arms tomorrow's check. */
    private void eveningBriefAt(String city, double lat, double lon) throws Exception {
        // Hour 20 is an evening brief hour, so the first screen-off opens the guide.
        AlertsTestSupport.atLocalHour(20);
        t.locate(city, lat, lon);
        t.startHeartService();
        t.screen(false);
        assertEquals(BriefReportGuideDialog.class.getName(), t.nextActivity().getComponent().getClassName());
    }

    /** The minute tick an hour after the evening brief. */
    private void anHourLater() throws Exception {
        // Back-dates the evening alert by one hour and one millisecond, so this tick sees the hour
        // as passed.
        MulPreference.saveSendEveningAlertedTime(t.app, System.currentTimeMillis() - 3600001L);
        t.tick();
    }
}
