/*
 * Checks two services. An alarm broadcast must travel through AmberCompatService's action map to
 * the lock screen's receiver. ThemeHeartService must stop itself as soon as it is started. setUp
 * lets the application's own startup run and drops the services it started, so the queue holds
 * only what each test causes.
 */
package weather.forecast.widget.weatherandclock.compat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import weather.forecast.widget.weatherandclock.common.active.live.ThemeHeartService;
import weather.forecast.widget.weatherandclock.compat.receiver.library.AmberCompatService;
import weather.forecast.widget.weatherandclock.compat.receiver.library.constants.AmberCompatV26Constants;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compat service forwards what its map lists; the skin keep-alive service stays off in the main app. */
@RunWith(RobolectricTestRunner.class)
public class BootAndCompatTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the application's posted startup work before its started services are drained.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop body is empty because each condition check already takes one service off the
        // queue.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the application started
        }
    }

    @Test
    public void mappedAlarmActionReachesTheLockScreenReceiver() throws Exception {
        ServiceController<AmberCompatService> compat = Robolectric.buildService(AmberCompatService.class).create();
        // The normal map lists the receivers for the alarm action; the first must be the
        // phone-state receiver.
        List<String> receivers = AmberCompatV26Constants.get().getNormalMap().get("com.android.deskclock.ALARM_ALERT");
        assertTrue(receivers.get(0).endsWith("PhoneStateBroadCastReceiver"));

        // The broadcast only records a start of the compat service, tagged TYPE_VALUE_NORMAL.
        app.sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent forward = nextStarted(AmberCompatService.class.getName());
        assertEquals("TYPE_VALUE_NORMAL", forward.getStringExtra(AmberCompatService.TYPE_VALUE));
        // The recorded intent is fed to a service built by hand, with flags 0 and start id 2, so
        // the forwarding code actually runs.
        compat.withIntent(forward).startCommand(0, 2);

        // Polls up to 50 times with 20 ms sleeps, about one second, idling the main looper each
        // time until the ringing flag is set.
        for (int i = 0; i < 50 && !LockScreenPreference.getSystemAlarmRinging(app); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LockScreenPreference.getSystemAlarmRinging(app));
    }

    @Test
    public void skinKeepAliveServiceStopsItselfInTheMainApp() {
        ThemeHeartService service = Robolectric.buildService(ThemeHeartService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Takes services off the queue until one matches the class name, and returns null if none
     * does. Services skipped on the way are consumed.
     */
    private Intent nextStarted(String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
