/*
 * Saves a bitmap on a new background thread. It picks a file type from the compression format,
 * writes the file at quality 100 into the location's folder, then registers it in the media store.
 * Results are posted through a main-looper handler, so each callback runs on the UI thread.
 */
package sticker.camera.app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import photo.lib.base.bitmap.save.location.SaveLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapSaver {

    /**
     * Writes the bitmap to a new file in the location off the UI thread and adds it to the media
     * store; the callback gets the file's path and media uri, or the error.
     */
    public static void saveBitmap(final Context context, final Bitmap bitmap, final SaveLocation location,
                                  final Bitmap.CompressFormat format, final SaveTask.SaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // JPEG maps to jpeg, PNG to png and any other format to webp; the type also
                    // serves as the mime subtype.
                    String type = format == Bitmap.CompressFormat.JPEG ? "jpeg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
                    File dir = location.getDirectory();
                    // The mkdirs result is ignored; if the folder cannot be made, opening the
                    // stream throws and onError gets it.
                    dir.mkdirs();
                    // jpeg gets the .jpg extension, while png and webp keep their type as the
                    // extension.
                    final File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (type.equals("jpeg") ? "jpg" : type));
                    OutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(format, 100, out);
                    } finally {
                        // Closed even when compress throws, so the file handle is released.
                        out.close();
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getPath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
                    // The uri insert returns is passed to onSaved as it is.
                    final Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onProgress fires once, after the whole write, with the file length
                            // cast to int, and onSaved follows.
                            callback.onProgress((int) file.length());
                            callback.onSaved(file.getPath(), uri);
                        }
                    });
                } catch (final Exception e) {
                    // A failure at any step, from the stream to the media store insert, reaches
                    // onError once on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
