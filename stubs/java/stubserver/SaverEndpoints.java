package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the screen saver's theme server (themes.screensaver.example/screensaver/<name>.zip,
 * from R.array.screen_saver_beans_url, fetched by ThemeActivity's DownLoaderTask): answers the
 * asked theme's zip from stubs/data/screensaver/, or 404 for a theme it does not hold.
 */
final class SaverEndpoints {

    private SaverEndpoints() {
    }

    static void register() {
        StubServer.route("themes.screensaver.example", "/screensaver/", SaverEndpoints::theme);
    }

    private static StubServer.Response theme(StubServer.Request r) throws IOException {
        String name = r.path.substring("/screensaver/".length());
        if (!name.matches("[a-z_]+\\.zip")) {
            return StubServer.Response.notFound();
        }
        try (InputStream in = SaverEndpoints.class.getResourceAsStream("/stubdata/screensaver/" + name)) {
            if (in == null) {
                return StubServer.Response.notFound();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new StubServer.Response(200, "application/zip", out.toByteArray());
        }
    }
}
