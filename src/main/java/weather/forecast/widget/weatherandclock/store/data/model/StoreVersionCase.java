/*
 * Asks a remote endpoint for the store's current version number and, when it is higher than the
 * one saved locally, marks the store as updated in StorePreference. loadStoreVersion gets its GET
 * URL from getVersionUrl, which hands the request-specific parameters to splitUrlWithHashMap; that
 * joins them with the device and locale parameters from commonUserInfoHashMap as URL-encoded query
 * pairs. The response is handled later in the listener: the check time is saved whenever the body
 * parses as JSON, and the update flags and new code are written only for a newer version. Failed
 * requests leave the preferences untouched.
 */
package weather.forecast.widget.weatherandclock.store.data.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.HttpManager;
import com.renrafen.lib.net.IHttpStrListener;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.store.utils.BaseCommonSharePreference;
import weather.forecast.widget.weatherandclock.store.utils.BaseCommonUtils;
import weather.forecast.widget.weatherandclock.store.utils.StorePreference;

public class StoreVersionCase {

    private static final String BASE_URL_GET_VERSION = "https://f.store.example/ezweather/get_version.php";

    public void loadStoreVersion(Context pContext) {
        String url = getVersionUrl(pContext);
        HttpManager.getInstance(pContext).get(pContext, url, null, new IHttpStrListener() {
            @Override
            public void onSuccess(Context context, int rid, int statusCode, String response) {
                // A null or empty body is skipped entirely, so not even the check time is
                // recorded.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optInt yields 0 when "version" is missing or not numeric, so such a
                        // reply takes the update branch only if the stored code is below 0.
                        int newCode = object.optInt("version");
                        // Saved on every parseable reply, whether or not a newer version came
                        // back.
                        StorePreference.setUpdateVersionTime(context, System.currentTimeMillis());
                        // The comparison is strict. For example, with 5 stored and 6 returned the
                        // flags are set and 6 is saved; a later reply of 6 then changes nothing
                        // but the time.
                        if (StorePreference.getStoreVersionCode(context) < newCode) {
                            StorePreference.addThisVersionShowFeatureFragmentCount(context, true);
                            StorePreference.setStoreNeedUpdate(context, true);
                            //if the version is update we will set the status of ahv-store is new!!!
                            StorePreference.setStoreIsNew(context, true);
                            // A count already at 2 is kept; any other value is reset to 1.
                            if (StorePreference.getShowNewVersionStoreCount(context) != 2) {
                                StorePreference.setShowNewVersionStoreCount(context, 1);
                            }
                            StorePreference.setStoreNewItemNum(context);
                            // Written last, so the next call compares against this version and
                            // does not raise the flags again for it.
                            StorePreference.setStoreVersionCode(context, newCode);
                        }
                    } catch (JSONException pE) {
                        // Malformed JSON updates nothing, because the exception is thrown before
                        // the time is saved.
                        pE.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Context context, int rid, int statusCode, String response) {

            }

            @Override
            public void onFinal(Context context, int rid) {

            }
        });
    }

    private String getVersionUrl(Context context) {
        LinkedHashMap<String, String> params =
                new LinkedHashMap<String, String>();
        params.put("type",  "0");
        params.put("zj", "");
        params.put("UID", DeviceId.getDeviceId(context));
        return splitUrlWithHashMap(context, BASE_URL_GET_VERSION, params);
    }

    /**
     * 将参数拼接成url
     */
    private String splitUrlWithHashMap(Context context, String baseUrl, LinkedHashMap<String, String> commonCustomHashMap){

        StringBuilder sb = new StringBuilder();
        // A base that already has a query gets "&" appended unless it ends in "?" or "&"; this
        // endpoint has none, so "get_version.php?" is produced.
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
            // The single-argument URLEncoder.encode uses the platform default charset.
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }

        //公共参数进行拼接
        LinkedHashMap<String, String> infoHashMap = commonUserInfoHashMap(context);
        for (Map.Entry<String, String> entry : infoHashMap.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }

        // Drops the trailing "&". The common map always adds entries, so the last character
        // removed is always an "&".
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * 获取公共请求参数
     */
    private LinkedHashMap<String, String> commonUserInfoHashMap(Context context) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        // Spaces are turned into "_" before encoding, so they never reach the URL as "+".
        linkedHashMap.put("spkg", context.getPackageName().replace(" ", "_"));
        linkedHashMap.put("cc", Locale.getDefault().getCountry().replace(" ", "_"));
        // Language and country are joined with "_", as in "en_US".
        linkedHashMap.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().replace(" ", "_"));
        linkedHashMap.put("uid", DeviceId.getDeviceId(context));
        linkedHashMap.put("sw", String.valueOf(BaseCommonUtils.getPhoneScreenWidth(context)).replace(" ", "_"));
        linkedHashMap.put("sh", String.valueOf(BaseCommonUtils.getPhoneScreenHeight(context)).replace(" ", "_"));
        linkedHashMap.put("brand", Build.BRAND.replace(" ", "_"));
        linkedHashMap.put("model", Build.MODEL.replace(" ", "_"));
        linkedHashMap.put("os_ver", Build.VERSION.RELEASE.replace(" ", "_"));
        linkedHashMap.put("appver", String.valueOf(BaseCommonUtils.getCurrentAppVersionCode(context)));
        linkedHashMap.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT).replace(" ", "_"));
        linkedHashMap.put("ftime", String.valueOf(BaseCommonSharePreference.getFirstOpenTime(context)).replace(" ", "_"));
        return linkedHashMap;
    }

}
