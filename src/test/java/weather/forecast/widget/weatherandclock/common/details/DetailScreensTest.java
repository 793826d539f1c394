/*
 * Opens the weather page (FragmentManagerActivity) with StubServer online and a device location,
 * then follows its taps into further screens. setUp resets the location manager singleton, starts
 * the server and places the device; some tests move the device before opening. openLoaded keeps
 * the controller in main so a test can pause and resume the page after changing settings. follow
 * builds whatever activity a click asked for, and waitFor polls a condition while advancing both
 * looper and real time. Some checks read private fields of the sun card by reflection.
 */
package weather.forecast.widget.weatherandclock.common.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.hourly.HourlyDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;

/** The screens the weather page opens: details, settings, background and the warning page. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private Application app;
    private ActivityController<FragmentManagerActivity> main;

    @Before
    public void setUp() throws Exception {
        // Cleared before placing the device, so the location manager is built anew for this test's
        // application.
        resetGeoLocation();
        StubServer.start();
        StubServer.setOnline(true);
        app = RuntimeEnvironment.getApplication();
        WeatherData.getInstance().setCanUse(false);
        // The London coordinates that the settings test's expected pressure and sun times belong
        // to.
        LocationTestSupport.deviceAt(app, 51.49, -0.11);
    }

    @Test
    public void currentDetailsShowTheCachedAqiTheSunAndTheMoon() throws Exception {
        Activity page = openLoaded();
        // The AQI for location index 0 must be cached before the detail screen opens, so the card
        // can show it.
        waitFor(() -> DetailsPreferences.getAqiDataJson(app, 0).length() > 0);
        Activity detail = follow(page, R.id.two_forecast_layout);
        View aqi = find(detail, R.id.card_view_aqi_title);
        waitFor(() -> ((TextView) aqi).getText().length() > 0 && aqi.isShown());
        View sun = find(detail, R.id.sun_canvas_view);
        View moon = find(detail, R.id.text_next_full_moon_date);
        assertTrue(sun.isShown() && moon.isShown());
        // The sunrise field has been filled instead of left at its placeholder.
        assertNotEquals("--", ReflectionHelpers.getField(sun, "sunriseStr"));
        // The card's "now" is the local time of day, on the scale of its sunrise and sunset.
        Calendar c = Calendar.getInstance();
        // Milliseconds since local midnight; for example, 14:05:30 gives (14·60+5)·60+30 = 50,730
        // s, or 50,730,000 ms.
        long local = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000;
        // Allowed to differ by under a minute, since the card read the time a little earlier than
        // this test.
        assertTrue(Math.abs(ReflectionHelpers.<Long>getField(sun, "relativeNowL") - local) < 60_000);
        assertTrue(((TextView) moon).getText().length() > 0);
    }

    @Test
    public void dailyAndHourlyDetailsListTheForecastAndBackFromAPushReturnsToTheMainScreen() throws Exception {
        // Set before openLoaded, so the page loads weather for these coordinates instead of
        // setUp's.
        LocationTestSupport.deviceAt(app, 39.90, 116.40);
        Activity page = openLoaded();
        Activity daily = follow(page, R.id.weather_fragment_day_trend_img);
        assertEquals(7, rows(daily));
        Activity hourly = follow(page, R.id.weather_fragment_hour_trend_image);
        assertEquals(24, rows(hourly));
        // clear or partly cloudy all day: the night hours among the 24 show the night icons
        ViewGroup list = (ViewGroup) ((ViewGroup) find(hourly, R.id.detail_item_time).getParent()).getParent();
        boolean night = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            // getCreatedFromResId gives the drawable resource each row's icon was loaded from.
            int icon = shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.detail_item_icon)).getDrawable()).getCreatedFromResId();
            // One night icon anywhere among the rows is enough to pass.
            night |= icon == R.drawable.weather_icon_clear_night || icon == R.drawable.weather_icon_partly_cloudy_night;
        }
        assertTrue(night);

        Intent push = new Intent(app, HourlyDetailActivity.class)
                .putExtra(HourlyDetailActivity.EXTRA_FORM, HourlyDetailActivity.EXTRA_FORM_WEATHER_CONDITION_PUSH);
        Activity fromPush = Robolectric.buildActivity(HourlyDetailActivity.class, push).setup().get();
        fromPush.findViewById(R.id.hourly_back_image).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        // The main screen's intent must carry EXTRA_FROM_ID set to the hourly-detail value; 0
        // means the extra is missing.
        assertEquals(FragmentManagerActivity.EXTRA_FROM_HOURLY_DETAIL, back.getIntExtra(FragmentManagerActivity.EXTRA_FROM_ID, 0));
        assertTrue(fromPush.isFinishing());
    }

    @Test
    public void fahrenheitTwelveHourMphAndInHgInTheSettingsShowOnTheWeatherPage() throws Exception {
        // The widget-0 settings get a known starting state before the page opens, so each tap
        // below changes them.
        MulPreference.setCelsiusStat(app, 0, true);
        MulPreference.setSetTimeStat(app, 0, true);
        MulPreference.set24FormatStat(app, true, 0);
        Activity page = openLoaded();
        // The Celsius reading before the change, to compare with its c2F conversion afterwards.
        int celsius = Integer.parseInt(text(page, R.id.text_temp));
        Activity settings = follow(page, R.id.img_setting_btn);
        settings.findViewById(R.id.setting_temp_f_textview).performClick();
        settings.findViewById(R.id.setting_time_12h_textview).performClick();
        settings.findViewById(R.id.setting_windspeed_unit_1_textview).performClick();
        settings.findViewById(R.id.setting_pres_unit_1_textview).performClick();
        settings.findViewById(R.id.setting_back_image).performClick();
        // Pausing and resuming makes the page read the changed settings again.
        main.pause().resume();
        waitFor(() -> text(page, R.id.text_temp).equals(String.valueOf(ToolUtils.c2F(celsius))));
        assertTrue(text(page, R.id.text_wind_value).endsWith("mph"));
        // London's 1014.2 hPa
        assertEquals("29.95\tinHg", text(page, R.id.text_pressure_value));
        // London's sunrise 06:32 and sunset 19:41, minutes kept
        assertEquals("06:32 AM/07:41 PM", text(page, R.id.text_sun_value));
    }

    @Test
    public void aPickedBackgroundColourShowsBehindTheWeatherPage() throws Exception {
        Activity page = openLoaded();
        Activity settings = follow(page, R.id.img_setting_btn);
        Activity chooser = follow(settings, R.id.setting_background_layout);
        chooser.findViewById(R.id.setting_set_background_layout_color).performClick();
        chooser.findViewById(R.id.setting_set_background_layout_select_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is found by type, with a depth-first search of the dialog's view tree.
        ColorPickerView wheel = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // Laid out by hand at 400×400 so the touch has a size to map into a colour.
        wheel.layout(0, 0, 400, 400);
        long t = SystemClock.uptimeMillis();
        // A press at (390, 200), near the right edge at mid-height, sets the selected colour; no
        // move or up event follows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 390, 200, 0));
        int picked = wheel.getSelectedColor();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chooser.findViewById(R.id.setting_set_background_item_ok).performClick();
        // Confirming the chooser saves the static-colour background style.
        assertEquals(MulPreference.BACKGROUND_STYLE_STATIC_COLOR, MulPreference.getBackGroundStyle(app));

        main.pause().resume();
        ImageView background = page.findViewById(R.id.weather_fragment_img_background);
        // The page must tint its background with the picked colour in SRC_ATOP mode;
        // PorterDuffColorFilter equality compares colour and mode.
        waitFor(() -> new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP).equals(background.getColorFilter()));
    }

    @Test
    public void theWarningBannerOpensTheWarningPage() throws Exception {
        // Opened at these coordinates, the page must show the warning banner.
        LocationTestSupport.deviceAt(app, 40.71, -74.01);
        Activity page = openLoaded();
        View banner = page.findViewById(R.id.ll_fragment_warn);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Activity warning = follow(page, R.id.ll_fragment_warn);
        // The warning page's title must repeat the banner text from the weather page.
        assertEquals(text(page, R.id.tv_fragment_warn), text(warning, R.id.tv_marn_extre));
        assertTrue(text(warning, R.id.tv_marn_content).startsWith("Severe thunderstorms"));
        assertTrue(text(warning, R.id.tv_marn_end_time).length() > 0);
    }

    /** The location manager keeps the first Application it is given; each test has its own. */
    public static void resetGeoLocation() throws Exception {
        // Each test calls this first, before anything locates the device.
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
    }

    private Activity openLoaded() throws Exception {
        // visible() attaches the window so isShown and layout work; the controller is kept so
        // tests can pause and resume the page.
        main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible();
        Activity page = main.get();
        // The page counts as loaded once the temperature text is non-empty.
        waitFor(() -> text(page, R.id.text_temp).length() > 0);
        return page;
    }

    /** Taps the view and starts the screen it asks for, as the system would. */
    private Activity follow(Activity from, int id) {
        // Emptied first so the intent read below is the one this click started.
        shadowOf(app).clearNextStartedActivities();
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The target class is loaded by name, so the same intent can build whatever screen was
            // asked for.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            // A target class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** Rows of the daily or hourly list, which the screen adds into its root_view. */
    private static int rows(Activity detail) {
        ViewGroup list = (ViewGroup) ((ViewGroup) find(detail, R.id.detail_item_time).getParent()).getParent();
        assertTrue(list instanceof LinearLayout);
        return list.getChildCount();
    }

    private static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Depth-first, checking the root itself first; returns null when no view of the type exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 steps of 20 ms each in looper time and in real time, ten seconds in all. The
        // condition is checked once more afterwards, so a timeout fails with "timed out".
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
