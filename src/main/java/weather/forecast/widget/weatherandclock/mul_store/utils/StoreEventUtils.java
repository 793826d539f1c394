/*
 * Sends store analytics events through sendDefaultEvent, each with a small parameter map. Install
 * tracking round-trips through a "#"-joined string: getDownloadUMData packs package, position and
 * event name, and sendUmInstallEvent splits it back and forwards to onUMStoreClickAndInstallEvent.
 */
package weather.forecast.widget.weatherandclock.mul_store.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

public class StoreEventUtils {

    /**
     * A packed string must split into exactly this many fields, or sendUmInstallEvent sends
     * nothing.
     */
    public static final int DOWNLOAD_UM_DATA_COUNT = 3;
    /**
     * split reads this as a regex, and "#" has no special meaning there, so it splits literally.
     */
    public static final String DOWNLOAD_UM_DATA_SEPARATOR = "#";

    public static void onUMStoreClickAndInstallEvent(Context context, String eventType, String packageName, String position) {
        // A null context or any empty field means no event is sent.
        if (null == context || TextUtils.isEmpty(eventType) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(position)) {
            return;
        }
        Map<String, String> hashMap = new HashMap<>(1 << 4);
        hashMap.put("package", packageName);
        hashMap.put("position", position);
        // For example, package a.b and position 3 give a.b_3.
        hashMap.put("package_position", packageName + "_" + position);
        StatisticalManager.getInstance().sendDefaultEvent(context, eventType, hashMap);
    }


    // downloadData 格式: 包名#位置#事件名
    public static void sendUmInstallEvent(Context context, String downloadData) {
        // downloadData must be non-null. split drops trailing empty fields, so "a#b#" yields two
        // parts and is ignored, while "a##c" yields three and is then rejected by the
        // empty-position check.
        String[] datas = downloadData.split(DOWNLOAD_UM_DATA_SEPARATOR);
        if (null != datas && DOWNLOAD_UM_DATA_COUNT == datas.length) {
            String eventType = datas[2];
            String position = datas[1];
            String packageName = datas[0];
            onUMStoreClickAndInstallEvent(context, eventType, packageName, position);
        }
    }

    public static String getDownloadUMData(String packageName, String position, String eventType) {
        // The field order here must match the indexes read back in sendUmInstallEvent.
        return packageName + DOWNLOAD_UM_DATA_SEPARATOR + position + DOWNLOAD_UM_DATA_SEPARATOR + eventType;
    }

    public static void onErrorDataError(Context context, String eventType) {
        Map<String, String> map = new HashMap<>();
        map.put("error_type", "data_error");
        StatisticalManager.getInstance().sendDefaultEvent(context, eventType, map);
    }

    public static void onErrorRequestError(Context context, String eventType) {
        Map<String, String> map = new HashMap<>();
        // The value is network_status_ followed by whatever NetUtil.hasNetWork returns for the
        // context.
        map.put("error_type", "network_status_"+NetUtil.hasNetWork(context));
        StatisticalManager.getInstance().sendDefaultEvent(context, eventType, map);
    }

    public static void onReloadEvent(Context context, String eventType, boolean isReloadSuccess) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf gives "true" or "false".
        map.put("type", String.valueOf(isReloadSuccess));
        StatisticalManager.getInstance().sendDefaultEvent(context, eventType, map);
    }
}
