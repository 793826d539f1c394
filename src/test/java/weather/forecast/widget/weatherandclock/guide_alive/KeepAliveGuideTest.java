/*
 * Checks the keep-alive guide that MyApplication sets up. On a Samsung device the plan is the
 * battery optimisation whitelist, opened from the settings help item and ended when its result
 * comes back. Elsewhere the plan is the app's own live wallpaper. isFillAllCondition turns false
 * once the plan's goal is met. Build fields are overwritten by reflection to pick the maker.
 */
package weather.forecast.widget.weatherandclock.guide_alive;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.SettingActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.service.AmberLiveWallpaperService;
import weather.forecast.widget.weatherandclock.guide_alive.plan.battery.WidgetAliveGuideBatteryDialog;
import weather.forecast.widget.weatherandclock.guide_alive.plan.wallpaper.WidgetAliveGuideWallpaperLeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keep-alive guide, as MyApplication sets it up and the settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveGuideTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsOpenTheBatteryGuideWhichSendsTheUserToTheBatterySetting() {
        // The maker is set before the settings screen is built, because the help group must
        // already reflect the Samsung plan.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The help group title is shown while the guide still has something to do.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_group_title_help).getVisibility());
        settings.findViewById(R.id.ll_settings_item_help_widget_update).performClick();
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(WidgetAliveGuideBatteryDialog.class.getName(), guide.getComponent().getClassName());

        WidgetAliveGuideBatteryDialog dialog = Robolectric.buildActivity(WidgetAliveGuideBatteryDialog.class, guide).setup().get();
        // Allow asks for result with ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, with data
        // "package:" followed by the app's package name.
        dialog.findViewById(R.id.dialog_guide_alive_btn_allow).performClick();
        ShadowActivity.IntentForResult battery = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        assertEquals("package:" + app.getPackageName(), battery.intent.getDataString());

        // RESULT_OK must finish the dialog and hide the settings help title, which becomes GONE.
        shadowOf(dialog).receiveResult(battery.intent, Activity.RESULT_OK, null);
        assertTrue(dialog.isFinishing());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_group_title_help).getVisibility());
    }

    @Test
    public void batteryGuideOnlyOnSamsungAndOnlyUntilWhitelisted() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        // On Samsung the guide applies until the package is whitelisted.
        assertTrue(WidgetAliveGuideManager.getInstance().isFillAllCondition(app));
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertFalse(WidgetAliveGuideManager.getInstance().isFillAllCondition(app));

        // The whitelist is reset and the maker and brand switched to Google, so the wallpaper plan
        // is chosen instead.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "google");
        // Elsewhere the app's own live wallpaper is the plan, until it is the current wallpaper.
        assertTrue(WidgetAliveGuideManager.getInstance().getCurrentLeader(app) instanceof WidgetAliveGuideWallpaperLeader);
        // The permission is granted so that setWallpaperComponent can make the app's live
        // wallpaper current.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, AmberLiveWallpaperService.class));
        assertFalse(WidgetAliveGuideManager.getInstance().isFillAllCondition(app));
    }
}
