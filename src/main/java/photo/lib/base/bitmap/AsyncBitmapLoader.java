package photo.lib.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import facesticker.camera.core.util.BitmapUtils;

public class AsyncBitmapLoader {

    /**
     * Decodes the picture off the UI thread at about maxSide on its long side and calls back on the
     * UI thread (null on failure).
     */
    public static void loadBitmap(Context context, final Uri uri, final int maxSide, final BitmapLoadCallback callback) {
        // The worker thread keeps only the application context, so a closed screen is not held
        // until decoding ends.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread per call; nothing bounds how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.loadBitmap(appContext, uri, maxSide, 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even if the caller's screen has gone since, so the callback must
                        // cope with that.
                        callback.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}
