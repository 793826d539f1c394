package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's remote servers (weather, geocoding, AQI, news, stores, push, update, ...).
 * One JDK HTTP server on 127.0.0.1:80 and an HTTPS one on 127.0.0.1:443; the placeholder hosts of
 * stubs/hosts.txt reach it through the JVM's hosts file (see README). Each area registers its
 * endpoints by host and path; answers are computed from the request and the data files under
 * stubs/data.
 */
public final class StubServer {

    /** One endpoint: answers a request. */
    public interface Endpoint {
        Response handle(Request request) throws IOException;
    }

    /** What the endpoint is asked. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String host, String path, Map<String, String> query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A query or form parameter, or the fallback when it is absent. */
        public String param(String name, String fallback) {
            String value = query.get(name);
            if (value == null && body != null && body.contains("=")) {
                value = parse(body).get(name);
            }
            return value == null ? fallback : value;
        }
    }

    /** What the endpoint answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }

        /** A PNG of one colour (0xRRGGBB), width by height. */
        public static Response png(int rgb, int width, int height) throws IOException {
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, rgb);
            picture.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            return new Response(200, "image/png", out.toByteArray());
        }
    }

    private static final String STARTED = "stubserver.started";
    private static final List<Object[]> ROUTES = new ArrayList<>();

    private StubServer() {
    }

    /** Adds an endpoint for a host (null for any host) and a path prefix. */
    public static synchronized void route(String host, String pathPrefix, Endpoint endpoint) {
        ROUTES.add(new Object[]{host, pathPrefix, endpoint});
    }

    /**
     * Makes every request fail as if the network were down, or lets them through again. Kept JVM-wide,
     * since the one server serves every Robolectric sandbox.
     */
    public static void setOnline(boolean value) {
        if (value) {
            System.clearProperty("stubserver.offline");
        } else {
            System.setProperty("stubserver.offline", "true");
        }
    }

    /** Makes the weather server fail for the given weather sources (its source parameter); none for all up. */
    public static void setWeatherSourcesDown(int... sources) {
        StringBuilder down = new StringBuilder(",");
        for (int source : sources) {
            down.append(source).append(',');
        }
        System.setProperty("stubserver.weather.down", down.toString());
    }

    /** Starts the servers once per JVM (Robolectric loads this class once per sandbox). */
    public static synchronized void start() {
        registerAll();
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            http.createContext("/", StubServer::dispatch);
            http.start();
            String keyStore = System.getProperty("stub.keystore");
            if (keyStore != null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keyStore)) {
                    ks.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", StubServer::dispatch);
                https.start();
            }
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /**
     * Each area's endpoints. The server answers through the routes of the sandbox that started it, so
     * endpoints keep no state of their own: they answer from the request and the data files.
     */
    private static void registerAll() {
        if (!ROUTES.isEmpty()) {
            return;
        }
        StartEndpoints.register();
        PageEndpoints.register();
        StoreEndpoints.register();
        WeatherEndpoints.register();
        NewsEndpoints.register();
        SaverEndpoints.register();
        MiscEndpoints.register();
        WallpaperEndpoints.register();
        LwpPushEndpoints.register();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = answer(exchange);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Response answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), host, path, query, body);
        if (System.getProperty("stubserver.offline") != null) {
            return new Response(503, "text/plain", new byte[0]);
        }
        Endpoint best = null;
        int bestLength = -1;
        synchronized (StubServer.class) {
            for (Object[] route : ROUTES) {
                String routeHost = (String) route[0];
                String prefix = (String) route[1];
                if ((routeHost == null || routeHost.equalsIgnoreCase(host)) && path.startsWith(prefix)
                        && prefix.length() > bestLength) {
                    best = (Endpoint) route[2];
                    bestLength = prefix.length();
                }
            }
        }
        return best == null ? Response.notFound() : best.handle(request);
    }

    /** Parses a query string or form body. */
    public static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (Exception ignored) {
                // a malformed pair is skipped
            }
        }
        return map;
    }

    /**
     * An image that a data file links to (https://host/path): a PNG of one colour computed from its
     * file name, so that the items it shows are told apart; 404 for an image no entry links to.
     */
    static Response linkedImage(Request r, String dataFile) throws IOException {
        if (!data(dataFile).contains("://" + r.host + r.path + "\"")) {
            return Response.notFound();
        }
        // the golden ratio spreads the hues of neighbouring names (100.png, 101.png) far apart
        double hue = r.path.substring(r.path.lastIndexOf('/') + 1).hashCode() * 0.6180339887;
        return Response.png(Color.HSBtoRGB((float) (hue - Math.floor(hue)), 0.5f, 0.85f) & 0xFFFFFF, 240, 180);
    }

    /** A data file from stubs/data, as text. */
    public static String data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
