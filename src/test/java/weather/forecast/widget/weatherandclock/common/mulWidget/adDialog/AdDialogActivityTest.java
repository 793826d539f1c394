/*
 * Robolectric tests of AdDialogActivity against StubServer: setUp starts the server, and each test
 * builds the activity and calls openAndWait, which polls until the pager fills or the failure text
 * appears. One test installs a package so that it is left out of the listed apps, then checks the
 * first page's title and its store link. The other test takes the server offline and expects an
 * empty pager together with the load-failure message.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.adDialog;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The promoted-apps dialog pages through the apps the ad server lists and opens their store page. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls at most 200 rounds, each sleeping 20 ms and idling the main looper (about 4 s of
     * waiting), and stops early once the adapter has pages or load_text shows the failure string.
     * It returns the pager either way, so a timeout shows up as a wrong count in the caller's
     * assertions.
     */
    private static ViewPager openAndWait(AdDialogActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.vp_ad);
        for (int i = 0; i < 200 && pager.getAdapter().getCount() == 0
                && !activity.getString(R.string.load_data_failed).equals(
                ((TextView) activity.findViewById(R.id.load_text)).getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pager;
    }

    @Test
    public void listsTheServersAppsNotInstalledAndOpensTheirStorePage() throws Exception {
        // Marks one of the server's apps as installed; the count of 2 below relies on that app
        // being left out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes.quick";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AdDialogActivity activity = Robolectric.buildActivity(AdDialogActivity.class).setup().get();
        ViewPager pager = openAndWait(activity);
        assertEquals(2, pager.getAdapter().getCount());

        TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.text_ad_title);
        assertEquals("Bright Flashlight", title.getText().toString());
        // Tapping the first page's action button starts a VIEW intent whose data is that app's
        // store page.
        pager.getChildAt(0).findViewById(R.id.text_ad_action).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.flashlight.bright", store.getDataString());
    }

    @Test
    public void offlineShowsTheLoadFailure() throws Exception {
        // The online flag is restored in finally because setUp only calls start and never resets
        // the flag, so leaving it off would make later tests fail.
        StubServer.setOnline(false);
        try {
            AdDialogActivity activity = Robolectric.buildActivity(AdDialogActivity.class).setup().get();
            ViewPager pager = openAndWait(activity);
            assertEquals(0, pager.getAdapter().getCount());
            assertEquals(activity.getString(R.string.load_data_failed),
                    ((TextView) activity.findViewById(R.id.load_text)).getText().toString());
        } finally {
            StubServer.setOnline(true);
        }
    }
}
