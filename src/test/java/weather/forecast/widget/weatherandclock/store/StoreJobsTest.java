/*
 * Drives the widget-skin store end to end under Robolectric against StubServer, covering paging,
 * the paid-skin and VIP dialogs, applying an installed skin, the help page, the version badge and
 * offline reload. Each test builds WidgetStoreActivity, then polls with waitFor, which runs the
 * main looper until the store's server answers have been shown. setUp starts the server and clears
 * the StoreManager singleton's context, so each test's activity sets the store up again. The
 * server's online flag and the paid flag are static, so tearDown puts both back and one test's
 * changes cannot reach the next. list and find reach the RecyclerView inside each pull-to-refresh
 * container.
 */
package weather.forecast.widget.weatherandclock.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.WidgetStoreActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.common.mulWidget.WidgetProvider;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.plugin.WidgetPluginDialog;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.store.data.model.StoreVersionCase;
import weather.forecast.widget.weatherandclock.store.ui.add.HowToAddWidgetActivity;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/** The widget-skin store as the app opens it: WidgetStoreActivity with its Widgets and Mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Package name used both to register the installed skin and as the theme WidgetStatusManager
     * must report once the skin is applied.
     */
    private static final String SKIN = "mobi.rennovik.ezweather.widget.aurora";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the store's first requests have a server to
        // answer them.
        StubServer.start();
        StubServer.setOnline(true);
        app = RuntimeEnvironment.getApplication();
        // As in a new process, the store is set up afresh for this test's application.
        Field context = StoreManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is written on the singleton returned by StoreManager.get(), not on a new
        // instance.
        context.set(StoreManager.get(), null);
    }

    @After
    public void tearDown() {
        StubServer.setOnline(true);
        // Only the paid-skin test turns this on; without the reset, later tests would see an owned
        // VIP plugin.
        AmberAdBlocker.setPaidForTesting(false);
    }

    @Test
    public void browsesWidgetSkinsPageByPage() throws Exception {
        Activity store = Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
        // The id names the pull container; list() returns the first RecyclerView nested inside it.
        final RecyclerView grid = list(store, R.id.mLibWidgetStoreRv);
        // The plugin header, then the first 20 skins (o=0).
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        // Brings the last row (index 20) into view; the test then relies on that bind to fetch the
        // next page.
        grid.scrollToPosition(20);
        // The second page (o=20): 6 skins and one of the two mutually exclusive widgets.
        waitFor(() -> grid.getAdapter().getItemCount() == 28);
    }

    @Test
    public void paidSkinOpensThePluginDialogAndTheHeaderTheVipDialog() throws Exception {
        Activity store = Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
        final RecyclerView grid = list(store, R.id.mLibWidgetStoreRv);
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        // Row 3 is the third skin, which is paid.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WidgetPluginDialog);
        // Row 0 is the plugin header; the cast fails the test if any other dialog opened.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        VipPluginDialog vip = (VipPluginDialog) ShadowDialog.getLatestDialog();
        vip.findViewById(R.id.img_free_widget_bg).performClick();
        // getNextStartedActivity pops the queued intent, so the later checks see only what comes
        // after it.
        Intent listing = shadowOf(app).getNextStartedActivity();
        assertTrue(listing.getDataString().contains("id=com.renrafen.vip.widget"));

        // Owned plugins are greyed out: no tile opens a listing.
        AmberAdBlocker.setPaidForTesting(true);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        VipPluginDialog owned = (VipPluginDialog) ShadowDialog.getLatestDialog();
        assertNotSame(vip, owned);
        assertEquals(View.GONE, owned.findViewById(R.id.tv_free_widget_btn).getVisibility());
        owned.findViewById(R.id.img_vip_bg).performClick();
        // Null means the click queued no activity at all.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedSkinShowsInMineAndApplyingItReachesTheWidget() throws Exception {
        PackageInfo skin = new PackageInfo();
        skin.packageName = SKIN;
        skin.applicationInfo = new ApplicationInfo();
        skin.applicationInfo.packageName = SKIN;
        skin.applicationInfo.metaData = new Bundle();
        // Both metadata entries are set so the store lists the package as an installed skin in the
        // Mine tab.
        skin.applicationInfo.metaData.putBoolean("MUL_WIDGET", true);
        skin.applicationInfo.metaData.putInt("WIDGET_API_LEVEL", 1);
        shadowOf(app.getPackageManager()).installPackage(skin);
        // Places one widget of WidgetProvider, so that applying the skin has a widget to reach.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_fw_type1);

        Activity store = Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
        final RecyclerView mine = list(store, R.id.mLibMineStoreRv);
        // The server's entry for the skin first, then this app's own skin.
        waitFor(() -> mine.getAdapter().getItemCount() == 2
                && "Aurora Clock".equals(text(mine, 0, R.id.mLibStoreAppNameTv)));
        // Drops activities started during setup, so the next intent read is the one from the
        // click.
        shadowOf(app).clearNextStartedActivities();
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent apply = shadowOf(app).getNextStartedActivity();
        // The apply intent must resolve to a registered component before its class can be built.
        assertNotNull(app.getPackageManager().resolveActivity(apply, 0));
        // targetActivity is set because the component is an activity alias; its target class is
        // created with the apply intent, and that runs the apply step.
        Robolectric.buildActivity(Class.forName(app.getPackageManager().resolveActivity(apply, 0)
                .activityInfo.targetActivity).asSubclass(Activity.class), apply).create();
        assertEquals(SKIN, WidgetStatusManager.getInstance().getUsingTheme());
        assertEquals("weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.ApplySuccessActivityForAd",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void howToApplyEntryInMineOpensTheHelpPageAndItsGuideLink() throws Exception {
        Activity store = Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
        // One 20 ms pass lets the export entry list bind before it is clicked.
        idle();
        // Clears the setup's started activities so the help page is the next intent read.
        shadowOf(app).clearNextStartedActivities();
        // The last (here only) export entry is "How to apply widget".
        RecyclerView entries = store.findViewById(R.id.ll_export_entry_list);
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent howTo = shadowOf(app).getNextStartedActivity();
        assertEquals(HowToAddWidgetActivity.class.getName(), howTo.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(HowToAddWidgetActivity.class, howTo).setup().get();
        help.findViewById(R.id.how_to_add_widget_web).performClick();
        // The trailing "&" makes sure the whole package name is the value of pkg, not just its
        // prefix.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .contains("pkg=" + app.getPackageName() + "&"));
    }

    @Test
    public void newerStoreVersionOnTheServerShowsTheNewBadge() throws Exception {
        // Starts from false, so a true value can only come from this store's version check.
        StorePreference.setStoreIsNew(app, false);
        // Setting the store up starts its version ticker, whose first run asks the server at once.
        Robolectric.buildActivity(WidgetStoreActivity.class).setup();
        waitFor(() -> StorePreference.getStoreIsNew(app));
        CityData city = new CityData();
        city.setCityName("London");
        city.setLat(51.51);
        city.setLon(-0.13);
        // Sets a located city before the weather update runs.
        new CityDataManager(app).changeLocatedCity(city);
        // onHandleIntent is not public, so it is reached by reflection and called with a null
        // intent.
        Method update = UpdateWeatherDataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        update.setAccessible(true);
        update.invoke(Robolectric.buildService(UpdateWeatherDataService.class).create().get(), (Object) null);
        // startCommand(0, 1) passes flags 0 and start id 1, and the service then posts its
        // foreground notification.
        HeartService service = Robolectric.buildService(HeartService.class).create().startCommand(0, 1).get();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so its views
        // can be read.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        TextView badge = notification.findViewById(R.id.tv_red_dot);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge text must match the new-item count the version check stored.
        assertEquals(String.valueOf(StorePreference.getStoreNewItemNum(app)), badge.getText().toString());

        // The same version again leaves a seen badge off.
        StorePreference.setStoreIsNew(app, false);
        // The saved update time changes once the server answers, and that change is the signal the
        // second check has finished.
        final long answered = StorePreference.getUpdateVersionTime(app);
        new StoreVersionCase().loadStoreVersion(app);
        waitFor(() -> StorePreference.getUpdateVersionTime(app) != answered);
        // The server reports the same version, so the flag that was reset to false stays false.
        assertFalse(StorePreference.getStoreIsNew(app));
    }

    @Test
    public void withoutNetworkTheStoreShowsItsReloadViewAndReloadWorks() throws Exception {
        // The server is offline and the platform reports no active network, so the store shows its
        // network error.
        StubServer.setOnline(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity store = Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
        final View error = store.findViewById(R.id.ll_load_error_layout_a);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.network_error),
                ((TextView) store.findViewById(R.id.tv_load_error_tips_a)).getText().toString());

        StubServer.setOnline(true);
        store.findViewById(R.id.btn_reload).performClick();
        final RecyclerView grid = list(store, R.id.mLibWidgetStoreRv);
        // 21 rows mean the reload loaded the header and the first page.
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, store.findViewById(R.id.mLibWidgetLoadingLayout).getVisibility());
    }

    private static RecyclerView list(Activity activity, int pullRecyclerId) {
        View pull = activity.findViewById(pullRecyclerId);
        // Fails with a clear message on a wrong id, where the cast and child loop below would
        // throw a NullPointerException.
        assertNotNull(pull);
        return find((ViewGroup) pull);
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * the subtree has none.
     */
    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            // A nested ViewGroup is searched, and its result returned, only when that subtree
            // contains a RecyclerView; otherwise the loop goes on to the next sibling.
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the row at that position is not laid out yet, so waitFor conditions can use it
        // before the list fills.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the looper's clock 20 ms and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper while the stand-in server answers, until done holds (10 s at most). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass advances the looper 20 ms and sleeps 20 ms of real time, which lets server
        // answers arrive from other threads; 500 passes give the 10 s limit.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
