/*
 * Tests the update checker and the redeem screen against StubServer. Told is the listener
 * CheckUpdateTask reports to. Its volatile fields are written by the callbacks and read by the
 * polling test thread. waitFor alternates real sleeps with idling the main looper so results
 * posted there get delivered. The redeem tests build RedeemKeyActivity with a key in its intent
 * and then watch the dialogs it shows.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.lottery.RedeemKeyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the update server; a redeem code is never accepted. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndRedeemTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Records what the checker tells. */
    static class Told implements CheckerEventListener {
        volatile JSONObject update;
        volatile boolean noUpdate;

        public void hasUpdate(JSONObject json) { update = json; }
        public void noUpdateNotification() { noUpdate = true; }
        public void onFetchedData(JSONObject json) { }
        public void onSavedRecommendAppData(List<RecommendApp> appList) { }
        public void onFetchedRecommendApp(RecommendApp app) { }
        public void onPkgUpdateNotifcation(List<String> pkgList) { }

        /**
         * Either of the two answers ends the wait; the other callbacks are ignored.
         */
        boolean answered() { return update != null || noUpdate; }
    }

    private static void waitFor(Told told) throws InterruptedException {
        // Up to 200 × 20 ms, four seconds; there is no failure here, so a timeout surfaces in the
        // assertion that follows.
        for (int i = 0; i < 200 && !told.answered(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCurrentVersionMeansNoUpdate() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Told told = new Told();
        // Run with a live activity as host; the outcome only reaches the test through Told.
        new CheckUpdateTask(host, told, "Update", "Checking…").execute();
        waitFor(told);
        assertTrue(told.noUpdate);
    }

    @Test
    public void promotionCodeIsRefused() throws Exception {
        Intent intent = new Intent(app, RedeemKeyActivity.class)
                .putExtra("key", RedeemKeyActivity.promotionCodeForAppGratis.toUpperCase())
                .putExtra("packagename", RedeemKeyActivity.freeWidgetForAppGratis1);
        RedeemKeyActivity screen = Robolectric.buildActivity(RedeemKeyActivity.class, intent).setup().get();
        // The check opens a progress dialog first, which stays up until the server's answer comes
        // back.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the server's answer ends the check", progress.isShowing());
        // No later dialog and no started screen: the code was refused with nothing shown after the
        // progress dialog.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void malformedCodeIsRefusedAtOnce() {
        // A key with a dash and a space is refused during setup, so no waiting is needed before
        // the dialog is checked.
        Intent intent = new Intent(app, RedeemKeyActivity.class).putExtra("key", "AB-12 CD");
        Robolectric.buildActivity(RedeemKeyActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("info", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
