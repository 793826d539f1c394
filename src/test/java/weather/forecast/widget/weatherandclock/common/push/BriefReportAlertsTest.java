/*
 * Drives the morning and evening brief under Robolectric, through the screen-off that opens it.
 * Each test sets the local hour, locates a city and starts the heart service through
 * AlertsTestSupport. It then turns the screen off and reads which activity, if any, the app
 * started. Control runs from the BriefReportGuideDialog to BriefReportMainActivity and on to
 * FragmentManagerActivity, or from the brief to the news pop shown in TransparentActivity. The
 * last test builds the report screen directly, with no city stored yet and one weather source
 * down.
 */
package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.TimeZone;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportGuideDialog;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportMainActivity;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportManager;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsSPUtil;
import weather.forecast.widget.weatherandclock.fwindow.impl.TransparentActivity;

import static org.robolectric.Shadows.shadowOf;

/** The morning and evening brief on screen-off, its report screen and the news pop after it. */
@RunWith(RobolectricTestRunner.class)
public class BriefReportAlertsTest {

    private AlertsTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AlertsTestSupport();
    }

    @After
    public void tearDown() {
        // Puts the default zone back to AlertsTestSupport.ZONE after every test, whatever hour or
        // zone that test set up.
        TimeZone.setDefault(AlertsTestSupport.ZONE);
        // Called after every test, including the one that passes 1, so a stub source state set by
        // one test is not left for the next.
        StubServer.setWeatherSourcesDown();
    }

    /**
     * The queue is cleared first because otherwise an activity started earlier, for instance by a
     * click, would come back as if this screen-off had started it. The assertNull checks for
     * screen-offs that must start nothing would then fail.
     */
    private Intent screenOff() {
        shadowOf(t.app).clearNextStartedActivities();
        t.screen(false);
        return t.nextActivity();
    }

    @Test
    public void theThirdScreenOffOfTheMorningOpensTheBriefWhoseCheckButtonOpensTheReport() throws Exception {
        AlertsTestSupport.atLocalHour(8);
        t.locate("London", 51.51, -0.13);
        t.startHeartService();
        // At 08:xx the first two screen-offs start nothing; only the third opens the guide.
        assertNull(screenOff());
        assertNull(screenOff());
        BriefReportGuideDialog guide = t.open(screenOff(), BriefReportGuideDialog.class);
        // The guide's visible text must hold the morning content string, showing it picked its
        // morning variant for hour 8.
        assertTrue(AlertsTestSupport.texts(guide.getWindow().getDecorView()).contains(t.app.getString(R.string.brief_report_guide_morning_content)));

        // One click both finishes the guide and starts BriefReportMainActivity, which is the next
        // intent in the queue.
        guide.findViewById(R.id.lib_report_guide_check_btn).performClick();
        assertTrue(guide.isFinishing());
        BriefReportMainActivity report = t.open(t.nextActivity(), BriefReportMainActivity.class);
        // The report's location row shows the city name passed to locate.
        assertEquals("London", ((TextView) report.findViewById(R.id.report_location_tv)).getText().toString());
        View progress = report.findViewById(R.id.report_progress);
        // Advancing the main looper by three seconds lets the report's pending work run, after
        // which the progress view must be INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // the first morning report sets up its subscription row, kept INVISIBLE; unticking it turns the morning brief off
        assertEquals(View.INVISIBLE, report.findViewById(R.id.wheather_report_layout).getVisibility());
        // The subscription row carries the morning wording; clicking it must turn
        // isMorningSwitchOn to false.
        TextView subscribe = report.findViewById(R.id.report_checkedTv);
        assertEquals(t.app.getString(R.string.report_subscribe_moring), subscribe.getText().toString());
        subscribe.performClick();
        assertFalse(BriefReportPreference.isMorningSwitchOn(t.app));

        // The default of -1 makes a missing REPORT_TYPE extra fail, since TYPE_MORNING is what
        // must be carried.
        report.findViewById(R.id.report_more_detail_tv).performClick();
        Intent more = t.nextActivity();
        assertEquals(FragmentManagerActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(BriefReportManager.TYPE_MORNING, more.getIntExtra(BriefReportManager.REPORT_TYPE, -1));
    }

    @Test
    public void theEveningBriefComesOnTheFirstScreenOffOnceADayAndOnlyWithItsSwitchOn() throws Exception {
        t.locate("London", 51.51, -0.13);
        t.startHeartService();
        // At 14:xx no brief is due, so the screen-off starts nothing.
        AlertsTestSupport.atLocalHour(14);
        assertNull(screenOff());

        AlertsTestSupport.atLocalHour(21);
        // At 21:xx with the night switch off, a screen-off starts nothing.
        BriefReportPreference.saveNightSwitchOn(t.app, false);
        assertNull(screenOff());
        BriefReportPreference.saveNightSwitchOn(t.app, true);
        // With the switch back on, the first evening screen-off opens the guide with TYPE_NIGHT.
        Intent brief = screenOff();
        assertEquals(BriefReportGuideDialog.class.getName(), brief.getComponent().getClassName());
        assertEquals(BriefReportManager.TYPE_NIGHT, brief.getIntExtra(BriefReportManager.REPORT_TYPE, -1));
        // A second screen-off the same evening starts nothing: the brief comes once a day.
        assertNull(screenOff());
    }

    @Test
    public void aNewsPopFollowsTheBriefAfterItsDrawnNumberOfScreenOffs() throws Exception {
        AlertsTestSupport.atLocalHour(21);
        t.locate("London", 51.51, -0.13);
        t.startHeartService();
        // At 21:xx the very first screen-off already opens the brief.
        assertEquals(BriefReportGuideDialog.class.getName(), screenOff().getComponent().getClassName());
        // The count is drawn by the app and must lie in 0..3. For example, with 2, the next two
        // screen-offs start nothing and the third brings the pop.
        int target = NewsSPUtil.getUnlockTotalCount(t.app);
        assertTrue(target >= 0 && target <= 3);
        for (int i = 0; i < target; i++) {
            assertNull(screenOff());
        }
        // The pop may be started later than the screen-off returns, so its result is ignored and
        // waitFor polls the queue instead.
        screenOff();
        AlertsTestSupport.waitFor(() -> shadowOf(t.app).peekNextStartedActivity() != null);
        TransparentActivity pop = t.open(t.nextActivity(), TransparentActivity.class);
        TextView title = pop.findViewById(R.id.tv_title);
        assertTrue(title.getText().length() > 0);

        View box = pop.findViewById(R.id.rl_box);
        long now = SystemClock.uptimeMillis();
        // A raw down and an up 50 ms later, both at (10,10) inside rl_box, make the tap rather
        // than performClick.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent article = t.nextActivity();
        assertEquals(FragmentManagerActivity.class.getName(), article.getComponent().getClassName());
        // The article screen is opened with the pop's own title and a URL starting with "http".
        assertEquals(title.getText().toString(), article.getStringExtra(NewsPushPopManager.EXTRA_NEWS_TITLE));
        assertTrue(article.getStringExtra(NewsPushPopManager.EXTRA_NEWS_URL).startsWith("http"));
    }

    @Test
    public void withNoCityYetTheReportLocatesAndShowsTheSecondSourcesWeatherWhenTheFirstFails() throws Exception {
        // Only the device location is set; no locate call is made, so no city is stored when the
        // report opens.
        LocationTestSupport.deviceAt(t.app, 51.51, -0.13);
        StubServer.setWeatherSourcesDown(1);
        // Opened directly with a TYPE_MORNING intent, not through a screen-off.
        BriefReportMainActivity report = Robolectric.buildActivity(BriefReportMainActivity.class,
                new Intent(t.app, BriefReportMainActivity.class).putExtra(BriefReportManager.REPORT_TYPE, BriefReportManager.TYPE_MORNING)).setup().get();
        View progress = report.findViewById(R.id.report_progress);
        // waitFor polls until the progress view turns INVISIBLE, rather than advancing a fixed
        // time.
        AlertsTestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        // The city the report stored must carry data source id 0.
        assertEquals(0, new CityDataManager(t.app).getCurrentCityDate().getWeatherDataSourceId());
    }
}
