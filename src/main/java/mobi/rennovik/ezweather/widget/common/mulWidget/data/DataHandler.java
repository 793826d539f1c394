/*
 * Moves weather between the weather server and the saved cities. download builds a GET request
 * from the city's coordinates and the device's language, time zone and package name, and keeps the
 * reply only when it is an ok weather reply. updateWeatherData runs download on a shared thread
 * pool and reports to a listener, while UpdateWeatherDataService calls download directly.
 * parseData reads the current city's stored reply back through CityDataManager and hands it to
 * JSONParse.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import weather.forecast.widget.weatherandclock.location_library.OKHttpGetClientUtil;

/**
 * Downloads a city's weather from the weather server and parses the saved weather of the current
 * city into {@link WeatherData}.
 */
public class DataHandler {

    static final String WEATHER_URL = "https://api.forecast-service.example/weather.php";

    /**
     * Cached pool: threads are made on demand and idle ones are reused, so parallel
     * updateWeatherData calls do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Downloads the weather at the city's place from source sourceId (1 or 0) on a background
     * thread. The listener gets the reply only if the server answered an ok weather reply
     * (d_id 1, status "ok"); anything else is reported through onError, and nothing is saved
     * here: the caller saves an accepted reply with the city.
     */
    public static void updateWeatherData(final Context context, final UrlDownloadListener listener,
                                         final CityData city, final int sourceId, final String flag) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // One of onError or onComplete is called per request, on this pool thread, so a
                // listener that touches views has to move to the main thread itself.
                String reply = download(context, city, sourceId, flag);
                if (reply == null) {
                    listener.onError();
                } else {
                    listener.onComplete(reply);
                }
            }
        });
    }

    /** The reply for the city, or null when there is none or it is not an ok weather reply. */
    static String download(Context context, CityData city, int sourceId, String flag) {
        Locale locale = Locale.getDefault();
        // Coordinates are sent as Java double text, lid comes from MulPreference for these
        // coordinates, and tz is the device's zone id, for example "Europe/Vienna".
        String url = Uri.parse(WEATHER_URL).buildUpon()
                .appendQueryParameter("lat", String.valueOf(city.getLat()))
                .appendQueryParameter("lng", String.valueOf(city.getLon()))
                .appendQueryParameter("lid", String.valueOf(MulPreference.getCurrentCityLid(context, city.getLat(), city.getLon(), true)))
                .appendQueryParameter("source", String.valueOf(sourceId))
                .appendQueryParameter("flag", flag)
                .appendQueryParameter("lang", locale.getLanguage() + "_" + locale.getCountry())
                .appendQueryParameter("tz", TimeZone.getDefault().getID())
                .appendQueryParameter("spkg", context.getPackageName())
                .build().toString();
        String reply = OKHttpGetClientUtil.getDataStringFromUrl(url);
        // No text from the HTTP helper means no reply, so null is passed on.
        if (reply == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            // Both checks must pass: {"d_id":1,"status":"ok"} is accepted, while d_id 2, a missing
            // d_id (optInt gives 0) or status "error" gives null.
            if (json.optInt("d_id") == 1 && "ok".equals(json.optString("status"))) {
                return reply;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Parses the current city's saved reply into {@link WeatherData}; does nothing without one. */
    public static synchronized void parseData(Context context) {
        CityData city = new CityDataManager(context).getCurrentCityDate();
        // Returns quietly when no city is saved, when the current id is past the end of the list,
        // or when the city has no stored reply.
        if (city == null || TextUtils.isEmpty(city.getWeatherDataJson())) {
            return;
        }
        try {
            // The city's id and source id go along with the text; any exception from the parse is
            // only logged.
            new JSONParse().parse(context, city.getWeatherDataJson(), city.getCityId(), city.getWeatherDataSourceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
