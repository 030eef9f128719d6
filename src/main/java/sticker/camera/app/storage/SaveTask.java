/*
 * Holds the callback through which BitmapSaver reports a save's progress, result or error.
 */
package sticker.camera.app.storage;

import android.net.Uri;

public class SaveTask {

    /**
     * Called on the UI thread.
     */
    public interface SaveCallback {
        void onSaved(String path, Uri uri);

        void onProgress(int totalBytes);

        void onError(Exception e);
    }
}
