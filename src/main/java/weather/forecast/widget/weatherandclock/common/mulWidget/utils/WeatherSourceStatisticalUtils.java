/*
 * Reports the start, success and failure of weather data requests to StatisticalManager, with one
 * method per outcome and source. Each call builds a fresh map whose "from" value names the source,
 * adds a "reason" entry on failure, and sends it under the matching Wrequest event name. Every
 * call passes the same numeric argument.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

public class WeatherSourceStatisticalUtils {
   /**
    * Both sources share these event names, so only the "from" entry in the map tells the sources
    * apart.
    */
   public static final String ACTION_START = "Wrequest_Start";
    public static final String ACTION_SUCCESS = "Wrequest_Success";
    public static final String ACTION_FAILED = "Wrequest_Failed";

    /**
     * The map is new on each call, so events never share or leak entries between calls.
     */
    public static void onWeatherRequestAccuStart(Context context){
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", "AccuWeather");
        StatisticalManager.getInstance().sendEvent(context, 5, ACTION_START, map);

    }

    public static void onWeatherRequestForecastStart(Context context){

        Map<String, String> map = new HashMap<String, String>();
        map.put("from", "forecast");
        StatisticalManager.getInstance().sendEvent(context, 5, ACTION_START, map);
    }

    public static void onWeatherRequestAccuSuccess(Context context){
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", "AccuWeather");
        StatisticalManager.getInstance().sendEvent(context, 5, ACTION_SUCCESS, map);
    }

    public static void onWeatherRequestForecastSuccess(Context context){
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", "forecast");
        StatisticalManager.getInstance().sendEvent(context, 5, ACTION_SUCCESS, map);

    }

    /**
     * The reason is stored as given, and because HashMap allows null values, a null reason is sent
     * as a null entry.
     */
    public static void onWeatherRequestAccuFailed(Context context,String reason){
        Map<String, String> map = new HashMap<String, String>();
        map.put("reason", reason);
        map.put("from", "AccuWeather");
        StatisticalManager.getInstance().sendEvent(context, 5, ACTION_FAILED, map);

    }

    /**
     * This is the same as the method above except that the "from" value is "forecast".
     */
    public static void onWeatherRequestForecastFailed(Context context,String reason){
        Map<String, String> map = new HashMap<String, String>();
        map.put("reason", reason);
        map.put("from", "forecast");
        StatisticalManager.getInstance().sendEvent(context, 5, ACTION_FAILED, map);

    }

}
