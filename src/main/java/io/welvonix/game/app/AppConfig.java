package io.welvonix.game.app;

/**
 * The hosts of the app's server, by index ("scheme://host[:port]"). They come from a setting, the
 * system property welvonix.api.host (or welvonix.api.host.N for host N), which the start command
 * and the tests point at the stand-in server.
 */
public class AppConfig {
    public static final String API_HOST = "welvonix.api.host";
    private static final String DEFAULT_HOST = "http://localhost:8080";

    public static String getBaseUrl(int index) {
        // The indexed property wins. Without it, every index falls back to welvonix.api.host and
        // then to the default, so index 0 and 1 share one host.
        return System.getProperty(API_HOST + "." + index, System.getProperty(API_HOST, DEFAULT_HOST));
    }
}
