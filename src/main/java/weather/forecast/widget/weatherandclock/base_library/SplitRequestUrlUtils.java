/*
 * Builds request URLs by appending a caller's query parameters and then a fixed set of device and
 * app attributes to a base URL. commonUserInfoHashMap gathers the attributes. It reads screen size
 * and version code from BaseCommonUtils and the first-open time from BaseCommonSharePreference,
 * which stores that time if it was unset. splitUrlWithHashMap URL-encodes each pair and joins them
 * with "&".
 */
package weather.forecast.widget.weatherandclock.base_library;

import android.content.Context;
import android.os.Build;

import com.renrafen.lib.device.DeviceId;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用于组装请求网络的 url
 */

public class SplitRequestUrlUtils {

    /**
     * 设置一些公共的用户属性
     */
    public static LinkedHashMap<String, String> commonUserInfoHashMap(Context context){

        // LinkedHashMap keeps insertion order, so the twelve attributes always appear in this
        // order in the query string.
        LinkedHashMap<String, String> commonUserInfoHashMap = new LinkedHashMap<>();
        // Spaces become underscores in most values; uid and appver go in as returned.
        commonUserInfoHashMap.put("spkg", context.getPackageName().replace(" ", "_"));
        commonUserInfoHashMap.put("cc", Locale.getDefault().getCountry().replace(" ", "_"));
        commonUserInfoHashMap.put("lang",
                Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().replace(" ", "_"));
        commonUserInfoHashMap.put("uid", DeviceId.getDeviceId(context));
        commonUserInfoHashMap.put("sw", String.valueOf(BaseCommonUtils.getPhoneScreenWidth(context)).replace(" ", "_")); // 屏幕分辨率
        commonUserInfoHashMap.put("sh", String.valueOf(BaseCommonUtils.getPhoneScreenHeight(context)).replace(" ", "_"));
        commonUserInfoHashMap.put("brand", Build.BRAND.replace(" ", "_")); // 手机品牌
        commonUserInfoHashMap.put("model", Build.MODEL.replace(" ", "_")); // 手机型号
        commonUserInfoHashMap.put("os_ver", Build.VERSION.RELEASE.replace(" ", "_")); // 系统版本名
        commonUserInfoHashMap.put("appver", String.valueOf(BaseCommonUtils.getCurrentAppVersionCode(context))); // 应用版本号
        commonUserInfoHashMap.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT).replace(" ", "_")); // 系统版本号
        commonUserInfoHashMap.put("ftime", String.valueOf(BaseCommonSharePreference.getFirstOpenTime(context)).replace(" ", "_"));   // 第一次初始化记录时间
        return commonUserInfoHashMap;
    }

    /**
     * URL 拼接  通过 LinkedHashMap
     *
     * @param context           context
     * @param strURL            需要拼接的 URL
     * @param commonBaseHashMap 自定义传入的参数
     * @return 返回 URL
     */
    public static String splitUrlWithHashMap(Context context, String strURL, LinkedHashMap<String, String> commonBaseHashMap) {
        StringBuilder strAllURL = new StringBuilder();

        if (strURL.contains("?")) {
            strAllURL.append(strURL);
            if (!strURL.endsWith("?") && !strURL.endsWith("&")) {
                strAllURL.append("&");
            }
        } else {
            strAllURL.append(strURL).append("?");
        }

        // 拼接自定义传入的常用参数
        for (Map.Entry<String, String> entry : commonBaseHashMap.entrySet()) {
            // Caller parameters come first, each pair ending in "&"; the one-argument
            // URLEncoder.encode turns a space into "+", so a="1 2" becomes a=1+2. A caller key
            // that is also an attribute name appears twice.
            strAllURL.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }

        // 拼接公共属性
        LinkedHashMap<String, String> commonBaseInfoHashMap = commonUserInfoHashMap(context);
        Iterator<Map.Entry<String, String>> iterator = commonBaseInfoHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> nextEntry = iterator.next();
            strAllURL.append(URLEncoder.encode(nextEntry.getKey())).append("=").append(URLEncoder.encode(nextEntry.getValue())).append("&");
        }

        // 去掉末尾多余的 "&"
        strAllURL.delete(strAllURL.length() - 1, strAllURL.length());
        return strAllURL.toString();
    }
}
