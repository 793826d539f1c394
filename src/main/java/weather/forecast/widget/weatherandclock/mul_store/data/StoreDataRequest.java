/*
 * Builds the store's request URLs and runs raw HTTP requests on new threads. Each get*Url method
 * fills an ordered map of query parameters and hands it, with a fixed endpoint, to
 * SplitRequestUrlUtils. The parameters are usually type, app version code, locale, start offset o,
 * width and device UID. downloadData and post each start a new thread per call and report through
 * a DownloadListener on that background thread. Listeners that touch views must therefore switch
 * to the main thread themselves.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

import android.content.Context;

import com.renrafen.lib.device.DeviceId;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.base_library.SplitRequestUrlUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class StoreDataRequest {

    /**
     * Page size; StoreRequest treats a page of at least this many entries as meaning more pages
     * exist.
     */
    public static final int SINGLE_PAGE_NUMBER = 20;

    private static final String BASE_URL_STORE_HOME = "http://f.store.plugins.example/store_home.php";
    private static final String BASE_URL_GET_PLUGINS_V2 = "http://f.store.plugins.example/get_plugins_v2.php";
    private static final String BASE_URL_GET_PLUGINS_INFO = "http://f.store.plugins.example/get_plugins_info.php";
    private static final String BASE_URL_GET_SPECIAL = "http://f.store.plugins.example/get_special.php";
    private static final String BASE_URL_GET_PLUGINS_TAG = "http://f.store.plugins.example/get_plugins_tag.php";
    private static final String BASE_URL_GET_VERSION = "http://f.store.plugins.example/ezweather/get_version.php";

    //通过 post 更新 数据，get 获取数据
    public static void downloadData(final String url, final DownloadListener downloadListener) {
        //网络操作 必须在子线程中进行。
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every exception, including a timeout or a connection failure, lands in the catch
                // and becomes onError. An HTTP error status does not make execute throw, so an
                // error page body is still delivered through onComplete.
                try {
                    OkHttpClient client=new OkHttpClient();
                    // 设置超时时间为15秒
                    client.setConnectTimeout(15, TimeUnit.SECONDS);

                    Request request=new Request.Builder().url(url)
                            .build();
                    // execute blocks this worker thread until the response arrives, and string()
                    // then reads the whole body into memory.
                    Response response=client.newCall(request).execute();

                    String result=response.body().string();

                    // The callback runs on this worker thread, not the main thread.
                    downloadListener.onComplete(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.onError();
                }
            }
        }).start();
    }

    /**
     * Sends a JSON body of the form {"packages": [...]} listing the package name of every item
     * whose isDefault() is false. An empty or all-default list still posts an empty array.
     */
    public static void post(final String url, final DownloadListener downloadListener, final ArrayList<ItemData> itemDataList){
        //网络操作 必须在子线程中进行。
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client=new OkHttpClient();
                JSONArray pkgNameList = new JSONArray();
                JSONObject value = new JSONObject();
                for (ItemData itemData : itemDataList) {
                    if(!itemData.isDefault()) {
                        pkgNameList.put(itemData.getPackageName());
                    }
                }

                try {
                    value.put("packages", pkgNameList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody formBody=RequestBody.create(MediaType.parse("Application/Json"), value.toString());
                Request request=new Request.Builder().url(url).post(formBody).build();
                Response response= null;
                try {
                    response = client.newCall(request).execute();
                    // Only IOException leads to onError here. No connect timeout is set on this
                    // client, so OkHttp's default applies.
                    downloadListener.onComplete(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadListener.onError();
                }
            }
        }).start();
    }

    /** 下面是 get 方式**/
    public static String getMineUrl(Context context) {
        // The LinkedHashMap keeps insertion order, which fixes the parameter order passed on. This
        // query sends only width and device UID, with no offset, version or locale.
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));

        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_INFO, params);
    }

    //二级分类链接
    public static String getSortUrl(int starIndex, int id, Context context) {
        // The id goes out as tid and the start index as o. For example, starIndex 20 and id 5 put
        // o=20 and tid=5 in the map.
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "0");
        params.put("vcode", "" + getVCode(context));
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("tid", "" + id);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_TAG, params);
    }

    public static String getDownloadUrl(int starIndex, Context context) {
        // Same endpoint and parameters as getThemUrl, with order=downloads added after vcode.
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "0");
        params.put("vcode", "" + getVCode(context));
        params.put("order", "downloads");
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    public static String getRecommendUrl(int starIndex, int id, Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "0");
        params.put("vcode", "" + getVCode(context));
        // The id is sent under the key id, unlike getSortUrl, which uses tid.
        params.put("id", "" + id);
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_SPECIAL, params);
    }

    public static String getFeatureUrl(int starIndex, Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "0");
        params.put("vcode", "" + getVCode(context));
        // Adds featured=1 to the plain theme query on the same endpoint.
        params.put("featured", "1");
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    public static String getThemUrl(int starIndex, Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Baseline list query with type 0. getLockerUrl and getLWPUrl differ only in the type
        // value, 20 and 22.
        params.put("type", "0");
        params.put("vcode", "" + getVCode(context));
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    public static String getHomeUrl(Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The version code is put without the string concatenation used elsewhere; getVCode
        // already returns a String, so the result is the same.
        params.put("vcode", getVCode(context));
        params.put("lang", getLang());
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));

        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_STORE_HOME, params);
    }

    public static String getVersionUrl(Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Sends only type, zj and the device UID: no version, locale, width or offset.
        params.put("type", "0");
        params.put("zj", "");
        params.put("UID", DeviceId.getDeviceId(context));

        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_VERSION, params);
    }

    /**
     * 锁屏链接
     */
    public static String getLockerUrl(int starIndex, Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "20");
        params.put("vcode", "" + getVCode(context));
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    /**
     * lwp 链接
     */
    public static String getLWPUrl(int starIndex, Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "22");
        params.put("vcode", "" + getVCode(context));
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    private static String getLang() {
        // Joins language and country with an underscore, for example en_US. A locale without a
        // country gives en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    private static String getVCode(Context context) {
        // Falls back to an empty string if the package info lookup throws, so the vcode parameter
        // is then sent blank instead of failing the request.
        String s = "";
        try {
            s = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

}
