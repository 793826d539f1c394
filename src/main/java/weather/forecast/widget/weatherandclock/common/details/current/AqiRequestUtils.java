/*
 * Fetches air-quality JSON for a city's coordinates over HTTP, caches the raw response per city,
 * and turns that JSON into an AqiEntity for a listener. updateAQI sends an asynchronous OkHttp
 * request, stores the body through DetailsPreferences, triggers the bad-AQI alert in
 * AqiPopManager, then parses the body on the OkHttp callback thread. parseAqiDataJson instead
 * parses already-cached JSON on the shared scheduled pool. Both paths meet in
 * parseAqiDataJsonBySync, so onSuccess is called on a background thread.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.WidgetScheduledThreadPool;
import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.AqiPopManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiData;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;

/**
 * DES : AQI空气质量网络请求
 */

public class AqiRequestUtils {
    /**
     * Query-string pieces appended to AQI_API_URL in updateAQI.
     */
    public static final String LAT = "?lat=";
    public static final String LNG = "&lng=";
    /**
     * Success status value and JSON keys read by the parser.
     */
    public static final String OK = "ok";
    public static final String STATUS = "status";
    public static final String DATA = "data";
    public static final String DETAIL_DENSITY = "detail_density";
    public static final String PM25 = "pm25";
    public static final String PM10 = "pm10";
    public static final String CO = "co";
    public static final String SO2 = "so2";
    public static final String O3 = "o3";
    public static final String NO2 = "no2";
    public static final String AQI = "aqi";

    public static final int PM25_ID = 0;
    public static final int PM10_ID = 2;
    public static final int CO_ID = 1;
    public static final int SO2_ID = 3;
    public static final int NO2_ID = 4;
    public static final int O3_ID = 5;

    public static final String AQI_API_URL = "http://aqi-service.example/query.php";
    public static final String AQI_TIME = "AqiTime";

    /**
     * Rejects exactly (0, 0) and anything beyond ±90 latitude or ±180 longitude; for example (91,
     * 10) fails the range check and (31.2, 121.5) passes.
     */
    public static boolean isLocationValid(double lat, double lon) {
        if (0D == lat && 0D == lon) {
            return false;
        }

        if ((Math.abs(lat) > 90D) || (Math.abs(lon) > 180D)) {
            return false;
        }

        return true;
    }

    /**
     * 根据城市信息请求AQI数据，缓存后回调callback
     *
     * @param context  Context
     * @param cityData CityData
     * @param callback callback
     */
    public static void updateAQI(final Context context, final CityData cityData, final AqiRequestListener callback) {
        // Null inputs fail at once on the caller's thread, before any request is made.
        if (null == cityData || null == context) {
            onFailed(callback, "Context | cityData is null");
            return;
        }

        // For example lat 31.2 and lon 121.5 give the base URL plus ?lat=31.2&lng=121.5, with the
        // doubles in Java's default text form.
        final String url = AQI_API_URL + LAT + cityData.getLat() + LNG + cityData.getLon();
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();

        // 请求数据
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors reach the listener with the exception's message.
                onFailed(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResponseBody body = response.body();
                if (null == body) {
                    onFailed(callback, "body is null");
                    return;
                }

                try {
                    // The body can be read only once, so this one string is reused for the cache,
                    // the alert and the parse.
                    final String data = body.string();
                    if (TextUtils.isEmpty(data)) {
                        onFailed(callback, "body.string() is null");
                        return;
                    }

                    // 缓存数据至磁盘
                    final int cityId = cityData.getCityId();
                    // The raw response is cached before parsing, so the cache may hold JSON that
                    // later fails to parse or lacks an ok status.
                    DetailsPreferences.saveAqiDataJson(context, cityId, data);
                    // A bad AQI raises its alert (notification, and the pop in the background).
                    AqiPopManager.alertOnBadAqi(context, data);

                    if (null != callback) {
                        // Parsing happens only when a listener exists; the cache and the alert are
                        // written either way.
                        parseAqiDataJsonBySync(context, data, callback);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    onFailed(callback, e.getMessage());
                }
            }
        });

        //保存aqi最近更新时间
        DetailsPreferences.saveAqiDataUpdateTime(context, cityData.getCityId(), System.currentTimeMillis());
    }

    private static void parseAqiDataJsonBySync(final Context context, final String data, AqiRequestListener callback) {
        try {
            final JSONObject status = new JSONObject(data);
            // A status other than ok calls neither onSuccess nor onFailed.
            final String statue = status.optString(STATUS);
            if (OK.equals(statue)) {
                final JSONObject o = status.optJSONObject(DATA);
                if (null != o) {
                    final AqiEntity aqiEntity = new AqiEntity();
                    aqiEntity.name = o.optString("name");
                    // optInt returns 0 for a missing or non-numeric aqi.
                    aqiEntity.aqi = o.optInt("aqi");

                    // Fills the normal and density readings; a missing sub-object is skipped and
                    // leaves that AqiData as it was.
                    addAqiDataInfo(context, aqiEntity.normal, o.optJSONObject("detail_aqi"));
                    addAqiDataInfo(context, aqiEntity.density, o.optJSONObject("detail_density"));

                    aqiEntity.updateTime = o.optString("update_time");
                    if (null != callback) {
                        callback.onSuccess(aqiEntity);
                    }
                } else {
                    onFailed(callback, "data is null");
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            onFailed(callback, e.getMessage());
        }
    }

    /**
     * 在后台线程中将AQI数据的json字串转换成AqiEntity并回调
     *
     * @param data     json
     * @param callback callback
     */
    public static void parseAqiDataJson(final Context context, final String data, final AqiRequestListener callback) {
        // Zero-delay scheduling moves the parse off the caller's thread, so listener callbacks run
        // on a pool thread.
        WidgetScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                parseAqiDataJsonBySync(context, data, callback);
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Keeps the null check in one place so every caller may pass a null listener.
     */
    private static void onFailed(AqiRequestListener listener, String des) {
        if (null != listener) {
            listener.onFailed(des);
        }
    }

    //赋值AqiData实例
    private static boolean addAqiDataInfo(Context context, AqiData data, JSONObject aqiDetail) {
        if (null == data || null == aqiDetail) {
            return false;
        }

        // A missing key gives an empty string, which makes Float.valueOf throw and the caller
        // report onFailed; fields assigned before that key keep their new values, while "12.5"
        // would become 12.5f.
        data.pm10 = Float.valueOf(aqiDetail.optString(PM10));
        data.pm25 = Float.valueOf(aqiDetail.optString(PM25));
        data.co = Float.valueOf(aqiDetail.optString(CO));
        data.so2 = Float.valueOf(aqiDetail.optString(SO2));
        data.o3 = Float.valueOf(aqiDetail.optString(O3));
        data.no2 = Float.valueOf(aqiDetail.optString(NO2));
        return true;
    }

    // aqi请求数据回调处理
    public interface AqiRequestListener {
        /**
         * May be called on a background thread, so UI code must switch threads itself, as
         * AqiCardView does with its handler.
         */
        void onSuccess(final AqiEntity aqiEntity);

        void onFailed(String des);
    }
}
