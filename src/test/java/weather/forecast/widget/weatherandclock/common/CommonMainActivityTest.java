/*
 * Drives CommonMainActivity through Robolectric against StubServer, with one launch path per test.
 * The paths are a fresh install that stops at the location request, a SIM country that brings up
 * the consent dialog first, a recovery prompt with and without cancel, a skin app that plays its
 * intro, and the update dialog on the third open. The helpers prepare state before the activity is
 * built. becomeSkin installs a competing widget package, setVersionCode rewrites this package's
 * version, and openWithRecoveryFor fetches recovery info and waits for it. assertMainScreenOpened
 * is the shared ending: FragmentManagerActivity started and this activity finishing.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalLibPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.skin.initialize.pres.SkinInitializePreference;
import weather.forecast.widget.weatherandclock.widget_status.process.WidgetProcess;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.RecoveryManager;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch flow of CommonMainActivity (WidgetProcess) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommonMainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallAsksForLocationThenOpensTheMainScreen() {
        CommonMainActivity activity = Robolectric.buildActivity(CommonMainActivity.class).setup().get();
        // After setup the privacy step is recorded as done, yet no screen has started, because the
        // flow waits at the location step.
        assertTrue(StatisticalLibPreference.hasShowedPrivacyDialog(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        answerLocation(activity);
        assertMainScreenOpened(activity);
    }

    @Test
    public void eeaDeviceGetsTheConsentDialogFirstAndOnlyOnce() {
        // The SIM country "de" is what makes this an EEA device for the test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        CommonMainActivity activity = Robolectric.buildActivity(CommonMainActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // The location button is absent while consent is open; declining consent still moves the
        // flow on to it.
        assertNull(activity.findViewById(R.id.location_btn_request));
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.location_btn_request));

        // the next launch asks nothing and opens the main screen
        activity = Robolectric.buildActivity(CommonMainActivity.class).setup().get();
        // The latest alert is still the first consent dialog, so the second launch showed none,
        // and it skips the location step as well.
        assertEquals(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertMainScreenOpened(activity);
    }

    @Test
    public void listedForRecoveryTheAppOffersTheDownloadAndCancel() throws Exception {
        // Version 4 gets the recovery prompt with a cancel button; compare version 2 in
        // forcedRecoveryHasNoCancel.
        CommonMainActivity activity = openWithRecoveryFor(4);
        TextView cancel = (TextView) activity.findViewById(R.id.recovery_btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        activity.findViewById(R.id.recovery_btn_ok).performClick();
        // OK opens the store listing but leaves the activity open; cancel afterwards still leads
        // on to the main screen.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=mobi.rennovik.ezweather"));
        cancel.performClick();
        assertMainScreenOpened(activity);
    }

    @Test
    public void forcedRecoveryHasNoCancel() throws Exception {
        CommonMainActivity activity = openWithRecoveryFor(2);
        // INVISIBLE rather than GONE, and with no way out the activity is not finishing.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recovery_btn_cancel).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void skinAppPlaysItsIntroOnceThenShowsItsCards() throws Exception {
        becomeSkin();
        CommonMainActivity activity = Robolectric.buildActivity(CommonMainActivity.class).setup().get();
        // No jump ahead, only the three seconds of stepped real and looper time.
        run(Duration.ZERO);
        // The intro is marked as shown after this single run, which is what later opens check.
        assertTrue(SkinInitializePreference.isShowSkinInitialize(app));
        LinearLayout cards = (LinearLayout) activity.findViewById(R.id.activity_main_layout);
        // Four cards after the intro, and the window text includes the apply-widget string.
        assertEquals(4, cards.getChildCount());
        assertTrue(shadowOf(activity.getWindow().getDecorView()).innerText().contains(app.getString(R.string.apply_Widget)));
    }

    @Test
    public void everyThirdOpenShowsTheUpdateTheServerOffers() throws Exception {
        becomeSkin();
        // With the intro marked as shown and two earlier opens counted, this launch is the third
        // open.
        SkinInitializePreference.setShowSkinInitialize(app, true);
        MulPreference.addCommonActivityOpenCount(app);
        MulPreference.addCommonActivityOpenCount(app);
        // Set before the build so the check at launch reads version 8.
        setVersionCode(8);
        Robolectric.buildActivity(CommonMainActivity.class).setup();
        // The clock jumps eight seconds, followed by three seconds of stepped waiting; the dialog
        // must be showing by then.
        run(Duration.ofSeconds(8));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("A new version is ready", ((TextView) update.findViewById(R.id.tv_update_app_title)).getText().toString());
    }

    /** Moves the main looper's clock ahead, then runs it for 3 s while the network and Lottie work. */
    private static void run(Duration ahead) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(ahead);
        // Thirty steps of 100 ms give three seconds of wall time to worker threads and the same
        // span of looper time for what they post back.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void answerLocation(CommonMainActivity activity) {
        activity.findViewById(R.id.location_btn_request).performClick();
        // The click must request with WidgetProcess's request code. The result is then fed back by
        // hand with every requested permission granted, since Robolectric shows no system prompt.
        assertEquals(WidgetProcess.REQUEST_CODE_REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(WidgetProcess.REQUEST_CODE_REQUEST_PERMISSION, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private void assertMainScreenOpened(CommonMainActivity activity) {
        // Consumes the next started activity, so nothing else may be read from the queue before
        // this call.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A later open (privacy step done) of this app at the given version, after the recovery fetch. */
    private CommonMainActivity openWithRecoveryFor(int versionCode) throws Exception {
        StatisticalLibPreference.setShowedPrivacyDialog(app);
        setVersionCode(versionCode);
        // Clears the cached recovery info so updateInfo fetches it again for the version just set.
        app.getSharedPreferences("_recover_update_info", Context.MODE_PRIVATE).edit().clear().commit();
        RecoveryManager.getInstance().updateInfo();
        // Polls for up to 50 × 100 ms, five seconds, until the fetched info checks out for this
        // app. The activity is built only afterwards, so it sees that info.
        for (int i = 0; i < 50 && !RecoveryManager.getInstance().getRecoveryInfo().checkValue(app); i++) {
            Thread.sleep(100);
        }
        return Robolectric.buildActivity(CommonMainActivity.class).setup().get();
    }

    /** Another main widget app, installed before this one, takes the main role. */
    private void becomeSkin() {
        StatisticalLibPreference.setShowedPrivacyDialog(app);
        PackageInfo other = new PackageInfo();
        other.packageName = "mobi.rennovik.ezweather.widget.classic";
        // A negative first-install time is earlier than this app's own install time.
        other.firstInstallTime = -1;
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.metaData = new Bundle();
        // The MUL_WIDGET meta-data flag is what marks the package as a widget app able to take the
        // main role.
        other.applicationInfo.metaData.putBoolean("MUL_WIDGET", true);
        shadowOf(app.getPackageManager()).installPackage(other);
        // The package-added broadcast is delivered by the idle below, and the assertion then
        // confirms this app lost the main role.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + other.packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WidgetStatusManager.getInstance().isMainWidget());
    }

    private void setVersionCode(int versionCode) {
        // Edits the package info the shadow package manager hands back, so later lookups of this
        // package see the new version code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }
}
