/*
 * Loads one page of widget plugin items from a remote plugin list and reports the outcome through
 * Callback. request turns the page number and page size into an item offset, getThemUrl puts it
 * into the query parameters, and splitUrlWithHashMap adds those and the device and locale
 * parameters as URL-encoded pairs. A successful response is parsed by a DataParse created for
 * plugin data and ends in onLoadComplete or onLoadNoData; a failed request ends in onLoadFailed.
 * The context and parser are held for the object's lifetime and shared by every request.
 */
package weather.forecast.widget.weatherandclock.store.data.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.HttpManager;
import com.renrafen.lib.net.IHttpStrListener;
import com.renrafen.lib.tools.ToolUtils;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.parser.DataParse;
import weather.forecast.widget.weatherandclock.store.data.utils.StoreDataUtils;

public class StoreWidgetCase {

    private static final String BASE_URL_GET_PLUGINS_V2 = "https://f.store.example/get_plugins_v2.php";

    /**
     * Used both for the HTTP call and for parsing, including inside the response listener.
     */
    private Context mContext;
    private DataParse mParse;
    private Set<String> mPackages;

    public StoreWidgetCase(Context pContext) {
        mContext = pContext;
        mPackages = new HashSet<>();
        // Created once in the constructor and reused by every request.
        mParse = new DataParse("", DataParse.DATA_TYPE_PLUGIN);
    }

    /**
     * The offset is page times pageCount; for example, page 2 with 20 per page sends o=40. A null
     * callback is allowed, and the result is then dropped.
     */
    public void request(int page, int pageCount, final Callback callback) {
        String url = getThemUrl(page * pageCount, mContext);
        HttpManager.getInstance(mContext).get(mContext, url, null, new IHttpStrListener() {
            @Override
            public void onSuccess(Context context, int rid, int statusCode, String response) {
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onLoadNoData();
                    }
                } else {
                    // Parses with the context stored in the constructor rather than the one the
                    // listener passes in.
                    List<ItemData> list = mParse.onParserWidget(mContext, response);
                    // A null result and an empty list are both reported as no data, the same as an
                    // empty body.
                    if (list == null || list.size() <= 0) {
                        if (callback != null) {
                            callback.onLoadNoData();
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadComplete(list);
                        }
                    }
                }
            }

            @Override
            public void onFail(Context context, int rid, int statusCode, String response) {
                // The status code and body of a failure are not passed on; callers only learn that
                // loading failed.
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onFinal(Context context, int rid) {

            }
        });
    }

    private String getFeatureUrl(final int starIndex, Context c) {
        String vcode = StoreDataUtils.getVcode(c);
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL_GET_PLUGINS_V2 + "?type=0&vcode=")
                .append(vcode)
                .append("&featured=1&lang=")
                .append(StoreDataUtils.getLang())
                .append("&o=")
                .append(starIndex)
                .append("&w=")
                .append(StoreDataUtils.getWidthDimen(c))
                .append("&UID=")
                .append(DeviceId.getDeviceId(c));
        return sb.toString();

    }

    private String getThemUrl(int starIndex, Context context) {
        LinkedHashMap<String, String> params =
                new LinkedHashMap<String, String>();
        params.put("type",  "0");
        params.put("vcode", StoreDataUtils.getVcode(context));
        params.put("lang", StoreDataUtils.getLang());
        // The offset is sent as "o", so the server receives an item index, not a page number.
        params.put("o", starIndex + "");
        params.put("w", StoreDataUtils.getWidthDimen(context) + "");
        params.put("UID", DeviceId.getDeviceId(context));
        return splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    /**
     * 将参数拼接成url
     */
    private String splitUrlWithHashMap(Context context, String baseUrl, LinkedHashMap<String, String> commonCustomHashMap){

        StringBuilder sb = new StringBuilder();
        // When the base already holds a query, "&" is added only if it does not end in "?" or "&";
        // this base has none, so "?" is appended.
        if (baseUrl.contains("?")) {
            sb.append(baseUrl);
            if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")){
                sb.append("&");
            }
        }
        else {
            sb.append(baseUrl).append("?");
        }
        //用户传进来的参数进行拼接
        for (Map.Entry<String, String> entry : commonCustomHashMap.entrySet()) {
            // Parameters appear in insertion order because LinkedHashMap iterates that way,
            // request-specific ones first.
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }

        //公共参数进行拼接
        LinkedHashMap<String, String> infoHashMap = commonUserInfoHashMap(context);
        for (Map.Entry<String, String> entry : infoHashMap.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }

        // Removes the trailing "&"; the common map is never empty, so an "&" is always there to
        // remove.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * 获取公共请求参数
     */
    private LinkedHashMap<String, String> commonUserInfoHashMap(Context context) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("spkg", context.getPackageName().replace(" ", "_"));
        linkedHashMap.put("cc", Locale.getDefault().getCountry().replace(" ", "_"));
        // Built as language and country joined by "_", for example "en_US", with spaces in the
        // country replaced by "_".
        linkedHashMap.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().replace(" ", "_"));
        linkedHashMap.put("uid", DeviceId.getDeviceId(context));
        linkedHashMap.put("brand", Build.BRAND.replace(" ", "_"));
        linkedHashMap.put("model", Build.MODEL.replace(" ", "_"));
        linkedHashMap.put("os_ver", Build.VERSION.RELEASE.replace(" ", "_"));
        linkedHashMap.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT).replace(" ", "_"));
        // Width and height come from ToolUtils and are converted to text before encoding.
        linkedHashMap.put("sw", String.valueOf(ToolUtils.getDisplayWidthPixels(context)).replace(" ", "_"));
        linkedHashMap.put("sh", String.valueOf(ToolUtils.getDisplayHeightPixels(context)).replace(" ", "_"));
        // The version code is looked up on each call, so a failed lookup sends "0".
        linkedHashMap.put("appver", String.valueOf(getCurrentAppVersionCode(context)));
        return linkedHashMap;
    }

    /**
     * 获取app的版本号
     */
    private int getCurrentAppVersionCode(Context mContext) {
        // Stays 0 when the package lookup throws, so callers always get a number.
        int versionCode = 0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // Flags of 0 request only the basic package information for this app's own package.
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Receives the outcome of a request: a non-empty parsed list, no data for an empty body or
     * empty parse, or failure when the HTTP call fails.
     */
    public interface Callback {
        void onLoadComplete(List<ItemData> plugins);

        void onLoadNoData();

        void onLoadFailed();
    }
}
