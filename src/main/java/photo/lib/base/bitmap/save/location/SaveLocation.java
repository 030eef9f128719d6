/*
 * Maps each save location to one of the platform's shared public storage folders.
 */
package photo.lib.base.bitmap.save.location;

import android.os.Environment;

import java.io.File;

public enum SaveLocation {
    DCIM(Environment.DIRECTORY_DCIM);

    private final String type;

    SaveLocation(String type) {
        this.type = type;
    }

    /**
     * Resolved on each call; the folder may not exist yet, so savers create it.
     */
    public File getDirectory() {
        return Environment.getExternalStoragePublicDirectory(type);
    }
}
