package local.server;

import java.io.File;
import java.io.IOException;

/** Runs the local server over the test data and points the app's server addresses at it. */
public final class TestServer {
    private static LocalServer server;

    private TestServer() {
    }

    public static void start() throws IOException {
        // Serves files from the test resources. start must run before address or stop, because
        // both read this field.
        server = new LocalServer(new File("src/test/resources/server"), 0);
        System.setProperty("callflash.server", server.getAddress());
    }

    public static void stop() {
        // The property is cleared before the server stops.
        System.clearProperty("callflash.server");
        server.stop();
    }

    public static String address() {
        return server.getAddress();
    }
}
