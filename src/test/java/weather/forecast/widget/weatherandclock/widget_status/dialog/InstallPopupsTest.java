/*
 * Robolectric tests of the install and uninstall pop-ups, using packages registered with the
 * shadow package manager. Each start() call queues an intent; the test takes it with
 * getNextStartedActivity and builds the activity from it. The looper's clock is advanced by hand
 * to finish the install scan and to step through the uninstall clean-up and its self-close, so the
 * order of clicks and idle periods matters.
 */
package weather.forecast.widget.weatherandclock.widget_status.dialog;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import weather.forecast.widget.weatherandclock.widget_status.status.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The install pop-up scans a new app and then offers to open it; the uninstall pop-up cleans. */
@RunWith(RobolectricTestRunner.class)
public class InstallPopupsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the package with a label and a launcher MainActivity, so that a launch intent for
     * the package resolves when the pop-up opens the app.
     */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static String text(InstalledDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void installPopupScansThenOffersOpen() {
        install("com.example.notes.quick", "Quick Notes");
        InstalledDialogActivity.start(app, "com.example.notes.quick");
        InstalledDialogActivity popup = Robolectric.buildActivity(InstalledDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The label given to install() is what the pop-up shows as the app name.
        assertEquals("Quick Notes", text(popup, R.id.application_name));

        popup.findViewById(R.id.app_open).performClick();
        // A click while the scan runs only shows the scanning toast and starts nothing.
        assertEquals(app.getString(R.string.install_app_scanning_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(popup).getNextStartedActivity());

        // Five seconds of looper time let the scan finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.install_app_scan_complete), text(popup, R.id.scan_info));
        popup.findViewById(R.id.app_open).performClick();
        assertEquals("com.example.notes.quick", shadowOf(popup).getNextStartedActivity().getComponent().getPackageName());
        // Opening the app also closes the pop-up.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void secondInstallWaitsForTheFirstToBeDone() {
        install("com.example.notes.quick", "Quick Notes");
        install("com.example.cleaner.lite", "Cleaner Lite");
        InstalledDialogActivity.start(app, "com.example.notes.quick");
        ActivityController<InstalledDialogActivity> controller = Robolectric.buildActivity(InstalledDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        InstalledDialogActivity.start(app, "com.example.cleaner.lite");
        // The second start reaches the running pop-up through newIntent and does not create a
        // second activity.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        controller.get().findViewById(R.id.app_dong).performClick();
        assertFalse(controller.get().isFinishing());
        // Instead of closing, the pop-up moves on to the queued app and starts its scan again.
        assertEquals("Cleaner Lite", text(controller.get(), R.id.application_name));
        assertEquals(app.getString(R.string.install_app_scanning), text(controller.get(), R.id.scan_info));
    }

    @Test
    public void uninstallPopupCleansAndClosesItself() {
        // Starts the uninstall pop-up for a single removed package.
        UninstalledDialogActivity.start(app, 0, new String[]{"com.example.gone"});
        UninstalledDialogActivity popup = Robolectric.buildActivity(UninstalledDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String tips = ((TextView) popup.findViewById(R.id.tv_tips_des)).getText().toString();
        // Text like "3.7 MB …" followed by the remaining-files string; the whole text must match,
        // so the string has to end it.
        assertTrue(tips, tips.matches("\\d\\.\\d MB .*" + app.getString(R.string.remaining_files_detected)));

        popup.findViewById(R.id.btn_clean).performClick();
        // Two seconds let the clean finish: the dialog is hidden and the result toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, popup.findViewById(R.id.rl_dialog_container).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_uninstalled_dialog_toast_container).getVisibility());
        assertTrue(((TextView) popup.findViewById(R.id.tv_uninstalled_dialog_cleaned)).getText().toString()
                .endsWith(app.getString(R.string.install_and_uninstall_cleaned)));
        // Four more seconds, and the pop-up finishes on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(popup.isFinishing());
    }
}
