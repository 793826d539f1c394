package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The saved cities: slot 0 stays the located city, ids follow the list, the current city switches
 * and everything is read back by a new manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityDataManagerTest {

    private static CityData city(String name) {
        CityData city = new CityData();
        city.setCityName(name);
        return city;
    }

    @Test
    public void citiesSwitchAndKeepTheirIds() {
        Application app = RuntimeEnvironment.getApplication();
        CityDataManager manager = new CityDataManager(app);
        assertNull(manager.getCurrentCityDate());

        manager.addCity(city("Tokyo"));
        manager.addCity(city("Sydney"));
        manager.setCurrentCityId(2);
        assertEquals("Sydney", new CityDataManager(app).getCurrentCityDate().getCityName());

        manager.changeLocatedCity(city("London"));
        manager.deleteCity(1);
        manager.setCurrentCityId(1);
        CityData current = new CityDataManager(app).getCurrentCityDate();
        assertEquals("Sydney", current.getCityName());
        assertEquals(1, current.getCityId());
        assertEquals("London", manager.getAllCityDate().get(0).getCityName());
        assertEquals(2, manager.getAllCityDate().size());
    }
}
