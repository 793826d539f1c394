/*
 * Checks the screen saver's entries, player and timer under Robolectric. It is entered from the
 * news tab's Play and from power connection, which goes through the guide and then the relax
 * prompt. In the player it covers paging, sound and the timer's mute. The relax switches and the
 * last scene played must be kept across restarts. setUp registers every scene's sound with
 * ShadowMediaPlayer, so AudioPlayer can play. The helpers open the saver, pick timer choices,
 * swipe and tap with raw touch events, and advance the main looper's clock with idle.
 */
package weather.forecast.widget.weatherandclock.screensaver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.SettingActivity;
import weather.forecast.widget.weatherandclock.screensaver.data.SSBeanUtil;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;
import weather.forecast.widget.weatherandclock.screensaver.ui.guide.SSGuideActivity;
import weather.forecast.widget.weatherandclock.screensaver.ui.relax.SSRelaxSettingActivity;
import weather.forecast.widget.weatherandclock.screensaver.ui.relax.ScreenSaverRelaxActivity;
import weather.forecast.widget.weatherandclock.screensaver.ui.saver.SSScreenSaverActivity;
import weather.forecast.widget.weatherandclock.screensaver.utils.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen saver: its entries (the news tab's Play, charging), the player, its timer and the
 * scene it reopens on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric's media player plays what it is told about: every scene's sound.
        for (SSBean bean : SSBeanUtil.getData(app)) {
            // Each sound lasts 3,600,000 ms, one hour, with no prepare delay, so playback outlasts
            // the 15-minute wait below.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getVoicePath()),
                    new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        }
    }

    /** The news tab's Play opens the saver; a swipe moves on, sound toggles, a 15-min timer mutes it. */
    @Test
    public void playEntryOpensSaverThatSwipesPlaysAndMutesAfterTimer() {
        // The stub server serves the content the news tab needs before Play can be clicked.
        StubServer.start();
        FragmentManagerActivity main = AmberNewsFragmentTest.openNewsTab(new Intent());
        // Cleared so the next intent read is the one Play starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.ll_play_tab_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SSScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tab_news", started.getStringExtra("from_type"));

        SSScreenSaverActivity saver = open(started).get();
        RecyclerView pager = saver.findViewById(R.id.ss_saver2_recycler_view);
        // The pager holds three scenes; one swipe lands on index 1.
        assertEquals(3, pager.getAdapter().getItemCount());
        swipe(pager);
        assertEquals(1, page(pager));

        TextView sound = saver.findViewById(R.id.tv_screen_saver_voice_switcher_title);
        // Sound starts off. One click turns it on and plays, and a second click stops playing.
        assertEquals("SOUND OFF", sound.getText().toString());
        saver.findViewById(R.id.iv_screen_saver_voice_switcher).performClick();
        assertEquals("SOUND ON", sound.getText().toString());
        assertTrue(AudioPlayer.getInstance(app).isPlaying());
        saver.findViewById(R.id.iv_screen_saver_voice_switcher).performClick();
        assertFalse(AudioPlayer.getInstance(app).isPlaying());

        // Fifteen minutes shows as "00:15". After 14 minutes it reads "00:01" and still plays, and
        // one more minute mutes it.
        startTimer(saver, R.id.ss_clock_time_set_fifteen_min);
        TextView clock = saver.findViewById(R.id.tv_ss_saver_clock_time);
        assertEquals("00:15", clock.getText().toString());
        idle(Duration.ofMinutes(14));
        assertEquals("00:01", clock.getText().toString());
        assertTrue(AudioPlayer.getInstance(app).isPlaying());
        idle(Duration.ofMinutes(1));
        assertEquals("SOUND OFF", sound.getText().toString());
        assertFalse(AudioPlayer.getInstance(app).isPlaying());

        // The screen going off ends the saver.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A zero-length idle runs the broadcast delivery that is already due.
        idle(Duration.ZERO);
        assertTrue(saver.isFinishing());
    }

    /** With the screen saver on in Settings, power opens the guide first, then (once answered) the relax prompt. */
    @Test
    public void powerConnectedOpensGuideThenRelaxPrompt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After this choice, plugging in starts nothing.
        settings.findViewById(R.id.tv_close_screen_saver_report_yes).performClick();
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());

        // After the other choice, plugging in opens the guide.
        settings.findViewById(R.id.tv_close_screen_saver_report_no).performClick();
        plugIn();
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SSGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        ActivityController<SSGuideActivity> guide = Robolectric.buildActivity(SSGuideActivity.class, guideIntent).setup();
        ((CheckBox) guide.get().findViewById(R.id.ss_remember)).setChecked(true);
        guide.get().findViewById(R.id.ss_tv_guide_start).performClick();
        // Start, with remember ticked, opens the saver with from_type "active" and finishes the
        // guide.
        assertEquals("active", shadowOf(app).getNextStartedActivity().getStringExtra("from_type"));
        assertTrue(guide.get().isFinishing());
        guide.pause().stop().destroy();

        // With the guide answered, plugging in opens the relax prompt with the charging text. Its
        // relax-now button then opens the saver with from_type "screen_time".
        plugIn();
        Intent relaxIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenSaverRelaxActivity.class.getName(), relaxIntent.getComponent().getClassName());
        ScreenSaverRelaxActivity relax = Robolectric.buildActivity(ScreenSaverRelaxActivity.class, relaxIntent).setup().get();
        assertEquals(app.getString(R.string.ss_relax_for_charge),
                ((TextView) relax.findViewById(R.id.ss_text2)).getText().toString());
        relax.findViewById(R.id.ss_relax_now).performClick();
        Intent saver = shadowOf(app).getNextStartedActivity();
        assertEquals(SSScreenSaverActivity.class.getName(), saver.getComponent().getClassName());
        assertEquals("screen_time", saver.getStringExtra("from_type"));
    }

    /** The relax settings' switches come back as left after the app restarts. */
    @Test
    public void relaxSettingsKeepTheirSwitchesAcrossRestart() {
        ActivityController<SSRelaxSettingActivity> first = Robolectric.buildActivity(SSRelaxSettingActivity.class).setup();
        first.get().findViewById(R.id.relax_charge_switch).performClick();
        first.get().findViewById(R.id.relax_relax_switch).performClick();
        // Both switches were clicked once, so both must come back checked.
        first.pause().stop().destroy();

        // init is run again, as at app start, before a fresh settings screen reads the switches.
        ScreenSaverManager.get().init(app);
        SSRelaxSettingActivity second = Robolectric.buildActivity(SSRelaxSettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) second.findViewById(R.id.relax_charge_switch)).isChecked());
        assertTrue(((SwitchCompat) second.findViewById(R.id.relax_relax_switch)).isChecked());
    }

    /** Custom timer: 1 h gives "01:00"; 0 h 0 min cancels a running timer, which then never mutes. */
    @Test
    public void customTimerSetsHoursAndZeroCancels() {
        SSScreenSaverActivity saver = open(saverIntent()).get();
        TextView clock = saver.findViewById(R.id.tv_ss_saver_clock_time);
        startTimer(saver, R.id.ss_clock_time_set_customize);
        // A tap on the lower half of the hour picker moves it to 1, so OK sets one hour, shown as
        // "01:00".
        tapLowerHalf(saver.findViewById(R.id.picker_hour));
        saver.findViewById(R.id.tv_ss_saver_timer_picker_ok_btn).performClick();
        idle(Duration.ZERO);
        assertEquals("01:00", clock.getText().toString());

        startTimer(saver, R.id.ss_clock_time_set_customize);
        // Pressing OK on the reopened picker with no change cancels the running timer.
        saver.findViewById(R.id.tv_ss_saver_timer_picker_ok_btn).performClick();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, saver.findViewById(R.id.tv_ss_saver_clock_indicate).getVisibility());
        // 61 minutes is past the one-hour timer first set; the sound title must still read SOUND
        // ON.
        idle(Duration.ofMinutes(61));
        assertEquals("SOUND ON",
                ((TextView) saver.findViewById(R.id.tv_screen_saver_voice_switcher_title)).getText().toString());
    }

    /** The saver reopens on the scene last played. */
    @Test
    public void saverReopensOnLastScene() {
        ActivityController<SSScreenSaverActivity> first = open(saverIntent());
        // One swipe moves to scene 1 before the saver is destroyed; reopening must land on 1
        // again.
        swipe(first.get().findViewById(R.id.ss_saver2_recycler_view));
        first.pause().stop().destroy();

        RecyclerView again = open(saverIntent()).get().findViewById(R.id.ss_saver2_recycler_view);
        assertEquals(1, page(again));
    }

    private Intent saverIntent() {
        return new Intent(app, SSScreenSaverActivity.class).putExtra("from_type", "tab_news");
    }

    private static ActivityController<SSScreenSaverActivity> open(Intent intent) {
        ActivityController<SSScreenSaverActivity> controller =
                Robolectric.buildActivity(SSScreenSaverActivity.class, intent).setup();
        // A 100 ms idle lets work posted during setup run before the caller reads views.
        idle(Duration.ofMillis(100));
        return controller;
    }

    /** Opens the timer picker and taps one of its choices. */
    private static void startTimer(Activity saver, int choice) {
        // The first click opens the timer picker. Each one-second idle lets a step settle before
        // the next click.
        saver.findViewById(R.id.tv_ss_saver_clock_action_layout).performClick();
        idle(Duration.ofSeconds(1));
        saver.findViewById(choice).performClick();
        idle(Duration.ofSeconds(1));
    }

    /** A finger's fling to the left, to the next page. */
    private static void swipe(RecyclerView pager) {
        // Starts at three quarters of the width, at mid-height. Five moves of 40 px 10 ms apart
        // end with an up at 200 px left after 60 ms. For a 480 px width that runs from 360 to 160.
        // The two-second idle lets the pager settle.
        int y = pager.getHeight() / 2;
        int from = pager.getWidth() * 3 / 4;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - i * 40, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, from - 200, y, 0));
        idle(Duration.ofSeconds(2));
    }

    private static int page(RecyclerView pager) {
        // Gives -1 while no item is fully visible, so it is read only after the pager has settled.
        return ((LinearLayoutManager) pager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** A tap on the lower half of a view. */
    private static void tapLowerHalf(View view) {
        // For a 200 px tall view the tap lands at y = 150, at x = 10, with a 50 ms gap between
        // down and up.
        float y = view.getHeight() * 0.75f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private void plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // A zero-length idle delivers the broadcast to its receivers.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the duration and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
