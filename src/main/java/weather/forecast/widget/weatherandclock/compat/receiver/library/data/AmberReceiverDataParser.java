/*
 * Reads a JSON asset into the maps of AmberCompatV26Constants. parserData reads the whole asset as
 * UTF-8 text, then parses it. The "normal" section goes through readActions into the normal map.
 * Each entry of the "scheme" section goes through readActions into the scheme map under its scheme
 * name.
 */
package weather.forecast.widget.weatherandclock.compat.receiver.library.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weather.forecast.widget.weatherandclock.compat.receiver.library.constants.AmberCompatV26Constants;

/**
 * Reads the receiver map from the asset of the given name, a JSON object
 * {"normal": {action: [receiver class, ...]}, "scheme": {scheme: {action: [receiver class, ...]}}},
 * into AmberCompatV26Constants.
 */
public class AmberReceiverDataParser {

    private final Context mContext;

    private final String mAssetName;

    public AmberReceiverDataParser(Context context, String assetName) {
        mContext = context;
        mAssetName = assetName;
    }

    /**
     * Throws if the asset cannot be opened or the JSON is malformed. New entries are added to what
     * the maps already hold, and an existing key is replaced. Clearing the maps is init's job.
     */
    public void parserData() throws IOException, JSONException {
        JSONObject root = new JSONObject(readAsset());
        // A missing or non-object section is skipped rather than failing.
        JSONObject normal = root.optJSONObject("normal");
        if (normal != null) {
            AmberCompatV26Constants.get().getNormalMap().putAll(readActions(normal));
        }
        JSONObject scheme = root.optJSONObject("scheme");
        if (scheme != null) {
            Iterator<String> keys = scheme.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONObject throws when a scheme's value is not an object. Schemes already put
                // before that stay in the map.
                AmberCompatV26Constants.get().getSchemeMap().put(key, readActions(scheme.getJSONObject(key)));
            }
        }
    }

    /**
     * Builds one action-to-receivers map from a JSON object. The receivers keep the array's order.
     * A value that is not an array throws, which aborts the whole parse.
     */
    private Map<String, List<String>> readActions(JSONObject object) throws JSONException {
        Map<String, List<String>> map = new HashMap<>();
        Iterator<String> actions = object.keys();
        while (actions.hasNext()) {
            String action = actions.next();
            JSONArray array = object.getJSONArray(action);
            List<String> receivers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                receivers.add(array.getString(i));
            }
            map.put(action, receivers);
        }
        return map;
    }

    /**
     * Reads the asset in 1 KB chunks. The stream is closed in finally, even when a read fails.
     */
    private String readAsset() throws IOException {
        InputStream in = mContext.getAssets().open(mAssetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded only after all bytes are collected. A multi-byte UTF-8 character
            // split across two reads therefore still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
