/*
 * Drives the live-wallpaper promotion end to end under Robolectric, with StubServer answering the
 * network calls. The first test runs one HandleTimeService pass and waits for the promoted video
 * to be written. It then opens the main screen and follows the new-theme icon into NewThemeDialog
 * and on to the store link. The second test installs a fake package, forwards the add broadcast
 * through AmberCompatService, and follows LwpInstalledTipActivity into the live-wallpaper chooser.
 * Both tests read recorded activity starts in order through started(), and use waitFor() to
 * advance the main looper while background work finishes.
 */
package weather.forecast.widget.weatherandclock.common.lwp;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.lwp.weather.NewThemeDialog;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.daemon.HandleTimeService;
import weather.forecast.widget.weatherandclock.compat.receiver.library.AmberCompatService;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The live-wallpaper promotion: the daily push, the weather page's new-theme icon, the tip on install. */
@RunWith(RobolectricTestRunner.class)
public class LwpPromotionTest {

    /**
     * The promoted package name: the store link's id, the installed fake package and the applied
     * wallpaper name are all checked against it.
     */
    private static final String AURORA = "mobi.rennovik.ezweather.livewallpaper.aurora";

    /**
     * Robolectric's application for the running test; its shadow records every started activity
     * and service that started() and the loops below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // StubServer must be up and online before the service pass, or neither the video nor the
        // dialog content arrives and waitFor times out.
        StubServer.start();
        StubServer.setOnline(true);
        // Storage is reported mounted before the service pass, so the video written under
        // LwpUtils.getLwpVideoFileDir can be waited for below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // WeatherData is one per process: hours left by an earlier test would let the hourly
        // condition push run for a current city that this test never adds.
        WeatherData.getInstance().setCanUse(false);
        // A fresh, empty HourForecast drops any hours the shared instance still holds.
        WeatherData.getInstance().setHourForecast(WeatherData.getInstance().new HourForecast());
    }

    @Test
    public void theDailyPushShowsTheNewThemeIconWhoseDialogOffersTheWallpaperApp() throws Exception {
        // The service is only created, never started; its pass is called directly below, so it
        // runs on the test thread rather than a worker.
        HandleTimeService service = Robolectric.buildService(HandleTimeService.class).create().get();
        // onHandleIntent is protected on IntentService, so reflection with setAccessible is the
        // way to call it from here.
        Method pass = HandleTimeService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        pass.setAccessible(true);
        pass.invoke(service, new Intent(app, HandleTimeService.class));
        // The path is joined by plain string concatenation, so the file lands inside the directory
        // only if getLwpVideoFileDir's result ends with a separator.
        File video = new File(LwpUtils.getLwpVideoFileDir(app) + "7.mp4");
        // File.length is 0 for a missing file, so this waits both for the file to exist and for
        // bytes to be written.
        waitFor(() -> video.length() > 0);

        // setup() runs create, start and resume; visible() attaches the window so clicks reach
        // real views.
        Activity main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible().get();
        View icon = main.findViewById(R.id.live_paper_icon);
        // The icon is shown only after asynchronous work completes, hence the polling instead of
        // an immediate assertion.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        // The click starts NewThemeDialog; its recorded intent is reused to build the dialog
        // activity, so the dialog sees exactly what the click sent.
        main.findViewById(R.id.recomm_layout).performClick();
        NewThemeDialog dialog = Robolectric.buildActivity(NewThemeDialog.class,
                started(NewThemeDialog.class)).setup().get();
        assertEquals("Aurora live wallpaper", ((TextView) dialog.findViewById(R.id.recomm_title)).getText().toString());
        // Opening the dialog hides the icon again, and that hide is also asynchronous.
        waitFor(() -> icon.getVisibility() == View.GONE);

        dialog.findViewById(R.id.new_theme_download_layout).performClick();
        // Starts recorded before the store link are skipped; the link is recognised by its data
        // URI containing details?id=.
        Intent store = started(i -> i.getData() != null && i.getData().toString().contains("details?id="));
        assertEquals(AURORA, store.getData().getQueryParameter("id"));
        // Only the end of the referrer is checked, so parameters ahead of the campaign may change
        // without failing the test.
        assertTrue(store.getData().getQueryParameter("referrer").endsWith("utm_campaign=weather_lwp_ad"));
    }

    @Test
    public void installingTheWallpaperAppShowsTheTipThatSetsItOnHomeAndLockScreen() throws Exception {
        // The lock screen is configured with this app as its locker and switched on before the
        // install, so the tip runs in that state.
        LockScreenSetting.setMainAndSkinLocker(app, app.getPackageName());
        LockScreenSetting.openLockScreen(app);
        // A bare PackageInfo with an ApplicationInfo and a label is all the shadow package manager
        // needs; the label is what the tip title must contain.
        PackageInfo aurora = new PackageInfo();
        aurora.packageName = AURORA;
        aurora.applicationInfo = new ApplicationInfo();
        aurora.applicationInfo.packageName = AURORA;
        aurora.applicationInfo.nonLocalizedLabel = "Aurora";
        shadowOf(app.getPackageManager()).installPackage(aurora);
        // On Android O and later the install reaches PackageReceiver through the compat service.
        ServiceController<AmberCompatService> compat = Robolectric.buildService(AmberCompatService.class).create();
        // The data URI uses the package: scheme, the form the system uses for package broadcasts.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AURORA)));
        // Idling delivers the queued broadcast, so receivers have run before the started services
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent forward;
        // Drains started services until one carries the scheme type; if none does, forward becomes
        // null and getStringExtra throws, failing the test.
        do {
            forward = shadowOf(app).getNextStartedService();
        } while (!AmberCompatService.TYPE_VALUE_SCHEME.equals(forward.getStringExtra(AmberCompatService.TYPE_VALUE)));
        // The found intent goes to the compat service's onStartCommand with flags 0 and start id
        // 2.
        compat.withIntent(forward).startCommand(0, 2);
        // peek leaves the start in the queue, so started() below can still consume the tip's
        // intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        LwpInstalledTipActivity tip = Robolectric.buildActivity(LwpInstalledTipActivity.class,
                started(LwpInstalledTipActivity.class)).setup().get();
        assertTrue(((TextView) tip.findViewById(R.id.lwp_tip_title)).getText().toString().contains("Aurora"));
        // The home-and-lock button records the package as the applied wallpaper, opens the chooser
        // preset to its wallpaper component, and finishes the tip.
        tip.findViewById(R.id.lwp_tip_home_locker_btn).performClick();
        assertEquals(AURORA, LockScreenSetting.getApplyLwpName(app));
        Intent chooser = started(i -> WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(i.getAction()));
        assertEquals(new ComponentName(AURORA, "mobi.rennovik.ezweather.lwplib.wallpaper.BaseWallpaper"),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(tip.isFinishing());
    }

    /** The next started activity that fits (earlier starts are dropped). */
    private Intent started(Predicate<Intent> fits) {
        Intent intent;
        // Each call consumes recorded starts in order and drops non-matching ones for good, so a
        // later call never sees an intent an earlier call skipped.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (fits.test(intent)) {
                return intent;
            }
        }
        fail("not started");
        // fail always throws; this return exists only because Java requires the method to return a
        // value.
        return null;
    }

    private Intent started(Class<? extends Activity> activity) {
        // Matches by component class name, so implicit intents such as the store link never match
        // this overload.
        return started(i -> i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName()));
    }

    /** Runs the main looper (and its clock) while the stand-in server answers, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each advancing the looper clock 50 ms and sleeping 10 ms of real
        // time. That gives up after 15 s of simulated time and at least 3 s of real time. The
        // sleep gives background threads time to finish their replies.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition met on the last round
        // passes and a real timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
