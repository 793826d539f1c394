package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Stand-in for the servers the launch asks: the push server's disaster-recovery list
 * (push.service.example/message.php, read by RecoveryManagerImpl) and the update check
 * (update.service.example/app/check_update.php, read by common.updateapp.UpdateAppUtils). Both answer
 * for the asking package (spkg) and its version (appver) from stubs/data/recovery.json and
 * stubs/data/app_updates.json.
 */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register() {
        StubServer.route("push.service.example", "/message.php", StartEndpoints::recovery);
        StubServer.route("update.service.example", "/app/check_update.php", StartEndpoints::update);
    }

    /**
     * {"configure":{"disaster":[...]}} with the entry for this package whose maxAppver is the lowest
     * one still at or above the asking version; no entry when none covers it.
     */
    private static StubServer.Response recovery(StubServer.Request r) throws IOException {
        String pkg = r.param("spkg", "");
        int appver = version(r);
        try {
            JSONArray all = new JSONObject(StubServer.data("recovery.json")).getJSONArray("disaster");
            JSONObject best = null;
            for (int i = 0; i < all.length(); i++) {
                JSONObject entry = all.getJSONObject(i);
                if (pkg.equals(entry.optString("pkgName")) && appver <= entry.optInt("maxAppver")
                        && (best == null || entry.optInt("maxAppver") < best.optInt("maxAppver"))) {
                    best = entry;
                }
            }
            JSONArray disaster = new JSONArray();
            if (best != null) {
                JSONObject answer = new JSONObject(best.toString());
                answer.remove("maxAppver");
                disaster.put(answer);
            }
            return StubServer.Response.json(new JSONObject().put("configure", new JSONObject().put("disaster", disaster)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * {"update":1, "force":0|1, the dialog's texts, "update_app_pkg"} when the package has a newer
     * version than appver (forced below its minVersionCode); {"update":0} otherwise.
     */
    private static StubServer.Response update(StubServer.Request r) throws IOException {
        String pkg = r.param("spkg", "");
        int appver = version(r);
        try {
            JSONObject release = new JSONObject(StubServer.data("app_updates.json")).optJSONObject(pkg);
            JSONObject answer = new JSONObject();
            if (release == null || appver >= release.getInt("versionCode")) {
                return StubServer.Response.json(answer.put("update", 0).toString());
            }
            answer.put("update", 1).put("force", appver < release.getInt("minVersionCode") ? 1 : 0);
            JSONObject texts = release.getJSONObject("dialog");
            for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, texts.get(key));
            }
            return StubServer.Response.json(answer.put("update_app_pkg", pkg).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static int version(StubServer.Request r) {
        try {
            return Integer.parseInt(r.param("appver", ""));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
