package local.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the maker's servers (the ad server, the theme list and videos, the privacy page),
 * which are not to be had here: answers each GET or POST with the file under its folder that has
 * the request's path, and 404 where there is none. It listens on this machine only; the system
 * property "callflash.server" points the app at it (app.config.ServerHosts).
 */
public class LocalServer {
    private final HttpServer server;

    public LocalServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to put in "callflash.server". */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a folder: LocalServer FOLDER PORT */
    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " at " + server.getAddress());
    }
}
