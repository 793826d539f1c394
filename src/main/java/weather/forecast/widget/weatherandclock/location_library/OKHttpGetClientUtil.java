/*
 * Runs blocking HTTP GETs through one shared OkHttp client and returns the body text or null.
 */
package weather.forecast.widget.weatherandclock.location_library;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GET with one shared OkHttp client.
 */
public class OKHttpGetClientUtil {

    /**
     * One shared client, so connections and threads are reused, with 15-second connect and read
     * timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** The body of a successful reply, or null (no network, bad URL, error status). */
    public static String getDataStringFromUrl(String url) {
        // Blocks the calling thread until the reply is read. try-with-resources closes the
        // response on every path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // The whole body is read into a string. A non-2xx status gives null, just as a failure
            // does.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
