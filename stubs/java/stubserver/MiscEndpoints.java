package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the promoted-apps list (promo.ads-service.example/apps.json, read by
 * adDialog.AdRequest) with its apps' images (/images/), and the version checker of
 * com.aduwant.ads.sdk.VersionChecker (update.service.example/sdk/version_check.php), whose answer
 * also carries the promotion flag the redeem screen checks a promotion code against: a licence
 * check, so it is always off.
 */
final class MiscEndpoints {

    private MiscEndpoints() {
    }

    static void register() {
        StubServer.route("promo.ads-service.example", "/apps.json", MiscEndpoints::promoApps);
        StubServer.route("promo.ads-service.example", "/images/", r -> StubServer.linkedImage(r, "promo_apps.json"));
        StubServer.route("update.service.example", "/sdk/version_check.php", MiscEndpoints::versionCheck);
    }

    /** The apps of stubs/data/promo_apps.json, less the asking package (pkg). */
    private static StubServer.Response promoApps(StubServer.Request r) throws IOException {
        String pkg = r.param("pkg", "");
        try {
            JSONArray all = new JSONObject(StubServer.data("promo_apps.json")).getJSONArray("apps");
            JSONArray apps = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (!pkg.equals(all.getJSONObject(i).optString("package_name"))) {
                    apps.put(all.getJSONObject(i));
                }
            }
            return StubServer.Response.json(new JSONObject().put("apps", apps).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * {"update":1, "versionCode", the release texts} when stubs/data/app_updates.json holds a newer
     * version of pkg than ver, else {"update":0}; the promotion flag is always off.
     */
    private static StubServer.Response versionCheck(StubServer.Request r) throws IOException {
        String pkg = r.param("pkg", "");
        int ver;
        try {
            ver = Integer.parseInt(r.param("ver", ""));
        } catch (NumberFormatException e) {
            ver = Integer.MAX_VALUE;
        }
        try {
            JSONObject release = new JSONObject(StubServer.data("app_updates.json")).optJSONObject(pkg);
            JSONObject answer = new JSONObject().put("update", 0).put("appturbo2", 0);
            if (release != null && ver < release.getInt("versionCode")) {
                answer.put("update", 1).put("versionCode", release.getInt("versionCode"))
                        .put("title", release.getJSONObject("dialog").optString("update_title"))
                        .put("description", release.getJSONObject("dialog").optString("update_desc"));
            }
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
