/*
 * Robolectric tests that install a fake theme package next to this app and check what applying it
 * does. installSkin registers the package with metadata and a Resources object that resolves the
 * theme's resource names against this app's own resources, so widget code can load theme resources
 * without a second APK. setUp installs the free, render-type-1 variant, and individual tests
 * reinstall it or set paidSkin before applying. Each test applies the theme either by launching
 * the activity that resolves the store intent or by sending that intent as a broadcast and idling
 * the main looper. It then reads the placed widget's view back through ShadowAppWidgetManager.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.ApplySuccessActivityForAd;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.HowToAddWidgetActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.store.ui.store.AmberWidgetStoreActivity;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * Applying a theme from a store (activity and broadcast), and the gate in front of paid themes.
 * The installed theme is the fixture mobi.rennovik.ezweather.widget.aurora.MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetThemeTest {

    /**
     * Package name of the theme under test; every apply intent carries it as theme_package_name,
     * and getUsingTheme should report it once the theme is applied.
     */
    private static final String SKIN = "mobi.rennovik.ezweather.widget.aurora";
    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * The Resources override in installSkin reads this field at lookup time, so setting it after
     * setUp still changes later lookups of isFree; it stays false unless a test sets it.
     */
    private boolean paidSkin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The object from WeatherData.getInstance() gets setCanUse(false) before every test, so
        // each test starts from the same flag.
        WeatherData.getInstance().setCanUse(false);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Every test starts with the free theme drawn by the fixture (render type 1) with no
        // resource hidden; tests that need another variant call installSkin again, which
        // reinstalls the package and replaces its resources entry.
        installSkin(1, null);
    }

    @After
    public void tearDown() {
        // Both the paid flag and ShadowPackageManager.resources are reached statically, so they
        // are reset here; otherwise a test that set paid, or its theme resources, would carry into
        // the next test.
        AmberAdBlocker.setPaidForTesting(false);
        ShadowPackageManager.resources.remove(SKIN);
    }

    /**
     * The theme app: its render type (1: the fixture MainActivity draws it), and for resources a
     * copy of this app's own under the theme's name, without the one named lacking. When paidSkin
     * is set its isFree names a false bool.
     */
    private void installSkin(int renderType, final String lacking) {
        // install already registers a bare package; the metadata and source paths are filled in
        // afterwards, and the package is installed a second time with that complete info.
        PackageInfo skin = install(SKIN);
        skin.applicationInfo.metaData.putInt("WIDGET_RENDER_TYPE", renderType);
        skin.applicationInfo.metaData.putInt("WIDGET_API_LEVEL", 6);
        // The theme's source and code paths point at this app's APK, so code that loads classes or
        // assets from the theme package finds them in the test build, where the fixture
        // MainActivity lives.
        skin.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        skin.applicationInfo.publicSourceDir = app.getApplicationInfo().publicSourceDir;
        skin.applicationInfo.setCodePath(app.getApplicationInfo().sourceDir);
        shadowOf(app.getPackageManager()).installPackage(skin);
        Resources own = app.getResources();
        // Built from this app's assets, display metrics and configuration, and stored under SKIN's
        // name in the static resources map, so lookups of the theme package's resources get this
        // object.
        ShadowPackageManager.resources.put(SKIN, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // A paid theme's isFree resolves to R.bool.isPMOrAMGone, which the helper's doc
                // calls a false bool; this check runs before the lacking check, so it wins even if
                // isFree were the lacking name.
                if (paidSkin && "isFree".equals(name)) {
                    return R.bool.isPMOrAMGone;
                }
                // 0 is the platform's "not found" identifier, which makes the theme look as if it
                // lacks this resource; with lacking null, name.equals(null) is false, so nothing
                // is hidden.
                if (name.equals(lacking)) {
                    return 0;
                }
                // Lookups in the theme's package go to this app's package name instead, so any
                // name the theme asks for resolves to this app's resource of the same name; other
                // packages pass through unchanged.
                return super.getIdentifier(name, type, SKIN.equals(pkg) ? app.getPackageName() : pkg);
            }
        });
    }

    /**
     * Registers a bare package with an empty metadata Bundle; tests also call it on its own to
     * make the weather app's package appear installed, which changes where the apply flows lead.
     */
    private PackageInfo install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    private Intent apply() {
        // The store's apply intent, limited to this app's package and naming the theme; tests send
        // it both as an activity intent and as a broadcast.
        return new Intent("store.apply.widget").setPackage(app.getPackageName()).putExtra("theme_package_name", SKIN);
    }

    @Test
    public void storeApplyScreenRedrawsThePlacedWidgetWithTheThemeAndShowsTheSuccessDialog() throws Exception {
        // The widget is placed with the default layout, and forest_layout is checked first so that
        // its absence later proves a redraw happened.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.forest_layout));

        Intent apply = apply();
        // The screen is found by resolving the intent through the package manager rather than by
        // naming a class, so the test follows whatever activity the manifest declares for
        // store.apply.widget.
        String screen = app.getPackageManager().resolveActivity(apply, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), apply).create();

        // These checks run right after create, with no looper idle in between.
        assertEquals(SKIN, WidgetStatusManager.getInstance().getUsingTheme());
        View widget = widgets.getViewFor(id);
        assertEquals("Aurora", WidgetTestSupport.text(widget, R.id.condition));
        // The default layout's forest_layout is gone and the condition text reads Aurora, so the
        // widget is drawn by the theme.
        assertNull(widget.findViewById(R.id.forest_layout));
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplySuccessActivityForAd.class.getName(), success.getComponent().getClassName());
        // setup drives the dialog through create, start and resume; isFinishing being false means
        // it stays up rather than closing at once.
        Activity dialog = Robolectric.buildActivity(ApplySuccessActivityForAd.class, success).setup().get();
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void withNoWidgetPlacedTheApplyBroadcastShowsHowToAddOrHandsOverToTheWeatherApp() {
        app.sendBroadcast(apply());
        shadowOf(Looper.getMainLooper()).idle();
        // With no widget placed and the weather app absent, the broadcast opens the how-to-add
        // screen, and the theme in use stays this app's own package.
        assertEquals(HowToAddWidgetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getPackageName(), WidgetStatusManager.getInstance().getUsingTheme());

        // Once the weather app's package exists, the same broadcast starts an activity in that
        // package instead and passes the theme name on.
        install("mobi.rennovik.ezweather");
        app.sendBroadcast(apply());
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOver = shadowOf(app).getNextStartedActivity();
        assertEquals("mobi.rennovik.ezweather", handedOver.getComponent().getPackageName());
        assertEquals(SKIN, handedOver.getStringExtra("theme_package_name"));
    }

    @Test
    public void themeWithoutIsContain4_2IsDrawnWithItsClockLayout() {
        // Render type 0 with isContain4_2 hidden, because getIdentifier returns 0 for it; the
        // widget must still drop forest_layout and show a clock image.
        installSkin(0, "isContain4_2");
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        app.sendBroadcast(apply());
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        assertNull(widget.findViewById(R.id.forest_layout));
        assertNotNull(((ImageView) widget.findViewById(R.id.clock1_image)).getDrawable());
    }

    @Test
    public void paidThemeWithoutVipPluginShowsThePlaceholderWithItsActions() {
        // Set before the broadcast so the theme's isFree lookup already resolves to the false bool
        // during apply.
        paidSkin = true;
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        app.sendBroadcast(apply());
        shadowOf(Looper.getMainLooper()).idle();
        // Clears whatever the apply broadcast started, so the following getNextStartedActivity
        // calls see only the results of the button clicks.
        shadowOf(app).clearNextStartedActivities();
        View placeholder = widgets.getViewFor(id);
        // Instead of the theme, the widget now shows the placeholder with its buttons.
        assertNotNull(placeholder.findViewById(R.id.widget_only_amber_button));

        placeholder.findViewById(R.id.widget_only_amber_button_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AmberWidgetStoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        placeholder.findViewById(R.id.widget_only_amber_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the weather app not installed, the main button starts an intent whose data string
        // carries id= followed by the weather app's package.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("id=mobi.rennovik.ezweather"));

        // After installing the weather app and redrawing, the same button hands over to it along
        // with the theme name.
        install("mobi.rennovik.ezweather");
        RemoteViewUtil.updateWidget(app);
        widgets.getViewFor(id).findViewById(R.id.widget_only_amber_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOver = shadowOf(app).getNextStartedActivity();
        assertEquals("mobi.rennovik.ezweather", handedOver.getComponent().getPackageName());
        assertEquals(SKIN, handedOver.getStringExtra("theme_package_name"));

        // Once the paid flag is set the gate no longer applies, and a redraw shows the theme's
        // condition text.
        AmberAdBlocker.setPaidForTesting(true);
        RemoteViewUtil.updateWidget(app);
        assertEquals("Aurora", WidgetTestSupport.text(widgets.getViewFor(id), R.id.condition));
    }
}
