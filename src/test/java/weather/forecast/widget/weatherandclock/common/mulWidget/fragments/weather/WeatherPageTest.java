/*
 * Robolectric tests of the weather page inside FragmentManagerActivity, with the device placed at
 * fixed coordinates and weather served by StubServer. openLoaded builds and shows the activity and
 * waits for the temperature text, pull simulates the drag-to-refresh gesture, and waitFor advances
 * the looper until a condition holds or 10 s pass. The tests cover the located city and its trend
 * images, network and source failures with their retry float, the VIP trial cards and their
 * three-day expiry, the time machine's week, and the sport rating. tearDown puts the server back
 * online and calls setWeatherSourcesDown with no ids.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.details.DetailScreensTest;
import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.sport.SportCardUtils;

/** The weather tab as the main screen hosts it: FragmentManagerActivity's first page. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Location state is reset before the device is placed, so no coordinate from an earlier
        // test carries over.
        DetailScreensTest.resetGeoLocation();
        StubServer.start();
        StubServer.setOnline(true);
        app = RuntimeEnvironment.getApplication();
        WeatherData.getInstance().setCanUse(false);
        // Places the device at 51.49, -0.11, which the first test expects to show as London.
        LocationTestSupport.deviceAt(app, 51.49, -0.11);
    }

    @After
    public void tearDown() {
        StubServer.setOnline(true);
        // Called with no source ids, after a test may have marked sources down, so the next test
        // starts from the call's no-argument state.
        StubServer.setWeatherSourcesDown();
    }

    @Test
    public void showsTheLocatedCityWithItsTrendsAndRefreshesOnPull() throws Exception {
        Activity main = openLoaded();
        assertEquals("London", text(main, R.id.text_address));
        assertNotNull(((ImageView) main.findViewById(R.id.weather_fragment_day_trend_img)).getDrawable());
        assertNotNull(((ImageView) main.findViewById(R.id.weather_fragment_hour_trend_image)).getDrawable());

        // Stamp taken before the pull; the 5 ms sleep keeps a refresh stamp from landing on the
        // same millisecond, which the strict > check below would reject.
        final long before = new CityDataManager(app).getCurrentCityDate().getLastUpdateTimeMills();
        SystemClock.sleep(5);
        pull(main);
        waitFor(() -> new CityDataManager(app).getCurrentCityDate().getLastUpdateTimeMills() > before);
        // After a normal refresh the stored source id is 1; compare the failover test, where
        // source 1 being down leaves id 0.
        assertEquals(1, new CityDataManager(app).getCurrentCityDate().getWeatherDataSourceId());
    }

    @Test
    public void withoutNetworkShowsTheNoNetworkFloatAndRetryWorksOnceItIsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the device network and the server are switched off, so the page finds no connection
        // when it opens.
        shadowOf(cm).setDefaultNetworkActive(false);
        StubServer.setOnline(false);
        Activity main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible().get();
        // A plain 300 ms idle is used here because nothing is fetched and the float only needs
        // looper time to appear.
        idle();
        View retry = main.findViewById(R.id.weather_fragment_float_status_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(app.getString(R.string.network_unavailable), text(main, R.id.weater_fragment_float_status_tip_tv));

        // Both are turned back on before the click so the retry fetch succeeds; the test then
        // waits for temperature text and for the retry button to hide.
        shadowOf(cm).setDefaultNetworkActive(true);
        StubServer.setOnline(true);
        retry.performClick();
        waitFor(() -> text(main, R.id.text_temp).length() > 0);
        waitFor(() -> !retry.isShown());
    }

    @Test
    public void whenTheFirstSourceFailsTheSecondOneFillsThePage() throws Exception {
        // Source 1 is down, so the page fills from source 0 and stores that id.
        StubServer.setWeatherSourcesDown(1);
        openLoaded();
        assertEquals(0, new CityDataManager(app).getCurrentCityDate().getWeatherDataSourceId());
    }

    @Test
    public void whenBothSourcesFailTheDataErrorFloatOffersRetry() throws Exception {
        // With both sources down the temperature never appears, so openLoaded cannot be used; the
        // test waits for the unreachable message instead.
        StubServer.setWeatherSourcesDown(1, 0);
        Activity main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible().get();
        waitFor(() -> app.getString(R.string.weather_data_unreachable).equals(text(main, R.id.weater_fragment_float_status_tip_tv)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.weather_fragment_float_status_retry_button).getVisibility());
    }

    @Test
    public void startingTheTrialRevealsTheVipCardsWithDataAndTheTrialEndsAfterThreeDays() throws Exception {
        Activity main = openLoaded();
        assertEquals(View.GONE, main.findViewById(R.id.weather_fragment_sport_card_frame).getVisibility());
        // tv_jump_bnt_1 starts the trial, and the three VIP card frames are visible right after
        // the click, with no looper idle.
        main.findViewById(R.id.tv_jump_bnt_1).performClick();
        for (int frame : new int[]{R.id.weather_fragment_sport_card_frame,
                R.id.weather_fragment_history_monthly_card_frame, R.id.weather_fragment_time_machine_card_frame}) {
            assertEquals(View.VISIBLE, main.findViewById(frame).getVisibility());
        }
        // A pull refreshes the page so the cards load their data; their text is then waited for,
        // since it arrives from the server.
        pull(main);
        ViewGroup sport = main.findViewById(R.id.weather_fragment_sport_card_frame);
        waitFor(() -> text(sport, R.id.text_sport_words_title).length() > 0);
        assertTrue(text(sport, R.id.text_sport_words_description).length() > 0);
        // The trial label is plug_card_vip_trial_des formatted with "3".
        assertEquals(String.format(app.getString(R.string.plug_card_vip_trial_des), "3"), text(sport, R.id.tv_limit_day));
        ViewGroup monthly = main.findViewById(R.id.weather_fragment_history_monthly_card_frame);
        waitFor(() -> text(monthly, R.id.text_bottom).contains("warmest"));

        // Backdates the trial start to now − 3 × 86,400,000 − 60,000 ms, one minute past three
        // days. A freshly opened screen then treats the trial as over: it hides the sport card and
        // shows the plugin frame.
        WidgetPreference.setClickVipFunctionTryTime(app, System.currentTimeMillis() - 3 * DAY - 60000);
        Activity later = openLoaded();
        assertEquals(View.GONE, later.findViewById(R.id.weather_fragment_sport_card_frame).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.weather_fragment_plugin_frame).getVisibility());
    }

    @Test
    public void pickingADateInTheTimeMachineShowsThatWeeksAverages() throws Exception {
        Activity main = openLoaded();
        main.findViewById(R.id.tv_jump_bnt_1).performClick();
        ViewGroup card = main.findViewById(R.id.weather_fragment_time_machine_card_frame);
        // The card's first child becomes visible only after the card has loaded, so the click
        // waits for it.
        waitFor(() -> card.getChildCount() > 0 && ((ViewGroup) card.getChildAt(0)).getVisibility() == View.VISIBLE);
        card.getChildAt(0).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks the day 30 days ahead and feeds it straight to the dialog's date-set listener
        // instead of driving the picker UI.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 30);
        ((ShadowDatePickerDialog) shadowOf(picker)).getOnDateSetListenerCallback()
                .onDateSet(picker.getDatePicker(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The card shows the picked day as yyyy/MM/dd, formatted in the default locale as the
        // test's SimpleDateFormat does.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()), text(card, R.id.card_time_machine_date_picker_text));
        ViewGroup days = card.findViewById(R.id.card_time_machine_days_container);
        // Seven rows, one per day of the week around the picked date.
        waitFor(() -> days.getChildCount() == 7);
        for (int i = 0; i < 7; i++) {
            String high = text((ViewGroup) days.getChildAt(i), R.id.card_time_machine_day_high_temp);
            String low = text((ViewGroup) days.getChildAt(i), R.id.card_time_machine_day_low_temp);
            // Each day's high must exceed its low once the degree sign is stripped; on failure the
            // message shows both values.
            assertTrue(high + " over " + low, Integer.parseInt(high.replace("°", "")) > Integer.parseInt(low.replace("°", "")));
        }
    }

    /** Beijing is clear, mild and calm, but its poor air alone rates it bad for sport. */
    @Test
    public void poorAirMakesTheSportRatingBadInFineWeather() throws Exception {
        // Replaces setUp's position with 39.9, 116.4 before the screen opens.
        LocationTestSupport.deviceAt(app, 39.9, 116.4);
        Activity main = openLoaded();
        main.findViewById(R.id.tv_jump_bnt_1).performClick();
        pull(main);
        ViewGroup sport = main.findViewById(R.id.weather_fragment_sport_card_frame);
        // The first entry of sport_level, upper-cased, is the bad rating as the card's title shows
        // it.
        String bad = app.getResources().getStringArray(R.array.sport_level)[0].toUpperCase();
        waitFor(() -> bad.equals(text(sport, R.id.text_sport_words_title)));
    }

    /** With no air quality stored for the city, the sport card still gets its rating. */
    @Test
    public void theSportRatingNeedsNoStoredAirQuality() throws Exception {
        openLoaded();
        int city = new CityDataManager(app).getCurrentCityDate().getCityId();
        // Waits until the page has stored air quality for the city, then blanks it, so
        // SportCardUtils must rate without it.
        waitFor(() -> !DetailsPreferences.getAqiDataJson(app, city).isEmpty());
        DetailsPreferences.saveAqiDataJson(app, city, "");
        String[] rating = new String[1];
        // Built only for its callback: the callback stores the description, and any non-null value
        // passes.
        new SportCardUtils(app, WeatherData.getInstance(), city, (description, recommend) -> rating[0] = description);
        waitFor(() -> rating[0] != null);
    }

    /** Opens the main screen and waits until the weather page shows the current conditions. */
    private static Activity openLoaded() throws Exception {
        // visible attaches the window, so views are laid out and report as shown, which the retry
        // checks rely on.
        Activity main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible().get();
        waitFor(() -> text(main, R.id.text_temp).length() > 0);
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(ViewGroup parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags the page down far enough for the header to release into a refresh. */
    public static void pull(Activity main) {
        // Touch down at y=100, then moves in 60 px steps from 120 to 900, then up at 900: an 800
        // px drag, with every event sharing timestamp t.
        View scroll = main.findViewById(R.id.weather_fragment_my_scroll_view);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper while the stand-in server answers, until done holds (10 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds, each giving the looper 20 ms and sleeping 20 ms; the last call feeds
        // the assertion, so a condition that turns true at the very end still passes.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
