/*
 * Checks FragmentManagerActivity's tab bar. A plain launch shows three tabs, with the weather tab
 * first and selected. A later intent's EXTRA_FROM_ID then decides which tab is selected. newIntent
 * on the same controller hands each intent to the running activity, so the TabLayout read once is
 * still the one that switches.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;

import static org.junit.Assert.assertEquals;

/** The main screen opens with its tabs, on the page its opener asks for. */
@RunWith(RobolectricTestRunner.class)
public class FragmentManagerActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void opensWithItsTabsOnThePageOfItsOrigin() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so the tabs exist when they
        // are read.
        ActivityController<FragmentManagerActivity> controller = Robolectric.buildActivity(FragmentManagerActivity.class).setup();
        TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.fragment_manager_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.main_tab_weather), tabs.getTabAt(0).getText());
        assertEquals(0, tabs.getSelectedTabPosition());

        // The force-notification-store origin selects the third tab, index 2.
        controller.newIntent(new Intent(app, FragmentManagerActivity.class)
                .putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_FORCE_NOTIFICATION_STORE));
        assertEquals(2, tabs.getSelectedTabPosition());
        // The screen-saver origin then moves the selection to index 1, showing that each new
        // intent reselects rather than keeping the earlier page.
        controller.newIntent(new Intent(app, FragmentManagerActivity.class)
                .putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_SCREEN_SAVER));
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
