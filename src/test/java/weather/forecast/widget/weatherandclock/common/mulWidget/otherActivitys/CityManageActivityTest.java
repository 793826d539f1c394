/*
 * These Robolectric tests drive CityManageActivity against the stub server, set online, after
 * setUp stores London as the located city through CityDataManager. Helpers open a fully set-up
 * activity and type text into the search box before firing the send action. They also read a row's
 * city name straight from the adapter and poll the main looper until an asynchronous search result
 * appears. Each test then checks CityDataManager's current city id, current city and city list.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;

/** City management as the toolbar opens it: search, add, switch and delete. */
@RunWith(RobolectricTestRunner.class)
public class CityManageActivityTest {

    private Application app;
    private CityDataManager cities;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.setOnline(true);
        app = RuntimeEnvironment.getApplication();
        cities = new CityDataManager(app);
        CityData london = new CityData();
        london.setCityName("London");
        london.setLat(51.51);
        london.setLon(-0.13);
        // London becomes the located city, which the tests later expect as list row 0 and city id
        // 0.
        cities.changeLocatedCity(london);
    }

    @Test
    public void searchesACityAddsItSwitchesToItAndDeletesIt() throws Exception {
        Activity screen = search("tokyo");
        // The search answer arrives asynchronously, so the test polls until the picker dialog is
        // shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tokyo, Japan", picker.getListView().getAdapter().getItem(0));
        // Picking the first suggestion must add Tokyo after London, make it current as id 1 and
        // close the screen.
        shadowOf(picker.getListView()).performItemClick(0);
        assertTrue(screen.isFinishing());
        assertEquals(1, cities.getCurrentCityId());
        assertEquals("Tokyo", cities.getCurrentCityDate().getCityName());

        // The located city stays first; tapping it switches back.
        Activity again = open().get();
        ListView list = again.findViewById(R.id.lv_city_list);
        assertEquals("London", row(list, 0));
        assertEquals("Tokyo", row(list, 1));
        shadowOf(list).performItemClick(0);
        assertEquals(0, cities.getCurrentCityId());

        Activity edit = open().get();
        // The edit button reveals a delete button on each row.
        edit.findViewById(R.id.img_edit_city).performClick();
        list = edit.findViewById(R.id.lv_city_list);
        // populateItems lays out the rows so getChildAt returns real row views.
        shadowOf(list).populateItems();
        // Row 1 is Tokyo. Deleting it must leave only London, both in the store and in the
        // adapter.
        list.getChildAt(1).findViewById(R.id.img_item_del_city).performClick();
        assertEquals(1, cities.getAllCityDate().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aSearchAnsweredAfterLeavingShowsNoPicker() throws Exception {
        Activity screen = search("tokyo");
        // Leaving before the answer arrives, then idling for about two seconds of looper and real
        // time, gives a late answer time to try to show a picker.
        screen.onBackPressed();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void deletingAnEarlierCityKeepsTheCurrentOne() {
        for (String name : new String[]{"Paris", "Tokyo"}) {
            CityData city = new CityData();
            city.setCityName(name);
            cities.addCity(city);
        }
        // Paris and Tokyo follow London as ids 1 and 2, so Tokyo is current here.
        cities.setCurrentCityId(2);
        Activity edit = open().get();
        edit.findViewById(R.id.img_edit_city).performClick();
        ListView list = edit.findViewById(R.id.lv_city_list);
        shadowOf(list).populateItems();
        // Deleting Paris, row 1, moves Tokyo down to id 1, and the current city must follow it.
        list.getChildAt(1).findViewById(R.id.img_item_del_city).performClick();
        assertEquals("Tokyo", cities.getCurrentCityDate().getCityName());
        assertEquals(1, cities.getCurrentCityId());
    }

    @Test
    public void anEmptySearchBoxSearchesNothing() {
        // Text made only of spaces must show the prompt toast and open no dialog, from either the
        // send key or the add button.
        Activity screen = search("  ");
        assertEquals(app.getString(R.string.search_input_sure), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.img_add_city).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static ActivityController<CityManageActivity> open() {
        return Robolectric.buildActivity(CityManageActivity.class).setup();
    }

    /** Types the text into the search box and sends it, as the keyboard's send key does. */
    private static Activity search(String text) {
        Activity screen = open().get();
        EditText search = screen.findViewById(R.id.et_search_city);
        search.setText(text);
        // Firing IME_ACTION_SEND runs the same editor-action handling that the keyboard's send key
        // triggers.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return screen;
    }

    private static String row(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, so the name can be read without
        // the list being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_item_city_name)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each of up to 500 rounds advances the main looper clock by 20 ms and sleeps 20 ms of
        // real time, about 10 seconds in all. The sleep lets background threads deliver results,
        // and the looper idling runs their posts to the main thread.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message.
        assertTrue("timed out", done.call());
    }
}
