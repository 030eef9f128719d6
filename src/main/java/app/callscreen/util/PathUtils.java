package app.callscreen.util;

import android.net.Uri;

/**
 * Maps a theme video's address to the file that holds it on this device.
 */
public class PathUtils {

    /**
     * A web address becomes a file under ThemeConfig.themeDir named after the address's last path
     * segment; a local path is returned unchanged, so the result can be compared with saved paths.
     */
    public static String getLocalPath(String path) {
        if (path == null || !(path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        // Query and fragment are dropped: a path ending "/v/a.mp4?x=1" gives themeDir + "/a.mp4".
        // Addresses with the same last segment share one file.
        return ThemeConfig.themeDir + "/" + Uri.parse(path).getLastPathSegment();
    }
}
