/*
 * Builds the store's Mine list in two ways. One copies the installed plugins into store ItemData
 * marked as downloaded. The other POSTs a JSON package list to the plugins-info endpoint and
 * parses the reply with DataParse in its mine mode. Every load ends in exactly one Callback
 * method. The installed path calls back at once on the caller's thread, while the network path
 * always goes through post, which moves to the main thread and maps null to failure and an empty
 * list to no data.
 */
package weather.forecast.widget.weatherandclock.store.data.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.device.DeviceId;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.parser.DataParse;
import weather.forecast.widget.weatherandclock.store.data.utils.StoreDataUtils;

/**
 * Data of the store's "Mine" page: the widget skins installed on the device, and the server's
 * entries (get_plugins_info) for a list of their packages. Callbacks run on the main thread.
 */
public class StoreMineCase {

    private static final String BASE_URL_GET_PLUGINS_INFO = "https://f.store.example/get_plugins_info.php";

    private Context mContext;
    /**
     * Bound to the main looper so results from OkHttp's worker thread reach the Callback on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public StoreMineCase(Context pContext) {
        mContext = pContext;
    }

    /** Lists the installed skins, this app's own (default) skin among them. */
    public void loadInstalledWidget(Callback callback) {
        List<ItemData> list = new ArrayList<>();
        for (weather.forecast.widget.weatherandclock.mul_store.data.ItemData plugin
                : Utils.getInstalledPluginsForStore(mContext)) {
            ItemData item = new ItemData();
            item.setPackageName(plugin.getPackageName());
            item.setName(plugin.getName());
            item.setDefault(plugin.isDefault());
            // Every item here comes from the installed list, so each is flagged as downloaded, the
            // default skin included.
            item.setDownload(true);
            list.add(item);
        }
        // An empty installed list is reported as no data; this path never reports onLoadFailed.
        if (list.isEmpty()) {
            callback.onLoadNoData();
        } else {
            callback.onLoadComplete(list);
        }
    }

    /** POSTs json ({"packages":[...]}) and reports the server's entries for those packages. */
    public void request(String json, final Callback callback) {
        // The query carries the width value from StoreDataUtils and the device id; json itself
        // travels as the request body.
        String url = BASE_URL_GET_PLUGINS_INFO + "?w=" + StoreDataUtils.getWidthDimen(mContext)
                + "&UID=" + DeviceId.getDeviceId(mContext);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // A new OkHttpClient is made for each request, and enqueue runs both callbacks on OkHttp's
        // own thread, never the caller's.
        new OkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network error becomes null, which post turns into onLoadFailed.
                post(callback, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body;
                try {
                    // A non-2xx status and a body that fails to read both give null, so both count
                    // as failure rather than as an empty result.
                    body = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    body = null;
                }
                // Parsing runs on the worker thread; a reply that parses to no entries yields an
                // empty list and so onLoadNoData.
                post(callback, body == null ? null
                        : new DataParse(body, DataParse.DATA_TYPE_MINE).getWidgetItemList(mContext, 0, false));
            }
        });
    }

    /**
     * Reports on the main thread: a null list means onLoadFailed, an empty one onLoadNoData, and
     * anything else onLoadComplete.
     */
    private void post(final Callback callback, final List<ItemData> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (list == null) {
                    callback.onLoadFailed();
                } else if (list.isEmpty()) {
                    callback.onLoadNoData();
                } else {
                    callback.onLoadComplete(list);
                }
            }
        });
    }

    /** Outcome of a load: items, an empty result, or a failure. */
    public interface Callback {
        void onLoadComplete(List<ItemData> datas);

        void onLoadNoData();

        void onLoadFailed();
    }
}
