/*
 * Refreshes the weather of all saved cities in the background. IntentService runs onHandleIntent
 * on its own worker thread, one intent at a time, so refreshes never run in parallel with each
 * other. Each city is downloaded in turn and any accepted reply is written to that city's current
 * stored entry. Only after the loop is WeatherData parsed again and the widget redrawn.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;

/**
 * Refreshes the weather of every saved city (source 1, then source 0 if that fails), saves each
 * accepted reply with its city, parses the current city's weather again and redraws the widget.
 */
public class UpdateWeatherDataService extends IntentService {

    public UpdateWeatherDataService() {
        super("UpdateWeatherDataService");
    }

    public static void startUpdateService(Context context) {
        try {
            context.startService(new Intent(context, UpdateWeatherDataService.class));
        } catch (RuntimeException e) {
            // e.g. a start from the background on Android 8+; the next tick tries again
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CityDataManager manager = new CityDataManager(this);
        // Iterates a list read once at the start; cities added during the loop wait for the next
        // run.
        for (CityData city : manager.getAllCityDate()) {
            if (TextUtils.isEmpty(city.getCityName())) {
                continue; // the located slot before any location is known
            }
            // Source 1 is tried first; only a null result (no reply, or a rejected one) triggers a
            // second try with source 0.
            int source = 1;
            String reply = DataHandler.download(this, city, source, "0");
            if (reply == null) {
                source = 0;
                reply = DataHandler.download(this, city, source, "0");
            }
            if (reply != null) {
                // Downloads take time, so the stored list is read again and the reply goes only to
                // the entry that still has this id and name. That entry's other fields are kept as
                // they are stored now.
                CityData current = findCurrent(manager, city);
                if (current == null) {
                    continue; // the city was deleted or replaced meanwhile
                }
                current.setWeatherDataJson(reply);
                current.setWeatherDataSourceId(source);
                current.setLastUpdateTimeMills(System.currentTimeMillis());
                manager.updateCityDataById(current.getCityId(), current);
            }
        }
        // Parsing comes before the redraw, so the widget reads the freshly parsed WeatherData.
        DataHandler.parseData(this);
        RemoteViewUtil.updateWidget(this);
    }

    /**
     * Both id and name must match: after a deletion shifts slots, a different city that now has
     * the same id is not overwritten.
     */
    private static CityData findCurrent(CityDataManager manager, CityData snapshot) {
        for (CityData current : manager.getAllCityDate()) {
            if (current.getCityId() == snapshot.getCityId()
                    && TextUtils.equals(current.getCityName(), snapshot.getCityName())) {
                return current;
            }
        }
        return null;
    }
}
