package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the widget-skin store servers (f.store.example for the store/ screens,
 * f.store.plugins.example for mul_store/): plugin lists by type with paging, featured and order,
 * plugin info for a posted package list, the store version, the store home, category (tag) and
 * special lists, and the items' and categories' images (f.store.example/img/). Answers come from
 * stubs/data/store_items.json in the formats the two DataParse classes read.
 */
final class StoreEndpoints {

    /** Items a list page holds (StoreDataRequest.SINGLE_PAGE_NUMBER and the store's PAGE_COUNT). */
    private static final int PAGE = 20;

    private StoreEndpoints() {
    }

    static void register() {
        for (String host : new String[]{"f.store.example", "f.store.plugins.example"}) {
            StubServer.route(host, "/get_plugins_v2.php", StoreEndpoints::plugins);
            StubServer.route(host, "/get_plugins_info.php", StoreEndpoints::pluginsInfo);
            StubServer.route(host, "/ezweather/get_version.php", StoreEndpoints::version);
            StubServer.route(host, "/store_home.php", StoreEndpoints::home);
            StubServer.route(host, "/get_plugins_tag.php", StoreEndpoints::tag);
            StubServer.route(host, "/get_special.php", StoreEndpoints::special);
        }
        StubServer.route("f.store.example", "/img/", r -> StubServer.linkedImage(r, "store_items.json"));
    }

    /** type (0 widgets, 20 lockers, 22 live wallpapers), o = offset, featured=1, order=downloads. */
    private static StubServer.Response plugins(StubServer.Request r) throws IOException {
        List<JSONObject> list = items(r.param("type", "0"));
        if ("1".equals(r.param("featured", ""))) {
            list.removeIf(item -> item.optInt("featured") != 1);
        }
        if ("downloads".equals(r.param("order", ""))) {
            list.sort(Collections.reverseOrder(Comparator.comparingDouble(item -> item.optDouble("downloads"))));
        }
        return themes(page(list, r));
    }

    /** The entries of the POSTed {"packages":[...]}, as a bare array. */
    private static StubServer.Response pluginsInfo(StubServer.Request r) throws IOException {
        JSONArray asked;
        try {
            asked = new JSONObject(r.body).getJSONArray("packages");
        } catch (JSONException e) {
            return new StubServer.Response(400, "text/plain", new byte[0]);
        }
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < asked.length(); i++) {
            packages.add(asked.optString(i));
        }
        JSONArray answer = new JSONArray();
        for (JSONObject item : items(null)) {
            if (packages.contains(item.optString("package_name"))) {
                answer.put(item);
            }
        }
        return StubServer.Response.json(answer.toString());
    }

    private static StubServer.Response version(StubServer.Request r) throws IOException {
        return StubServer.Response.json("{\"version\":" + store().optInt("version") + "}");
    }

    /** The widgets' first page, the featured ones and the categories. */
    private static StubServer.Response home(StubServer.Request r) throws IOException {
        List<JSONObject> widgets = items("0");
        List<JSONObject> featured = new ArrayList<>(widgets);
        featured.removeIf(item -> item.optInt("featured") != 1);
        try {
            return StubServer.Response.json(new JSONObject()
                    .put("themes", new JSONArray(widgets.subList(0, Math.min(PAGE, widgets.size()))))
                    .put("f_themes", new JSONArray(featured))
                    .put("category", store().getJSONArray("category")).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Widgets of category tid, paged. */
    private static StubServer.Response tag(StubServer.Request r) throws IOException {
        int tid = Integer.parseInt(r.param("tid", "0"));
        List<JSONObject> list = items(r.param("type", "0"));
        list.removeIf(item -> !hasTag(item, tid));
        return themes(page(list, r));
    }

    /** Widgets of special list id, paged. */
    private static StubServer.Response special(StubServer.Request r) throws IOException {
        int id = Integer.parseInt(r.param("id", "0"));
        List<JSONObject> list = items(r.param("type", "0"));
        list.removeIf(item -> item.optInt("special") != id);
        return themes(page(list, r));
    }

    private static boolean hasTag(JSONObject item, int tid) {
        JSONArray tags = item.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tags.optInt(i) == tid) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> page(List<JSONObject> list, StubServer.Request r) {
        int from = Math.min(Math.max(0, Integer.parseInt(r.param("o", "0"))), list.size());
        return list.subList(from, Math.min(from + PAGE, list.size()));
    }

    private static StubServer.Response themes(List<JSONObject> list) {
        return StubServer.Response.json("{\"themes\":" + new JSONArray(list) + "}");
    }

    private static JSONObject store() throws IOException {
        try {
            return new JSONObject(StubServer.data("store_items.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Items of one type (all types for null), in the data file's order. */
    private static List<JSONObject> items(String type) throws IOException {
        JSONArray all = store().optJSONArray("items");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (type == null || String.valueOf(item.optInt("type")).equals(type)) {
                list.add(item);
            }
        }
        return list;
    }
}
