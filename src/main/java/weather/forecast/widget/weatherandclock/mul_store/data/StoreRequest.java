/*
 * Loads the plugin list page by page from one endpoint, keeping its own offset between calls.
 * fetch builds the URL for the current offset and enqueues an asynchronous OkHttp call. Its
 * callbacks run on an OkHttp thread and parse the themes array there. They then post the outcome
 * to the main thread through mHandler, where isStart is cleared and the StoreFetchListener
 * receives onSucceed or onFailed. Each instance serves one list, since the offset only ever grows
 * with each successful parse.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renrafen.lib.device.DeviceId;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.base_library.SplitRequestUrlUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

/**
 * Description : 翻页加载请求
 */
public class StoreRequest {

    /**
     * Constant true, so every log call writes to logcat under the StoreRequest tag.
     */
    private final boolean DEBUG = true;

    /**
     * The offset sent as o. It advances by the number of entries the server returned, not by how
     * many survive filtering, so with 20-entry pages the second page starts at 20 even if some
     * entries were hidden.
     */
    private int mStartIndex = 0;

    /**
     * Set when a request starts and cleared only on the main thread after success or failure is
     * delivered. A fetch while it is set returns without calling the listener at all.
     */
    private boolean isStart = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * These packages are treated as a group: a listed entry is hidden if any package in the group
     * is installed, not only the entry's own package.
     */
    private final List<String> mFilterPkgName = new ArrayList<>();


    public StoreRequest() {

        //需要忽略掉的 包，其中任一已安装时都不再显示
        mFilterPkgName.add("com.anddoes.apex.weather");
        mFilterPkgName.add("mobi.rennovik.ezweather.widget.alpha");

    }

    private void log(String msg) {
        if(DEBUG) {
            Log.d("StoreRequest", msg);
        }
    }

    public synchronized void fetch(final Context context, final StoreFetchListener listener) {

        if(isStart) {
            return;
        }

        isStart = true;

        log("fetch: " + mStartIndex);
        //拼接 url
        String themUrl = getThemUrl(mStartIndex, context);
        final OkHttpClient client = new OkHttpClient();

        // 设置超时时间为15秒
        client.setConnectTimeout(15, TimeUnit.SECONDS);

        Request request = new Request.Builder().url(themUrl).build();
        // enqueue returns at once; the Callback methods run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The failure is handed to the main thread, the same thread where the success path
                // clears isStart and calls the listener.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isStart = false;
                        if(listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) {

                synchronized (this) {
                    try {
                        // A failure while reading the body is reported the same way as a network
                        // failure.
                        String result = response.body().string();
                        parse(context, result, listener);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isStart = false;
                                if(listener != null) {
                                    listener.onFailed();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void parse(final Context context, String dataString, final StoreFetchListener listener) {
        JSONObject data;

        try {
            data = new JSONObject(dataString);
            final ArrayList<ItemData> itemList = new ArrayList<ItemData>();
            String dataListString = data.optString("themes");

            // A missing themes key gives an empty string, which fails JSONArray parsing and goes
            // to the catch. The listener then gets onFailed rather than an empty page.
            JSONArray dataList = new JSONArray(dataListString);
            int length = dataList.length();

            for (int i = 0; i < length; i++) {
                JSONObject itemData = dataList.optJSONObject(i);

                ItemData item = new ItemData();

                String package_name = itemData.optString("package_name");

                // For example, if the entry is one listed package and the other listed package is
                // installed, the entry is skipped even though its own package is absent.
                if(mFilterPkgName.contains(package_name)) {
                    boolean exist = false;
                    for (String pkgName : mFilterPkgName) {
                        if(Utils.isAppExist(context, pkgName)) {
                            exist = true;
                            break;
                        }
                    }


                    if(exist) {
                        continue;
                    }
                }


                if(Utils.isAppExist(context, package_name)) {
                    item.setDownload(true);
                } else {
                    item.setDownload(false);
                }

                item.setId(itemData.optInt("id"));
                item.setPackageName(package_name);
                item.setName(itemData.optString("name"));
                item.setPromotionImage(itemData.optString("promotion_image"));
                item.setDescription(itemData.optString("description"));
                item.setDownloads((float) itemData.optDouble("downloads"));
                item.setFeatured(itemData.optInt("featured"));
                item.setIsNew(itemData.optInt("is_new"));
                item.setPrice((float) itemData.optDouble("paid"));
                item.setProductId(itemData.optInt("product_id"));
                item.setDownloadUrl(itemData.optString("download_url"));
                item.setRatingScore((float) itemData.optDouble("rating_score"));
                item.setImgGroupName(itemData.optString("img_group_name"));

                itemList.add(item);

            }

            // Advanced here on the OkHttp thread before the result is posted. The next fetch can
            // only start after isStart clears, so it uses the new offset.
            mStartIndex += length;
            log("parse: " + mStartIndex);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isStart = false;
                    if(listener != null) {
                        // hasMore is true when the server returned a full page. For example, 20
                        // entries with 3 filtered out still report more, while 19 entries report
                        // the end.
                        listener.onSucceed(itemList, length >= StoreDataRequest.SINGLE_PAGE_NUMBER);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isStart = false;
                    if(listener != null) {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    private static final String BASE_URL_GET_PLUGINS_V2 = "http://f.store.plugins.example/get_plugins_v2.php";

    /**
     * Same query as StoreDataRequest.getThemUrl, built here as an instance method with its own
     * endpoint constant.
     */
    private String getThemUrl(int starIndex, Context context) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "0");
        params.put("vcode", "" + getVCode(context));
        params.put("lang", getLang());
        params.put("o", "" + starIndex);
        params.put("w", "" + Utils.getWidthDimen(context));
        params.put("UID", DeviceId.getDeviceId(context));
        return SplitRequestUrlUtils.splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, params);
    }

    private String getLang() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    private String getVCode(Context context) {
        String s = "";
        try {
            s = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Both methods are called on the main thread, and pluginList holds only the entries that
     * passed filtering.
     */
    public interface StoreFetchListener {
        void onSucceed(ArrayList<ItemData> pluginList, boolean hasMore);

        void onFailed();
    }
}
