package sticker.camera.app.storage;

import android.graphics.Bitmap;

/**
 * Hands a picture from the picker or the camera to the next screen, which recycles it.
 */
public class BitmapHolder {
    /**
     * A single slot: setting it replaces, without recycling, any bitmap still held.
     */
    public static Bitmap bitmap;
}
