/*
 * A Robolectric test that runs the real weather refresh service against StubServer for New York as
 * the located city, then compares the WeatherData singleton's fields with the stored reply JSON.
 * setUp turns Celsius on through MulPreference before the refresh, so reply temperatures and
 * parsed values can be compared without conversion. The second test parses the same reply again
 * with its fcd block removed.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;

/**
 * JSONParse on the weather server's reply: each block lands in WeatherData, in the user's units.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONParseTest {

    private Application app;
    private JSONObject reply;

    /** New York as the located city, its weather fetched and parsed by the weather refresh. */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        MulPreference.setCelsiusStat(app, 0, true);
        CityData newYork = new CityData();
        newYork.setCityName("New York");
        newYork.setLat(40.7);
        newYork.setLon(-74.0);
        new CityDataManager(app).changeLocatedCity(newYork);
        // onHandleIntent is called directly with a null intent, so the refresh runs synchronously
        // on the test thread and is finished when setUp continues.
        Robolectric.buildService(UpdateWeatherDataService.class).create().get().onHandleIntent(null);
        // The reply is read back from the current city's stored weather JSON, so the asserts
        // compare against the text the service parsed rather than a copy kept in the test.
        reply = new JSONObject(new CityDataManager(app).getCurrentCityDate().getWeatherDataJson());
    }

    @Test
    public void eachBlockIsParsed() throws Exception {
        WeatherData data = WeatherData.getInstance();
        assertTrue(data.isCanUse());
        assertEquals(reply.getJSONObject("cc").getInt("t"), data.getCurrentConditions().getTemperature());
        // The parsed forecast must hold exactly 24 hourly entries.
        assertEquals(24, data.getHourForecast().getHours().size());
        assertEquals(reply.getJSONArray("fch").getJSONObject(0).getInt("t"),
                data.getHourForecast().getHour(0).getTemperatureCelsius());
        assertEquals(27, data.getDayForecast().getDay(0).getDayTime().getHighTemperature());
        WeatherData.WeatherWarning warning = data.getWeatherWarning();
        assertTrue(warning.isShowWarning());
        assertEquals(app.getString(R.string.wearther_warning_ts), warning.getType());
        assertEquals(R.color.warning_orange, warning.getmBackgroundColor());
        // Pressure is a double, compared with a tolerance of 0.01.
        assertEquals(1009.8, data.getCurrentConditions().getPressure(), 0.01);
    }

    @Test
    public void replyWithoutDailyForecastIsNotUsable() throws Exception {
        reply.remove("fcd");
        // The parse writes into the same WeatherData singleton, so isCanUse now reflects this
        // reply without the daily forecast.
        new JSONParse().parse(app, reply.toString(), 0, 1);
        assertFalse(WeatherData.getInstance().isCanUse());
    }
}
