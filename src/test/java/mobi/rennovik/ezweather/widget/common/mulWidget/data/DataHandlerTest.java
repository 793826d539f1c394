package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.location_library.AddressController;
import weather.forecast.widget.weatherandclock.location_library.AmberLocation;
import weather.forecast.widget.weatherandclock.location_library.LocationUpdateListener;

/**
 * The weather jobs against the stand-in server: locate the device and keep its city's weather,
 * add a city by name, and a reply that is not ok.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataHandlerTest {

    private Application app;
    private CityDataManager manager;

    @Before
    public void setUp() throws Exception {
        // the manager keeps the first Application it is given; each test has its own
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        manager = new CityDataManager(app);
    }

    /** What DataHandler.updateWeatherData hands the listener: the reply, or null for onError. */
    static String update(Context context, CityData city, int source) throws InterruptedException {
        final String[] result = {"not called"};
        final CountDownLatch done = new CountDownLatch(1);
        DataHandler.updateWeatherData(context, new UrlDownloadListener() {
            @Override
            public void onComplete(String reply) {
                result[0] = reply;
                done.countDown();
            }

            @Override
            public void onError() {
                result[0] = null;
                done.countDown();
            }
        }, city, source, "0");
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    private static CityData city(String name, double lat, double lon) {
        CityData city = new CityData();
        city.setCityName(name);
        city.setLat(lat);
        city.setLon(lon);
        return city;
    }

    private void refreshSavedCities() {
        Robolectric.buildService(UpdateWeatherDataService.class).create().get().onHandleIntent(null);
    }

    @Test
    public void deviceLocationFindsTheCityAndKeepsItsWeather() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.49);
        here.setLongitude(-0.11);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        final AmberLocation[] found = new AmberLocation[1];
        final CountDownLatch done = new CountDownLatch(1);
        AddressController.updateAddressOnNewThread(app, "hand", false, new LocationUpdateListener() {
            @Override
            public void onSuccess(AmberLocation amberLocation) {
                found[0] = amberLocation;
                done.countDown();
            }

            @Override
            public void onError(int errorCode) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("London", found[0].getCityName());
        assertEquals(51.49, found[0].getLatitude(), 1e-9);

        manager.changeLocatedCity(city(found[0].getCityName(), found[0].getLatitude(), found[0].getLongitude()));
        refreshSavedCities();

        CityData saved = new CityDataManager(app).getCurrentCityDate();
        assertEquals(2643743, new JSONObject(saved.getWeatherDataJson()).getJSONObject("loc").getLong("lid"));
        WeatherData data = WeatherData.getInstance();
        assertTrue(data.isCanUse());
        assertEquals(0, data.getCityId());
        assertEquals(7, data.getDayForecast().getDays().size());
        assertEquals(14, data.getDayForecast().getDay(0).getDayTime().getHighTemperatureCelsius());
    }

    @Test
    public void cityAddedByNameGetsItsOwnData() throws Exception {
        manager.changeLocatedCity(city("London", 51.51, -0.13));
        GeoLocationManager.getInstance().init(app);
        JSONObject place = new JSONObject(GeoLocationManager.getInstance().searchGeoLocation("tokyo"))
                .getJSONArray("data").getJSONObject(0);
        manager.addCity(city(place.getString("show_name"), place.getDouble("lat"), place.getDouble("lng")));
        manager.setCurrentCityId(manager.getAllCityDate().size() - 1);
        refreshSavedCities();

        CityDataManager cities = new CityDataManager(app);
        assertEquals(2643743, new JSONObject(cities.getAllCityDate().get(0).getWeatherDataJson()).getJSONObject("loc").getLong("lid"));
        assertEquals(1850147, new JSONObject(cities.getAllCityDate().get(1).getWeatherDataJson()).getJSONObject("loc").getLong("lid"));
        assertEquals(1, WeatherData.getInstance().getCityId());
        assertEquals(25, WeatherData.getInstance().getDayForecast().getDay(0).getDayTime().getHighTemperatureCelsius());
    }

    @Test
    public void replyThatIsNotOkLeavesTheSavedDataAndReportsTheFailure() throws Exception {
        CityData atSea = city("Nowhere", 0, -30);
        atSea.setWeatherDataJson("{\"saved\":true}");
        manager.changeLocatedCity(atSea);

        assertNull(update(app, atSea, 1));
        refreshSavedCities();
        assertEquals("{\"saved\":true}", new CityDataManager(app).getCurrentCityDate().getWeatherDataJson());

        StubServer.setOnline(false);
        try {
            assertNull(update(app, city("London", 51.51, -0.13), 1));
        } finally {
            StubServer.setOnline(true);
        }
    }
}
