/*
 * Checks the air quality alert raised by the weather page's update. Each test builds a fresh
 * AlertsTestSupport, allows overlays and grants fine location, then opens the weather page at
 * given coordinates and waits on the AQI notification or the stored AQI data. pops() picks the
 * AqiPopWindow views out of the shadow window manager. One test follows an unhealthy reading
 * through its notification, a pop once the page is left, and the tap into current details. The
 * other shows that closed pushes, or moderate air elsewhere, raise nothing.
 */
package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;
import weather.forecast.widget.weatherandclock.common.details.current.CurrentDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.AqiPopWindow;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather.WeatherPageTest;

/** A bad AQI from the weather page's update: the notification, its tap, and the pop in the background. */
@RunWith(RobolectricTestRunner.class)
public class AqiAlertsTest {

    /**
     * Every notification lookup uses this id.
     */
    private static final int AQI_ID = PushConstant.AQI_PUSH_ID;

    private AlertsTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AlertsTestSupport();
        // Allowing overlays lets a pop be added to the window manager. The flag is static, so
        // tearDown resets it.
        ShadowSettings.setCanDrawOverlays(true);
        // Fine location lets the page locate the device.
        shadowOf(t.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** The AQI pops the window manager shows (beside the app's own windows). */
    private List<View> pops() {
        WindowManager manager = (WindowManager) t.app.getSystemService(Context.WINDOW_SERVICE);
        List<View> pops = new ArrayList<>();
        // getViews lists every added view, including the app's own windows, so only AqiPopWindow
        // instances are kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view instanceof AqiPopWindow) {
                pops.add(view);
            }
        }
        return pops;
    }

    /** The weather page, which locates the device and updates the air quality there. */
    private ActivityController<FragmentManagerActivity> openWeatherPageAt(double lat, double lon) {
        // Set before the activity is built, so the page's first location read gets these
        // coordinates.
        LocationTestSupport.deviceAt(t.app, lat, lon);
        return Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible();
    }

    /** Waits until the update has kept the station's air quality, and a moment more for its alert. */
    private void airQualityOf(String station) throws Exception {
        // The station name in quotes inside the stored JSON shows that this update's data was
        // saved, not an earlier one.
        AlertsTestSupport.waitFor(() -> DetailsPreferences.getAqiDataJson(t.app, 0).contains("\"" + station + "\""));
        // Fifty more rounds of about 20 ms each give an alert raised after saving time to appear,
        // so the null checks that follow mean something.
        for (int i = 0; i < 50; i++) {
            AlertsTestSupport.idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void unhealthyAirIsNotifiedPoppedOnceTheAppIsLeftAndItsTapOpensCurrentDetails() throws Exception {
        ActivityController<FragmentManagerActivity> page = openWeatherPageAt(39.9, 116.4);
        // The notification comes while the page is still in front.
        AlertsTestSupport.waitFor(() -> t.notification(AQI_ID) != null);
        // no pop over the app itself
        assertTrue(pops().isEmpty());

        // a refresh, and the user leaves before its answer
        WeatherPageTest.pull(page.get());
        // The page is paused and stopped before the refresh completes; the pop is expected only
        // once the app is in the background.
        page.pause().stop();
        AlertsTestSupport.waitFor(() -> !pops().isEmpty());
        Notification notification = t.notification(AQI_ID);
        // Notification and pop both lead with the city name and then the alert title.
        assertTrue(t.text(notification).startsWith("Beijing - Air quality alert\n"));
        assertTrue(AlertsTestSupport.texts(pops().get(0)).contains("Beijing - Air quality alert\n"));

        t.tap(notification);
        Intent detail = t.nextActivity();
        // Tapping opens current details tagged as coming from the AQI push, and the notification
        // is removed.
        assertEquals(CurrentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("aqi_push", detail.getStringExtra("extra_current_form"));
        assertNull(t.notification(AQI_ID));
    }

    @Test
    public void airWithPushesOffAndModerateAirRaiseNoAlert() throws Exception {
        // With pushes closed, Beijing's data is still saved, but no notification follows.
        MulPreference.setUserClosePushOrNot(t.app, true);
        ActivityController<FragmentManagerActivity> page = openWeatherPageAt(39.9, 116.4);
        airQualityOf("Beijing");
        assertNull(t.notification(AQI_ID));

        MulPreference.setUserClosePushOrNot(t.app, false);
        // Pushes are back on, yet a London update brings neither a notification nor a pop.
        LocationTestSupport.deviceAt(t.app, 51.51, -0.13);
        WeatherPageTest.pull(page.get());
        airQualityOf("London");
        assertNull(t.notification(AQI_ID));
        assertTrue(pops().isEmpty());
    }
}
