/*
 * Queries the media store's images, most recently modified first, and groups them by bucket id in
 * the order each bucket is first met. Each bucket's first row becomes its cover in the shared
 * covers map, so loadBuckets has to run before loadBucketCover can find anything. loadBucketCover
 * decodes that cover as a 64 dp square through the shared ImageLoader's uncached decode path.
 */
package photo.lib.core.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import app.callscreen.util.ScreenUtils;

import photo.lib.core.image.ImageLoadCallback;
import photo.lib.core.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by album (bucket), newest first, and
 * loads each album's cover: its newest picture.
 */
public class PhotoBucketLoader {

    public interface BucketLoadCallback {
        /**
         * Called on the UI thread with a bitmap of its own, which the receiver may recycle.
         */
        void onCoverLoaded(Bitmap bitmap, MediaItem item);
    }

    /**
     * Maps a bucket id to its newest item; loadBuckets writes it and loadBucketCover reads it.
     */
    private final Map<String, MediaItem> covers = new HashMap<String, MediaItem>();

    public List<List<MediaItem>> loadBuckets(Context context) {
        // A LinkedHashMap keeps buckets in first-seen order, so the bucket holding the newest
        // picture comes first.
        Map<String, List<MediaItem>> buckets = new LinkedHashMap<String, List<MediaItem>>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorting newest first makes the first row met for each bucket its newest picture, which
        // becomes the cover.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null; the result is then an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Columns are read by index in projection order: path, bucket id, bucket name.
                    MediaItem item = new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                    List<MediaItem> bucket = buckets.get(item.getBucketId());
                    if (bucket == null) {
                        bucket = new ArrayList<MediaItem>();
                        buckets.put(item.getBucketId(), bucket);
                        covers.put(item.getBucketId(), item);
                    }
                    bucket.add(item);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        // Rows A in b1, B in b2, C in b1 give [[A, C], [B]].
        return new ArrayList<List<MediaItem>>(buckets.values());
    }

    /**
     * Does nothing for a bucket that the last loadBuckets did not find.
     */
    public void loadBucketCover(Context context, String bucketId, final BucketLoadCallback callback) {
        final MediaItem cover = covers.get(bucketId);
        if (cover == null) {
            return;
        }
        // The result is not put in ImageLoader's cache, so the bitmap handed on belongs to the
        // receiver.
        int size = ScreenUtils.dpToPx(context, 64);
        ImageLoader.getInstance().decode(context, cover.getPath(), size, size, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String id) {
                // The decoded path is dropped and the cover item passed instead; bitmap is null if
                // decoding failed.
                callback.onCoverLoaded(bitmap, cover);
            }
        });
    }
}
