/*
 * These Robolectric tests place the widget through the shadow AppWidgetManager, which runs
 * WidgetProvider and turns the views it sets into a view tree that the assertions read. setUp
 * clears the static GeoLocationManager instance, starts the stub server and calls setCanUse(false)
 * on the shared WeatherData. Only tests that need forecast values load the London fixture through
 * WidgetTestSupport. Clicks, broadcasts and the configure activity are followed by idling the main
 * looper, so the provider's redraw runs before the widget view is fetched again.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.CommonMainActivity;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.AdWidgetAcitivity;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * The home-screen widget as the launcher places it: drawn with this app's own theme, its forecast
 * switch, its tap and the configure dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private Application app;
    /**
     * Shadow of the app's AppWidgetManager: createWidget runs the provider for a new id, and
     * getViewFor inflates what the provider last set for that id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Clears any GeoLocationManager instance kept in its static field by an earlier test.
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Resets the flag on the process-wide WeatherData singleton so a value from an earlier
        // test is not carried over.
        WeatherData.getInstance().setCanUse(false);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @Test
    public void placedWidgetShowsTimeDateCityAndWeather() throws Exception {
        WidgetTestSupport.londonWeather(app);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        View widget = widgets.getViewFor(id);

        WeatherData data = WeatherData.getInstance();
        assertEquals("London", WidgetTestSupport.text(widget, R.id.address));
        // The widget must show the current day in US style, for example "Tue" for pattern "E" and
        // "Mar 07" for "MMM dd".
        assertEquals(new SimpleDateFormat("E", Locale.US).format(new Date()), WidgetTestSupport.text(widget, R.id.weekday));
        assertEquals(new SimpleDateFormat("MMM dd", Locale.US).format(new Date()), WidgetTestSupport.text(widget, R.id.date));
        // The expected temperatures come from the same WeatherData the widget drew from, with a
        // degree sign appended.
        assertEquals(data.getDayForecast().getDay(0).getDayTime().getHighTemperature() + "°", WidgetTestSupport.text(widget, R.id.high));
        assertEquals(data.getDayForecast().getDay(0).getDayTime().getLowTemperature() + "°", WidgetTestSupport.text(widget, R.id.low));
        assertEquals(data.getDayForecast().getDay(1).getDayCode(), WidgetTestSupport.text(widget, R.id.day1_name));
        assertNotNull(((ImageView) widget.findViewById(R.id.clock1_image)).getDrawable());
        assertNotNull(((ImageView) widget.findViewById(R.id.temp1_image)).getDrawable());
        // Placing one widget must count exactly one widget in use.
        assertEquals(1, WidgetStatusManager.getInstance().getUsingWidgetNumber());
    }

    @Test
    public void placedWithNoCityLocatesTheDeviceAndFetchesItsWeather() throws Exception {
        // With no saved city, a device at 51.49, -0.11 must make the provider locate it and start
        // the update service.
        LocationTestSupport.deviceAt(app, 51.49, -0.11);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);

        boolean updating = false;
        // Polls up to 400 times at 50 ms, about 20 seconds, and stops after the first pass that
        // finds UpdateWeatherDataService among the started services.
        for (int i = 0; i < 400 && !updating; i++) {
            Thread.sleep(50);
            Intent started;
            // getNextStartedService removes each recorded start as it returns it, so this inner
            // loop drains all starts recorded since the last pass.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                updating |= started.getComponent().getClassName().equals(UpdateWeatherDataService.class.getName());
            }
        }
        assertTrue(updating);
        // The located coordinates must be stored as a current city named London.
        assertEquals("London", new CityDataManager(app).getCurrentCityDate().getCityName());
        // the update's pass ends with the widget drawn with the fetched weather
        WidgetTestSupport.handle(Robolectric.buildService(UpdateWeatherDataService.class).create().get(), null);
        assertEquals("London", WidgetTestSupport.text(widgets.getViewFor(id), R.id.address));
    }

    @Test
    public void aRepeatedUpdateOfThePlacedWidgetCountsItOnce() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        // as the system does after a boot
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // The broadcast is queued on the main looper; without idling, the provider would not have
        // received it when the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The id was already counted when the widget was created, so the repeated update must not
        // add it again.
        assertEquals(1, WidgetStatusManager.getInstance().getUsingWidgetNumber());
    }

    @Test
    public void tappingTheForecastSwitchesBetweenDaysAndHours() throws Exception {
        WidgetTestSupport.londonWeather(app);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.dayforest_main_layout).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.hourforest_main_layout).getVisibility());

        // The click fires whatever the provider bound to forest_layout, and idling lets the
        // resulting redraw run.
        widget.findViewById(R.id.forest_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The widget is fetched again because the redraw produces a new view tree.
        widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.dayforest_main_layout).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.hourforest_main_layout).getVisibility());
        WeatherData.Hour hour = WeatherData.getInstance().getHourForecast().getHour(1);
        // The label for hour index 1 is expected in hour1_name.
        assertEquals(hour.getTime(), WidgetTestSupport.text(widget, R.id.hour1_name));
    }

    @Test
    public void tappingTheWidgetOpensTheApp() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        widgets.getViewFor(id).findViewById(R.id.widgetlayout).performClick();
        // The shadow application records the started activity instead of launching it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonMainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void configureDialogSetsUnitAndClockAndKeepsTheWidget() throws Exception {
        WidgetTestSupport.londonWeather(app);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The intent carries the widget id, as a configure request does, and setup takes the
        // activity through create, start and resume.
        ActivityController<AdWidgetAcitivity> controller = Robolectric.buildActivity(AdWidgetAcitivity.class, configure).setup();
        Activity rotated = controller.get();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // A rotation recreates the dialog instead of closing it.
        assertFalse(rotated.isFinishing());
        // After the configuration change the controller holds the recreated activity, so the
        // clicks below go to it and not to the old instance.
        Activity dialog = controller.get();
        dialog.findViewById(R.id.setting_temp_l_text).performClick();
        dialog.findViewById(R.id.setting_time_24_textview).performClick();
        // OK must close the dialog and return RESULT_OK with the same widget id. The -1 default
        // makes a missing extra fail the check.
        dialog.findViewById(R.id.ad_widet_ok).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Preference slot 0 must now record Celsius and the 24-hour clock.
        assertTrue(MulPreference.getCelsiusStat(app, 0));
        assertTrue(MulPreference.get24FormatStat(app, 0));
        // The high is expected in Celsius, which shows that the widget was redrawn with the chosen
        // unit.
        int high = WeatherData.getInstance().getDayForecast().getDay(0).getDayTime().getHighTemperatureCelsius();
        assertEquals(high + "°", WidgetTestSupport.text(widgets.getViewFor(id), R.id.high));
    }
}
