package local.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the maker's servers (the ad server, the theme list and videos, the privacy page),
 * which are not to be had here: answers the theme list with the themes in its folder themes/, and
 * every other GET or POST with the file under its folder that has the request's path, 404 where
 * there is none. It listens on this machine only; the system
 * property "callflash.server" points the app at it (app.config.ServerHosts).
 */
public class LocalServer {
    private final HttpServer server;

    public LocalServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/getGroupFlashVideo")) {
                byte[] list = themeList(new File(root, "themes"), "http://" + exchange.getRequestHeaders().getFirst("Host"));
                exchange.sendResponseHeaders(200, list.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(list);
                }
                return;
            }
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

    /**
     * The theme list as the app reads it, one theme per video in the folder: its name, its video
     * and picture (NAME.png) under /themes/, and whether the video has a sound track.
     */
    public static byte[] themeList(File folder, String base) throws IOException {
        StringBuilder conf = new StringBuilder();
        File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        Arrays.sort(videos);
        for (int i = 0; i < videos.length; i++) {
            String name = videos[i].getName().replace(".mp4", "");
            boolean sound = new String(Files.readAllBytes(videos[i].toPath()), StandardCharsets.ISO_8859_1).contains("soun");
            conf.append(i == 0 ? "" : ",").append("{\"index\":").append(i).append(",\"is_voice\":").append(sound ? 1 : 0)
                    .append(",\"material\":{\"item_name\":\"").append(name)
                    .append("\",\"video_url\":\"").append(base).append("/themes/").append(name).append(".mp4")
                    .append("\",\"small_image_url\":\"").append(base).append("/themes/").append(name).append(".png")
                    .append("\",\"big_image_url\":\"").append(base).append("/themes/").append(name).append(".png\"}}");
        }
        return ("{\"status\":1,\"data\":[{\"conf\":[" + conf + "]}]}").getBytes(StandardCharsets.UTF_8);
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
