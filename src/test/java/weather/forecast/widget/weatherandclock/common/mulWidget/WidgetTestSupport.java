/*
 * Helpers shared by the widget tests in this package. london saves London as the located city, and
 * londonWeather adds one update pass that fetches its weather from StubServer. handle runs one
 * IntentService pass synchronously through reflection, so callers see its effects as soon as it
 * returns. text reads a TextView's text from a drawn view.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;

/** What the widget tests share: London's weather, one pass of an IntentService, a view's text. */
final class WidgetTestSupport {

    private WidgetTestSupport() {
    }

    /** London as the located city, without weather yet. */
    static void london(Application app) {
        CityData city = new CityData();
        city.setCityName("London");
        city.setLat(51.51);
        city.setLon(-0.13);
        // The update service fetches weather for the city saved here, so this must precede the
        // update pass.
        new CityDataManager(app).changeLocatedCity(city);
    }

    /** London as the located city, its weather fetched from the stand-in server by the update service. */
    static void londonWeather(Application app) throws Exception {
        london(app);
        // The pass receives a null intent, so the update service's onHandleIntent has to tolerate
        // one.
        handle(Robolectric.buildService(UpdateWeatherDataService.class).create().get(), null);
    }

    /** Runs one pass of an IntentService on this thread. */
    static void handle(IntentService service, Intent intent) throws Exception {
        // getDeclaredMethod looks only at the runtime class itself, so an IntentService that
        // merely inherits onHandleIntent throws NoSuchMethodException here.
        Method onHandleIntent = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    static String text(View view, int id) {
        // The cast throws ClassCastException if the view is not a TextView; a missing id gives a
        // NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
