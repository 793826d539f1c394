/*
 * Exercises the widget's background work: HeartService's foreground notification before and after
 * weather exists, HandleTimeService's minute pass deciding whether to start
 * UpdateWeatherDataService, and the battery service saving readings and asking UpdateWidgetService
 * to redraw. Robolectric only records service starts. Each test therefore reads a start intent
 * with started() and then builds and runs that service itself, making every link in the chain
 * explicit. WeatherData and GeoLocationManager are process-wide singletons, so setUp resets both
 * before each test.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.daemon.HandleTimeService;
import weather.forecast.widget.weatherandclock.common.mulWidget.taskManager.BatteryInfoReceiver;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.UpdateWidgetService;

/**
 * The work behind the widget: the ongoing notification, the minute tick and the battery
 * broadcasts shared with sibling widget apps.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetBackgroundTest {

    private Application app;
    /**
     * Shadow of the AppWidgetManager, used to place widgets of a given layout and read back their
     * drawn views.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Clears the GeoLocationManager singleton through reflection, so a location kept by an
        // earlier test cannot leak in.
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The shared WeatherData is marked unusable, so each test starts as though no weather had
        // been loaded.
        WeatherData.getInstance().setCanUse(false);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** The services started since the last call, by class name, the named one's intent. */
    private Intent started(Class<?> service) {
        Intent found = null;
        Intent next;
        // The whole started-service queue is drained and the last match kept, so every call also
        // discards all other starts. No service's class is Object, so started(Object.class) only
        // empties the queue. The result is null when nothing matched.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(service.getName())) {
                found = next;
            }
        }
        return found;
    }

    private Notification notificationOf(Intent start) {
        // A new HeartService is built for every call and run through create and startCommand with
        // flags 0 and start id 1. The last notification passed to startForeground therefore
        // reflects the weather at that moment.
        HeartService service = Robolectric.buildService(HeartService.class, start).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void bootStartsTheOngoingNotificationWithTheCurrentWeather() throws Exception {
        // Setting the package limits the boot broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = started(HeartService.class);
        assertNotNull(start);
        // With no weather loaded, the notification uses the no-data layout.
        assertEquals(R.layout.fore_notification_no_data, notificationOf(start).contentView.getLayoutId());

        WidgetTestSupport.londonWeather(app);
        Notification notification = notificationOf(start);
        // Applying the RemoteViews inflates them into real views whose text can be read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        WeatherData data = WeatherData.getInstance();
        assertEquals("London", WidgetTestSupport.text(shown, R.id.tv_address));
        assertEquals(data.getCurrentConditions().getTemperature() + "°", WidgetTestSupport.text(shown, R.id.tv_temp));
        assertEquals(data.getDayForecast().getDay(0).getDayTime().getHighTemperature() + "°", WidgetTestSupport.text(shown, R.id.tv_high));
        // The saved intent is the one the notification's PendingIntent would start when tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FragmentManagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(FragmentManagerActivity.EXTRA_FROM_FORCE_NOTIFICATION, open.getIntExtra(FragmentManagerActivity.EXTRA_FROM_ID, 0));
    }

    @Test
    public void minuteTickRefreshesStaleWeatherAndRedrawsTheWidget() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        WidgetTestSupport.london(app);
        // Empties the service queue, so only starts caused by the tick below are counted.
        started(Object.class);

        WidgetTestSupport.handle(Robolectric.buildService(HandleTimeService.class).create().get(), new Intent());
        // London has no weather yet, so the first tick must start the update service.
        Intent update = started(UpdateWeatherDataService.class);
        assertNotNull(update);
        // The update pass runs with its own start intent and fetches London's weather from
        // StubServer.
        WidgetTestSupport.handle(Robolectric.buildService(UpdateWeatherDataService.class, update).create().get(), update);

        WidgetTestSupport.handle(Robolectric.buildService(HandleTimeService.class).create().get(), new Intent());
        // With fresh weather the second tick starts no update, yet the widget is still redrawn
        // with London.
        assertNull(started(UpdateWeatherDataService.class));
        assertEquals("London", WidgetTestSupport.text(widgets.getViewFor(id), R.id.address));
    }

    @Test
    public void minuteTickRelocatesADeviceThatMoved() throws Exception {
        WidgetTestSupport.londonWeather(app);
        // The device is placed at coordinates the test expects to resolve to Tokyo, while the
        // saved city is still London.
        LocationTestSupport.deviceAt(app, 35.68, 139.69);
        started(Object.class);

        WidgetTestSupport.handle(Robolectric.buildService(HandleTimeService.class).create().get(), new Intent());
        Intent update = null;
        // Relocation finishes on another thread, so the queue is polled up to 400 times 50 ms,
        // about 20 s.
        for (int i = 0; i < 400 && update == null; i++) {
            Thread.sleep(50);
            update = started(UpdateWeatherDataService.class);
        }
        assertNotNull(update);
        // The located city has been replaced by the city resolved from the new position.
        assertEquals("Tokyo", new CityDataManager(app).getCurrentCityDate().getCityName());
    }

    @Test
    public void batteryChangeIsSavedAndRedrawsTheWidget() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        WidgetTestSupport.londonWeather(app);
        // Saves this app as skin_pkg; the redraw intent later carries the same package as
        // theme_package_name.
        app.sendBroadcast(new Intent("save_main_preference").setPackage(app.getPackageName())
                .putExtra("skin_pkg", app.getPackageName()));
        app.sendBroadcast(new Intent("start_main_battery_service").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent batteryService = started(BatteryInfoReceiver.BatteryService.class);
        assertNotNull(batteryService);

        // The broadcast is sticky and sent before the service is created, so a receiver registered
        // during create still gets it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Robolectric.buildService(BatteryInfoReceiver.BatteryService.class, batteryService).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, MulPreference.getBatteryPower(app));
        // BatteryManager's EXTRA_TEMPERATURE is in tenths of a degree Celsius: 315 is 31.5, saved
        // as 31, so the fraction is dropped.
        assertEquals(31, MulPreference.getBatteryTemperature(app));

        // Saving the battery state asks UpdateWidgetService to redraw with this app's theme.
        Intent redraw = started(UpdateWidgetService.class);
        assertEquals(app.getPackageName(), redraw.getStringExtra("theme_package_name"));
        // Running the redraw service with that intent redraws the placed widget.
        Robolectric.buildService(UpdateWidgetService.class, redraw).create().startCommand(0, 1);
        assertEquals("London", WidgetTestSupport.text(widgets.getViewFor(id), R.id.address));
    }
}
