/*
 * register puts list and image on StubServer's routes for this host. Each request rereads the
 * wallpaper file through wallpapers(). The preview addresses that list builds, id_WxH.png under
 * /img/, are the names that image parses back into an id and a size.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the wallpaper store (api.store-host.example, WallPaperHttp): a category's wallpapers
 * newest first, paged by offset o and size p, each with a preview address for every size asked in
 * w ("235x414" or "252x252,470x827"); and the previews themselves, a PNG of the wallpaper's colour
 * at the asked size. Wallpapers come from stubs/data/wallpapers.json.
 */
final class WallpaperEndpoints {

    static final String HOST = "api.store-host.example";

    private WallpaperEndpoints() {
    }

    static void register() {
        StubServer.route(HOST, "/1/", WallpaperEndpoints::list);
        StubServer.route(HOST, "/img/", WallpaperEndpoints::image);
    }

    /** /1/{category}/list: {"data":{"result":[{"id","name","preview_image_url":{size:url}}]}}. */
    private static StubServer.Response list(StubServer.Request r) throws IOException {
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !"list".equals(parts[3])) {
            return StubServer.Response.notFound();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : wallpapers()) {
            JsonObject wp = e.getAsJsonObject();
            if (wp.getAsJsonArray("categories").contains(new JsonPrimitive(parts[2]))) {
                found.add(wp);
            }
        }
        found.sort(Comparator.comparingInt(wp -> wp.get("days_ago").getAsInt()));
        int offset = Integer.parseInt(r.param("o", "0"));
        int size = Integer.parseInt(r.param("p", "12"));
        String[] sizes = r.param("w", "235x414").split(",");
        JsonArray result = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) {
            JsonObject wp = found.get(i);
            JsonObject item = new JsonObject();
            item.add("id", wp.get("id"));
            item.add("name", wp.get("name"));
            JsonObject previews = new JsonObject();
            for (String s : sizes) {
                previews.addProperty(s, "https://" + HOST + "/img/" + wp.get("id").getAsString() + "_" + s + ".png");
            }
            item.add("preview_image_url", previews);
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }

    /** /img/{id}_{W}x{H}.png: the wallpaper's colour, W by H. */
    private static StubServer.Response image(StubServer.Request r) throws IOException {
        String name = r.path.substring("/img/".length());
        if (!name.matches("\\w+_\\d{1,4}x\\d{1,4}\\.png")) {
            return StubServer.Response.notFound();
        }
        String id = name.substring(0, name.lastIndexOf('_'));
        String[] wh = name.substring(id.length() + 1, name.length() - 4).split("x");
        for (JsonElement e : wallpapers()) {
            JsonObject wp = e.getAsJsonObject();
            if (wp.get("id").getAsString().equals(id)) {
                return StubServer.Response.png(Color.decode(wp.get("color").getAsString()).getRGB() & 0xFFFFFF,
                        Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            }
        }
        return StubServer.Response.notFound();
    }

    private static JsonArray wallpapers() throws IOException {
        return new Gson().fromJson(StubServer.data("wallpapers.json"), JsonObject.class).getAsJsonArray("wallpapers");
    }
}
