package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather page's collect icon keeps the wallpaper shown for the wallpaper room. */
@RunWith(RobolectricTestRunner.class)
public class CollectFromWeatherPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void collectingThePagesWallpaperAddsItOnceToTheRoom() throws Exception {
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
        StubServer.start();
        StubServer.setOnline(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.49);
        here.setLongitude(-0.11);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible().get();
        TextView count = main.findViewById(R.id.tv_collect_wp_count);
        for (int i = 0; i < 500 && !"0".equals(count.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("0", count.getText().toString());
        assertFalse(main.findViewById(R.id.iv_collect_wp_icon).isSelected());

        main.findViewById(R.id.wp_collect_layout).performClick();
        main.findViewById(R.id.wp_collect_layout).performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(main.findViewById(R.id.iv_collect_wp_icon).isSelected());
        List<CollectPicBean> collected = CollectWpUtils.getCollectWpMap(app);
        assertEquals(1, collected.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), collected.get(0).getDate());

        CollectWpRoomActivity room = Robolectric.buildActivity(CollectWpRoomActivity.class).setup().get();
        assertEquals(4, ((ViewPager) room.findViewById(R.id.collect_wp_viewpager)).getAdapter().getCount());
    }
}
