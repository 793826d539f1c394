package weather.forecast.widget.weatherandclock.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import weather.forecast.widget.weatherandclock.common.details.current.AqiRequestUtils;
import weather.forecast.widget.weatherandclock.common.details.current.CurrentDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.AqiPopWindow;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;

/** A bad AQI from the AQI update: the notification, its tap, and the pop in the background. */
@RunWith(RobolectricTestRunner.class)
public class AqiAlertsTest {

    private static final int AQI_ID = 29474;

    private AlertsTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AlertsTestSupport();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    private List<View> overlays() {
        WindowManager manager = (WindowManager) t.app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    /** Updates the city's AQI as the weather page does; returns the index the server gave. */
    private float updateAqi(CityData city) throws Exception {
        final float[] aqi = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        AqiRequestUtils.updateAQI(t.app, city, new AqiRequestUtils.AqiRequestListener() {
            @Override
            public void onSuccess(AqiEntity aqiEntity) {
                aqi[0] = aqiEntity.aqi;
                done.countDown();
            }

            @Override
            public void onFailed(String des) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return aqi[0];
    }

    @Test
    public void unhealthyAirIsNotifiedPoppedInTheBackgroundAndItsTapOpensCurrentDetails() throws Exception {
        CityData beijing = t.locate("Beijing", 39.9, 116.4, null);
        assertTrue(updateAqi(beijing) > 100);
        AlertsTestSupport.waitFor(() -> t.notification(AQI_ID) != null && !overlays().isEmpty());
        Notification notification = t.notification(AQI_ID);
        assertTrue(t.text(notification).startsWith("Beijing - Air quality alert\n"));
        View pop = overlays().get(0);
        assertTrue(pop instanceof AqiPopWindow);
        assertTrue(AlertsTestSupport.texts(pop).contains("Beijing - Air quality alert\n"));

        t.tap(notification);
        Intent detail = t.nextActivity();
        assertEquals(CurrentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("aqi_push", detail.getStringExtra("extra_current_form"));
        assertNull(t.notification(AQI_ID));
    }

    @Test
    public void moderateAirAndAirWithPushesOffRaiseNoAlert() throws Exception {
        CityData london = t.locate("London", 51.51, -0.13, null);
        assertTrue(updateAqi(london) <= 100);
        MulPreference.setUserClosePushOrNot(t.app, true);
        CityData beijing = t.locate("Beijing", 39.9, 116.4, null);
        assertTrue(updateAqi(beijing) > 100);
        for (int i = 0; i < 50; i++) {
            AlertsTestSupport.idle();
            Thread.sleep(20);
        }
        assertNull(t.notification(AQI_ID));
        assertTrue(overlays().isEmpty());
    }
}
