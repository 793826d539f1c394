/*
 * Checks severe-weather warnings end to end. Locating New York alone posts the warning
 * notification. With the heart service running, screen-on shows the warning pop in
 * TransparentActivity. Tapping the notification opens FragmentManagerActivity with the warn
 * extras, and that activity in turn starts WeatherWarnActivity. Further tests check that a warning
 * is notified and popped only once, that the push switch blocks it, and how PopManager ranks pops.
 */
package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.WeatherWarnActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WarningUtil;
import weather.forecast.widget.weatherandclock.common.push.pop.PopManager;
import weather.forecast.widget.weatherandclock.common.warn.entity.WarningInfo;
import weather.forecast.widget.weatherandclock.fwindow.impl.TransparentActivity;

/** Severe-weather warnings: the notification, its tap, the pop on screen-on and their rules. */
@RunWith(RobolectricTestRunner.class)
public class WarningAlertsTest {

    /**
     * The notification id every warning lookup in these tests uses.
     */
    private static final int WARNING_ID = PushConstant.WEATHER_WARNING_ID;

    private AlertsTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AlertsTestSupport();
    }

    @Test
    public void aNewWarningIsNotifiedPoppedOnScreenOnAndItsTapOpensTheWarning() throws Exception {
        t.locate("New York", 40.71, -74.01);
        String thunderstorm = t.app.getString(R.string.wearther_warning_ts);
        Notification notification = t.notification(WARNING_ID);
        // The text opens with the city, then the thunderstorm warning string, each on its own
        // line.
        assertTrue(t.text(notification).startsWith("New York\n" + thunderstorm + "\n"));
        NotificationManager manager = (NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel must exist in the manager for the id the notification names.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        t.startHeartService();
        // Screen-on with the heart service running starts the warning pop.
        t.screen(true);
        TransparentActivity pop = t.open(t.nextActivity(), TransparentActivity.class);
        String shown = AlertsTestSupport.texts(pop.getWindow().getDecorView());
        // The pop's text is passed as the assertion message so a failure prints what was shown.
        assertTrue(shown, shown.contains("New York - Weather alert\n" + thunderstorm + "\n"));

        // One tap must do three things: start FragmentManagerActivity with weather_warn true and
        // the city, cancel the notification, and finish the open pop.
        t.tap(notification);
        Intent warning = t.nextActivity();
        assertEquals(FragmentManagerActivity.class.getName(), warning.getComponent().getClassName());
        assertTrue(warning.getBooleanExtra("weather_warn", false));
        assertEquals("New York", warning.getStringExtra("weather_warn_city"));
        assertNull(t.notification(WARNING_ID));
        assertTrue(pop.isFinishing());
        // Opening FragmentManagerActivity with the tap's intent makes it start
        // WeatherWarnActivity, read next from the queue.
        t.open(warning, FragmentManagerActivity.class);
        WeatherWarnActivity page = t.open(t.nextActivity(), WeatherWarnActivity.class);
        // The expected start and end times come from the dtfrom and dtuntil fields of the stored
        // city's "warning" JSON, formatted with WarningUtil.getFormatTime.
        JSONObject sent = new JSONObject(new CityDataManager(t.app).getCurrentCityDate().getWeatherDataJson()).getJSONObject("warning");
        shown = AlertsTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains(thunderstorm + "\n")
                && shown.contains(WarningUtil.getFormatTime(t.app, sent.getString("dtfrom")) + "\n")
                && shown.contains(WarningUtil.getFormatTime(t.app, sent.getString("dtuntil")) + "\n"));
    }

    @Test
    public void aWarningAlreadyNotifiedIsNotNotifiedAgainAndScreenOnPopsItOnce() throws Exception {
        // Outside the brief report's hours, so the only pop on screen-on is the warning's.
        AlertsTestSupport.atLocalHour(14);
        t.locate("New York", 40.71, -74.01);
        t.startHeartService();
        t.screen(true);
        // The first screen-on pops the warning; the notification is then cancelled so a repost
        // would show up.
        assertNotNull(t.nextActivity());
        ((NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Parsing the same data again must not post the warning a second time.
        DataHandler.parseData(t.app);
        assertNull(t.notification(WARNING_ID));
        // A second screen-on must start nothing, since this warning has already popped.
        t.screen(false);
        t.screen(true);
        assertNull(t.nextActivity());
    }

    @Test
    public void withPushesSwitchedOffNoWarningIsNotified() throws Exception {
        // With the user's push switch off, locating a city with a warning posts no notification.
        MulPreference.setUserClosePushOrNot(t.app, true);
        t.locate("New York", 40.71, -74.01);
        assertNull(t.notification(WARNING_ID));
    }

    @Test
    public void aWarningPopIsNotReplacedByALowerPopButReplacesOne() {
        // AQI opens, WARNING replaces it, and WEATHER_CONDITION is refused while the warning is
        // up. Once the warning is dismissed, WEATHER_CONDITION opens.
        PopManager pops = PopManager.getInstance();
        pops.showPopWindow(t.app, PopManager.PopType.AQI, null);
        assertNotNull(t.nextActivity());
        pops.showPopWindow(t.app, PopManager.PopType.WARNING, new WarningInfo("New York", 0, "Thunderstorm"));
        assertNotNull(t.nextActivity());
        pops.showPopWindow(t.app, PopManager.PopType.WEATHER_CONDITION, null);
        assertNull(t.nextActivity());
        pops.dismissPopWindow(PopManager.PopType.WARNING);
        pops.showPopWindow(t.app, PopManager.PopType.WEATHER_CONDITION, null);
        assertNotNull(t.nextActivity());
    }
}
