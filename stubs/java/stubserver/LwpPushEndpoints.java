package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the live-wallpaper push server (push.weatherapp.example/message.php, and its test host,
 * read by LwpManager.getLwpPushData): {"msg":[...]} with the live wallpapers of
 * stubs/data/lwp_push.json that the asking app version (appver) may show, newest first, worded in its
 * language (lang, English otherwise), each with its store link, preview video and image; an unknown
 * appid gets none. Under /lwp/ it serves each message's video (a small placeholder clip) and image
 * (a PNG of the message's colour).
 */
final class LwpPushEndpoints {

    private static final long DAY = 24 * 3600 * 1000L;

    private LwpPushEndpoints() {
    }

    static void register() {
        StubServer.route("push.weatherapp.example", "/message.php", r -> push(r, "PUSH_APP_ID"));
        StubServer.route("push.test.weatherapp.example", "/message.php", r -> push(r, "TEST_PUSH_APP_ID"));
        StubServer.route("push.weatherapp.example", "/lwp/", LwpPushEndpoints::media);
        StubServer.route("push.test.weatherapp.example", "/lwp/", LwpPushEndpoints::media);
    }

    private static StubServer.Response push(StubServer.Request r, String appId) throws IOException {
        int appver = Integer.parseInt(r.param("appver", "0"));
        String lang = r.param("lang", "en").split("_")[0];
        List<JsonObject> found = new ArrayList<>();
        if (appId.equals(r.param("appid", ""))) {
            for (JsonElement e : messages()) {
                if (e.getAsJsonObject().get("min_appver").getAsInt() <= appver) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        found.sort(Comparator.<JsonObject>comparingInt(m -> m.get("days_ago").getAsInt())
                .thenComparing(m -> -m.get("id").getAsInt()));
        JsonArray msg = new JsonArray();
        for (JsonObject m : found) {
            String id = m.get("id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", m.get("id").getAsInt());
            item.addProperty("title", worded(m.getAsJsonObject("title"), lang));
            item.addProperty("description", worded(m.getAsJsonObject("description"), lang));
            item.addProperty("link", "market://details?id=" + m.get("pkg").getAsString());
            item.addProperty("video", "http://" + r.host + "/lwp/" + id + ".mp4");
            item.addProperty("image", "http://" + r.host + "/lwp/" + id + ".png");
            item.addProperty("time", (System.currentTimeMillis() - m.get("days_ago").getAsInt() * DAY) / 1000);
            msg.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("msg", msg);
        return StubServer.Response.json(answer.toString());
    }

    /** /lwp/{id}.mp4 or /lwp/{id}.png of a known message. */
    private static StubServer.Response media(StubServer.Request r) throws IOException {
        String name = r.path.substring("/lwp/".length());
        if (!name.matches("\\d+\\.(mp4|png)")) {
            return StubServer.Response.notFound();
        }
        String id = name.substring(0, name.indexOf('.'));
        for (JsonElement e : messages()) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("id").getAsString().equals(id)) {
                continue;
            }
            if (name.endsWith(".png")) {
                return StubServer.Response.png(Color.decode(m.get("color").getAsString()).getRGB() & 0xFFFFFF, 64, 64);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = LwpPushEndpoints.class.getResourceAsStream("/stubdata/lwp/preview.mp4")) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new StubServer.Response(200, "video/mp4", out.toByteArray());
        }
        return StubServer.Response.notFound();
    }

    private static String worded(JsonObject texts, String lang) {
        return (texts.has(lang) ? texts.get(lang) : texts.get("en")).getAsString();
    }

    private static JsonArray messages() throws IOException {
        return new Gson().fromJson(StubServer.data("lwp_push.json"), JsonObject.class).getAsJsonArray("messages");
    }
}
