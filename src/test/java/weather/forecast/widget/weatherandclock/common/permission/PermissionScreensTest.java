/*
 * Runs each permission screen under Robolectric and answers its request in place of the system.
 * answer() optionally grants permissions on the shadow application, then builds the library's
 * PermissionActivity from the intent the screen started and delivers a result, so the screen sees
 * the outcome of a real dialog. The tests cover the runtime guide started for a result, a single
 * row of that guide, the one-permission SetPermissionActivity with its listener, the storage
 * screen's choice between going on and showing settings, and the overlay screen with its delayed
 * guide service.
 */
package weather.forecast.widget.weatherandclock.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import weather.forecast.widget.weatherandclock.common.CommonMainActivity;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.DialogActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.DialogService;
import weather.forecast.widget.weatherandclock.common.permission.callback.PermissionGuideListener;
import weather.forecast.widget.weatherandclock.common.permission.ui.OverlayPermissionActivity;
import weather.forecast.widget.weatherandclock.common.permission.ui.RuntimePermissionActivity;
import weather.forecast.widget.weatherandclock.common.permission.ui.SetPermissionActivity;
import weather.forecast.widget.weatherandclock.common.permission.ui.StoragePermissionRequestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each permission screen asks the system and reports what the user answered. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Answers the request the stand-in's invisible activity put to the system. */
    private void answer(Intent request, boolean grant, String... permissions) {
        // new int[n] is all zeros, which equals PERMISSION_GRANTED, so the reported results always
        // read as granted. Only this grant on the application tells a yes from a no.
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        }
        // Building the library activity from the intent the screen started replays that screen's
        // request.
        PermissionActivity system = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        system.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        // Runs the callbacks the library posted, so the screen has reacted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runtimeScreenGrantAllClosesWithItsResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start() launches the screen for a result from the host, so both the request code and the
        // later result code can be checked.
        RuntimePermissionActivity.start(host);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PermissionConstant.PERMISSION_GUIDE_GRANT_REQUEST, asked.requestCode);
        // Built from the captured intent, as the system would start it.
        RuntimePermissionActivity screen = Robolectric.buildActivity(RuntimePermissionActivity.class, asked.intent).setup().get();
        // The guide's list shows two permission rows.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.mPermissionGrantRv)).getAdapter().getItemCount());

        // One-click asks for the whole WIDGET_PERMISSIONS set; granting all of it finishes the
        // screen with the finish result code.
        screen.findViewById(R.id.mOneClickGrantTv).performClick();
        answer(shadowOf(screen).getNextStartedActivity(), true, PermissionHelper.WIDGET_PERMISSIONS);
        assertTrue(screen.isFinishing());
        assertEquals(PermissionConstant.PERMISSION_GUIDE_GRANT_FINISH, shadowOf(screen).getResultCode());
    }

    @Test
    public void runtimeScreenRowStaysOpenWhenRefusedAndMarksWhenGranted() {
        RuntimePermissionActivity screen = Robolectric.buildActivity(RuntimePermissionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mPermissionGrantRv);
        // Lets posted adapter updates run before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView creates view holders only after measure and layout. Without this 480x800
        // pass, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The first row asks for fine location alone.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        answer(shadowOf(screen).getNextStartedActivity(), false, Manifest.permission.ACCESS_FINE_LOCATION);
        // Refusing one row leaves the screen open for the others.
        assertFalse(screen.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With location now granted, a freshly built screen marks the first row selected and shows
        // its status icon, while the second row stays unselected.
        screen = Robolectric.buildActivity(RuntimePermissionActivity.class).setup().get();
        list = screen.findViewById(R.id.mPermissionGrantRv);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View locationRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(locationRow.isSelected());
        assertEquals(View.VISIBLE, locationRow.findViewById(R.id.mPermissionGrantStatusIv).getVisibility());
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void setPermissionScreenReportsGrantAndRefusal() {
        // Records the listener's calls in order. The assertions expect denied and then granted,
        // and never a rationale call.
        final StringBuilder told = new StringBuilder();
        PermissionGuideListener listener = new PermissionGuideListener() {
            public void onRationale(String permission) { told.append("rationale "); }
            public void onGrantResult(String permission) { told.append("granted "); }
            public void onDeniedResult(String permission) { told.append("denied "); }
        };
        String camera = Manifest.permission.CAMERA;
        // Camera is not granted yet, so the helper starts SetPermissionActivity from the
        // application.
        PermissionHelper.requestPermission(app, camera, "", listener);
        SetPermissionActivity screen = Robolectric.buildActivity(SetPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // As soon as it is set up, the screen asks the system for exactly the camera permission.
        assertEquals(camera, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Even with the rationale flag set, the denial below reports only denied to the listener.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        screen.onRequestPermissionsResult(272, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied ", told.toString());
        // A denial closes the screen.
        assertTrue(screen.isFinishing());

        shadowOf(app).grantPermissions(camera);
        // Now that the permission is held, the listener hears granted with no screen answered in
        // between.
        PermissionHelper.requestPermission(app, camera, "", listener);
        assertEquals("denied granted ", told.toString());
    }

    @Test
    public void storageScreenGoesOnToTheMainScreenWhenGranted() {
        StoragePermissionRequestActivity screen = Robolectric.buildActivity(StoragePermissionRequestActivity.class).setup().get();
        // Granting the helper's LOCATION_PERMISSION is what lets this screen go on.
        answer(shadowOf(screen).getNextStartedActivity(), true, PermissionHelper.LOCATION_PERMISSION);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with the skip flag set to true, and this screen then
        // finishes.
        assertTrue(main.getBooleanExtra(StoragePermissionRequestActivity.BUNDLE_KEY_SKIP_PERMISSION_CHECK, false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storageScreenRefusedForGoodShowsTheSettingsDialog() {
        StoragePermissionRequestActivity screen = Robolectric.buildActivity(StoragePermissionRequestActivity.class).setup().get();
        // With no grant and the rationale flag at its default of false, the refusal counts as
        // permanent, so the screen shows its settings dialog instead of finishing.
        answer(shadowOf(screen).getNextStartedActivity(), false, PermissionHelper.LOCATION_PERMISSION);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_permission_setting).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void overlayScreenOpensTheSystemPageWithItsGuideAndCloses() throws Exception {
        OverlayPermissionActivity screen = Robolectric.buildActivity(OverlayPermissionActivity.class).setup().get();
        // Drops the services started during setup, so the next started service is the one the tap
        // starts.
        shadowOf(app).clearStartedServices();
        // The tap opens the library activity for the overlay page and also starts DialogService to
        // show the guide.
        screen.findViewById(R.id.mRequestOverlayTv).performClick();
        Intent system = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), system.getComponent().getClassName());
        Intent guide = shadowOf(app).getNextStartedService();
        assertEquals(DialogService.class.getName(), guide.getComponent().getClassName());

        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, system).setup().get();
        // The library activity asked for the system page for a result; even a cancelled page
        // finishes the screen with the overlay finish code.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(PermissionConstant.PERMISSION_GUIDE_GRANT_OVERLAY_FINISH, shadowOf(screen).getResultCode());

        // Runs the guide service's create and one start command, as the system would after the
        // tap.
        Robolectric.buildService(DialogService.class, guide).create().startCommand(0, 1);
        // The guide activity is started only after a delay in real time, so the loop sleeps up to
        // 100 times at 20 ms, about two seconds, instead of idling the looper.
        shadowOf(app).clearNextStartedActivities();
        Intent shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
            shown = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the guide opens after its delay", shown);
        assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
    }
}
