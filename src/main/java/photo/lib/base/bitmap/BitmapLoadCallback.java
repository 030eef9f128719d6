/*
 * Receives a loaded bitmap; the loaders shown may hand it null.
 */
package photo.lib.base.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
