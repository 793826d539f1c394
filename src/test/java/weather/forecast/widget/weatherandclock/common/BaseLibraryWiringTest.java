/*
 * Checks, through Robolectric shadows, what the application starts once it has launched. setUp
 * idles the main looper so work posted at launch has run. startedServices drains the shadow's
 * queue of started services into class names, so each call sees only the starts since the previous
 * call. untilTheFirstMinuteWork steps the looper clock until the first minute-work start shows up,
 * and count tallies the starts of one class. The ticker test depends on that draining to count
 * starts per minute.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.common.mulWidget.daemon.HandleTimeService;
import weather.forecast.widget.weatherandclock.compat.receiver.library.AmberCompatService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MyApplication sets up on the base library: the minute ticker, keep-alive, store downloads. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryWiringTest {

    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the started-service queue only holds
        // this test's launch.
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An implicit intent has no component, so its string form is kept instead; it never
            // equals a class name in the checks.
            names.add(intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void keepAliveStartsTheMainServicesAtLaunch() {
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(HeartService.class.getName()));
        assertTrue(started.toString(), started.contains(AmberCompatService.class.getName()));
    }

    /**
     * MyApplication sets the minute ticker and the download source up on a thread of its own, which
     * onCreate does not wait for: runs the clock a second at a time until the ticker's first run.
     */
    private void untilTheFirstMinuteWork() throws InterruptedException {
        // At most 300 one-second steps, five simulated minutes, and the loop stops at the first
        // drain that holds a minute-work start. Those drained starts are gone, so the later counts
        // begin just after the first run.
        for (int second = 0; second < 300 && count(startedServices(), HandleTimeService.class.getName()) == 0; second++) {
            // A real pause lets the background setup thread make progress; idling the looper alone
            // would not advance it.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void minuteTickerRunsTheMinuteWorkEveryMinute() throws Exception {
        untilTheFirstMinuteWork();
        // 59 s after the first run, the next one must not have come yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, count(startedServices(), HandleTimeService.class.getName()));
        for (int minute = 1; minute <= 2; minute++) {
            // The first pass adds the missing second to reach 60 s, and the second adds a full
            // minute to reach 120 s. Each pass therefore expects exactly one minute-work start,
            // with the keep-alive service started alongside it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(minute == 1 ? 1 : 60));
            List<String> started = startedServices();
            assertEquals(started.toString(), 1, count(started, HandleTimeService.class.getName()));
            assertTrue(started.toString(), started.contains(HeartService.class.getName()));
        }
    }

    @Test
    public void storeDownloadOpensTheListingWithTheAppsSourceAndCampaign() throws Exception {
        untilTheFirstMinuteWork();
        // The package is set so only this app's receiver gets the broadcast; the wait above makes
        // sure the download source is set up first.
        app.sendBroadcast(new Intent("widget.action.download_amber").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Uri web = shadowOf(app).getNextStartedActivity().getData();
        // Read from the started activity's data URI; getQueryParameter compares the decoded values
        // of id and referrer.
        assertEquals("mobi.rennovik.ezweather", web.getQueryParameter("id"));
        assertEquals("utm_source=amber_widget&utm_campaign=WIDGET_ONLY_AMBER", web.getQueryParameter("referrer"));
    }

    private static int count(List<String> names, String name) {
        int n = 0;
        for (String s : names) {
            if (s.equals(name)) {
                n++;
            }
        }
        return n;
    }
}
