/*
 * Shared setup and drivers for the alert tests. The constructor resets process-wide state:
 * singletons, pops, cached weather, the paid flag and a unit preference. Instance methods then set
 * the located city, run the app's IntentServices synchronously, send screen broadcasts, and read
 * or tap notifications. Static helpers shift the default time zone, flatten a view tree into its
 * texts, and idle or poll the main looper. A test builds one instance, advances the app with
 * locate and tick, then checks notification and nextActivity.
 */
package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.common.mulWidget.daemon.HandleTimeService;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.push.pop.PopManager;

/** What the alert tests share: a fresh main app with a located city, the screen, the clock. */
final class AlertsTestSupport {

    /**
     * Holds the default zone from when the class was loaded. atLocalHour later changes the default
     * but not this field.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    final Application app = RuntimeEnvironment.getApplication();

    /** The app as a new process starts it: no pop on screen, no weather parsed yet, unpaid. */
    AlertsTestSupport() throws Exception {
        // Static singletons outlive a test in the same JVM; clearing them makes their next use
        // build fresh ones.
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
        // a new process holds no pop windows of an earlier test
        ReflectionHelpers.setStaticField(PopCacheManager.class, "INSTANCE", null);
        StubServer.start();
        StubServer.setOnline(true);
        AmberAdBlocker.setPaidForTesting(false);
        // Dismisses every pop type, so a pop from an earlier test never counts in this one.
        for (PopManager.PopType type : PopManager.PopType.values()) {
            PopManager.getInstance().dismissPopWindow(type);
        }
        // Marks the cached weather unusable, so the app has to fetch and parse again.
        WeatherData.getInstance().setCanUse(false);
        // Fixes the temperature unit setting, so the texts under test do not depend on an earlier
        // test.
        MulPreference.setCelsiusStat(app, 0, true);
    }

    /** Moves the local clock (the default time zone) so that it is now hour:xx. */
    static void atLocalHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Folds the offset into -12..+11. Example: UTC hour 22 and wanted hour 6 give
        // floorMod(6-22+12, 24) = 20, minus 12 is +8, so the zone becomes GMT+08:00 and local time
        // reads 6. Minutes are unchanged.
        int offset = Math.floorMod(hour - utc + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** The located city, its weather fetched and parsed by a pass of the weather refresh. */
    void locate(String name, double lat, double lon) throws Exception {
        CityData city = new CityData();
        city.setCityName(name);
        city.setLat(lat);
        city.setLon(lon);
        new CityDataManager(app).changeLocatedCity(city);
        // One refresh pass runs synchronously, so the city's weather is fetched and parsed before
        // locate returns.
        handle(UpdateWeatherDataService.class);
    }

    /** HeartService as the main app keeps it: it listens to the screen from now on. */
    void startHeartService() {
        // Runs create and then one start command, as a startService call would.
        Robolectric.buildService(HeartService.class).create().startCommand(0, 1);
    }

    /** One pass of the minute tick. */
    void tick() throws Exception {
        handle(HandleTimeService.class);
    }

    /** One pass of an IntentService, run the way its worker thread runs it. */
    private void handle(Class<? extends IntentService> type) throws Exception {
        IntentService service = Robolectric.buildService(type).create().get();
        // getDeclaredMethod finds onHandleIntent only if the class declares it itself. Calling it
        // by reflection on the test thread finishes the pass before handle returns, instead of on
        // the worker thread that onStartCommand would use.
        Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent(app, type));
        // Then runs whatever the pass posted to the main looper.
        idle();
    }

    void screen(boolean on) {
        // Broadcasts are delivered through the main looper, so receivers see this one only after
        // the idle.
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    Notification notification(int id) {
        // Null when no notification with that id is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The texts the notification's own layout shows, one after another. */
    String text(Notification notification) {
        FrameLayout parent = new FrameLayout(app);
        // Inflates the RemoteViews into a throwaway parent so its text views can be read.
        return texts(notification.contentView.apply(app, parent));
    }

    /** Taps the notification: its PendingIntent goes to the app's receiver. */
    void tap(Notification notification) throws Exception {
        // Clears earlier started activities, so nextActivity returns only what this tap caused.
        shadowOf(app).clearNextStartedActivities();
        // Fires the PendingIntent; its broadcast, and any activity the receiver starts, run during
        // the idle.
        notification.contentIntent.send();
        idle();
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen the intent names, as the system would. */
    <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull(intent);
        // The started class name is the failure message, so a wrong screen shows which one was
        // started.
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String texts(View view) {
        // Depth-first in child order, each TextView gives its text plus a newline, so a title and
        // a body give "title\nbody\n". Other leaf views give an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each of up to 500 rounds moves the main looper 20 ms and sleeps 20 ms of real time for
        // background threads, about ten seconds in all.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The last check alone decides the result, so a condition that was true mid-wait but false
        // now still fails.
        assertTrue("timed out", done.call());
    }
}
