package app.config;

/**
 * Points the maker's server addresses at another server: the system property
 * "callflash.server" (such as http://127.0.0.1:8080) replaces an address's scheme, host and port.
 * Without it the addresses stay as the code gives them.
 */
public class ServerHosts {

    public static String resolve(String url) {
        String server = System.getProperty("callflash.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
