package facesticker.camera.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the picture at uri at about the screen's size; null on failure.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return loadBitmap(context, uri, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Decodes the picture at uri, halved as often as its long and short sides stay at least the
     * long and short side asked for; null on failure.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass reads only the size; no pixels are allocated.
            decode(context, uri, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int shortSide = Math.min(options.outWidth, options.outHeight);
            int sample = 1;
            // Sides are compared long to long and short to short, so a landscape photo is judged
            // fairly against a portrait screen. Example: 4000×3000 for 1080×1920: at 2 the sides
            // 2000 and 1500 still cover 1920 and 1080, at 4 they do not, so 2000×1500 is decoded.
            while (longSide / (sample * 2) >= Math.max(width, height)
                    && shortSide / (sample * 2) >= Math.min(width, height)) {
                sample *= 2;
            }
            // An unreadable image leaves the sizes at -1, so the sample stays 1 and this second
            // decode returns null.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return decode(context, uri, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // A missing uri throws FileNotFoundException, an IOException, so loadBitmap returns null.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
