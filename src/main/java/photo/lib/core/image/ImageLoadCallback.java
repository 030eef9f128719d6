package photo.lib.core.image;

import android.graphics.Bitmap;

/**
 * Shared by ImageLoader.loadImage, which caches the result, and decode, which does not.
 */
public interface ImageLoadCallback {

    /**
     * Called on the UI thread; id is the path of the picture that was decoded, bitmap is null when
     * it could not be decoded.
     */
    void onImageLoaded(Bitmap bitmap, String id);
}
