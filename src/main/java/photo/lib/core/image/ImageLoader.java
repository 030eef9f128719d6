package photo.lib.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import facesticker.camera.core.util.BitmapUtils;

import photo.lib.core.media.MediaItem;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Decodes thumbnails off the UI thread and keeps the recent ones in memory.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * The cache's 8 MiB is counted in the units sizeOf returns, here bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        // from the size, which a view's recycle() leaves as it was, unlike getByteCount()
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Four bytes a pixel: a 200 x 200 thumbnail counts 160000, so about 52 of them fit.
            return value.getWidth() * value.getHeight() * 4;
        }
    };
    /**
     * Two daemon threads: at most two decodes run at once, and the pool never keeps the process
     * alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raised by cancelAll; a load started under an older value neither decodes nor calls back.
     */
    private volatile int generation;

    /**
     * Lazily created once; synchronized so two threads cannot build two loaders.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail at once; otherwise returns null and calls back once it is
     * decoded. A cached bitmap that a view has recycled since is decoded again.
     */
    public Bitmap loadImage(Context context, MediaItem item, int width, int height, final ImageLoadCallback callback) {
        // Example key: "/a.jpg@120x120"; the same picture at another size is cached separately.
        final String key = item.getPath() + "@" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        // Two calls for one key before the first decode ends each decode; the later put replaces
        // the earlier entry.
        decode(context, item.getPath(), width, height, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String id) {
                // Failed decodes are not cached, so the next call tries again.
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                callback.onImageLoaded(bitmap, id);
            }
        });
        return null;
    }

    /**
     * Decodes the file at about width x height off the UI thread and hands the bitmap, uncached, to
     * the callback on the UI thread.
     */
    public void decode(Context context, final String path, final int width, final int height, final ImageLoadCallback callback) {
        final Context appContext = context.getApplicationContext();
        // The value taken here is compared to generation twice: before decoding and again before
        // calling back.
        final int started = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips a load that was still queued when cancelAll ran.
                if (started != generation) {
                    return;
                }
                final Bitmap bitmap = BitmapUtils.loadBitmap(appContext, Uri.fromFile(new File(path)), width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A decode already running when cancelAll ran still finishes, but its
                        // bitmap never reaches the callback.
                        if (started == generation) {
                            callback.onImageLoaded(bitmap, path);
                        }
                    }
                });
            }
        });
    }

    public void cancelAll() {
        generation++;
    }

    /**
     * Drops the cached thumbnails without recycling them: views may still show them.
     */
    public void clear() {
        cache.evictAll();
    }
}
