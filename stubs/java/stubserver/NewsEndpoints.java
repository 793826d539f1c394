package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the news library's server (ApiRetrofit): a token, pages of a channel's stories newest
 * first (publish times relative to now), and each story's article page. Stories come from
 * stubs/data/news.json; the channel "recommend" holds them all.
 */
final class NewsEndpoints {

    static final String HOST = "api.news-service.example";
    private static final long TOKEN_SECONDS = 2 * 60 * 60;

    private NewsEndpoints() {
    }

    static void register() {
        StubServer.route(HOST, "/v1/token", NewsEndpoints::token);
        StubServer.route(HOST, "/v1/news", NewsEndpoints::news);
        StubServer.route(HOST, "/article/", NewsEndpoints::article);
    }

    /** A token "device.expiry" (expiry in epoch seconds), valid for two hours. */
    private static StubServer.Response token(StubServer.Request request) {
        String device = request.param("device_id", "");
        JsonObject answer = new JsonObject();
        if (device.isEmpty()) {
            answer.addProperty("ret", 1002);
        } else {
            answer.addProperty("ret", 0);
            answer.addProperty("token", device + "." + (now() + TOKEN_SECONDS));
            answer.addProperty("expires_in", TOKEN_SECONDS);
        }
        return StubServer.Response.json(answer.toString());
    }

    /** ret 1001 for a missing or malformed token, 1004 for an expired one, else the page. */
    private static StubServer.Response news(StubServer.Request request) throws IOException {
        JsonObject answer = new JsonObject();
        String token = request.param("token", "");
        long expiry;
        try {
            expiry = Long.parseLong(token.substring(token.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            answer.addProperty("ret", 1001);
            return StubServer.Response.json(answer.toString());
        }
        if (expiry <= now()) {
            answer.addProperty("ret", 1004);
            return StubServer.Response.json(answer.toString());
        }
        String channel = request.param("channel", "recommend");
        int page = Integer.parseInt(request.param("page", "0"));
        int count = Integer.parseInt(request.param("count", "10"));
        List<JsonObject> stories = new ArrayList<>();
        for (JsonElement e : stories()) {
            JsonObject story = e.getAsJsonObject();
            if (channel.equals("recommend") || channel.equals(story.get("channel").getAsString())) {
                stories.add(story);
            }
        }
        stories.sort(Comparator.comparingInt(s -> s.get("age_minutes").getAsInt()));
        JsonArray data = new JsonArray();
        for (int i = page * count; i < Math.min(stories.size(), (page + 1) * count); i++) {
            data.add(toNews(stories.get(i)));
        }
        answer.addProperty("ret", 0);
        answer.addProperty("tip", page == 0 && data.size() > 0 ? data.size() + " stories for you" : "");
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }

    private static JsonObject toNews(JsonObject story) {
        String id = story.get("id").getAsString();
        JsonObject news = new JsonObject();
        news.add("title", story.get("title"));
        news.add("source", story.get("source"));
        news.addProperty("article_url", "https://" + HOST + "/article/" + id);
        news.addProperty("behot_time", now() - story.get("age_minutes").getAsLong() * 60);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= story.get("images").getAsInt(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", "https://" + HOST + "/img/" + id + "-" + i + ".jpg");
            images.add(image);
        }
        news.add("cover_image_list", images);
        news.add("has_video", story.get("has_video"));
        news.add("video_duration", story.get("video_duration"));
        news.add("important_level", story.get("important_level"));
        return news;
    }

    /** The article page of /article/{id}. */
    private static StubServer.Response article(StubServer.Request request) throws IOException {
        String id = request.path.substring("/article/".length());
        for (JsonElement e : stories()) {
            JsonObject story = e.getAsJsonObject();
            if (story.get("id").getAsString().equals(id)) {
                String html = "<html><head><title>" + story.get("title").getAsString() + "</title></head><body><h1>"
                        + story.get("title").getAsString() + "</h1><p>" + story.get("source").getAsString()
                        + "</p><p>" + story.get("summary").getAsString() + "</p></body></html>";
                return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Response.notFound();
    }

    private static JsonArray stories() throws IOException {
        return new Gson().fromJson(StubServer.data("news.json"), JsonObject.class).getAsJsonArray("news");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
