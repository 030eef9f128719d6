package common.base.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Null when the asset is missing or is no image.
     */
    public static Bitmap loadFromAsset(Resources resources, String assetPath) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            // decodeStream returns null for data that is no image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Always a new bitmap, even at the source's own size: callers recycle the source afterwards.
     */
    public static Bitmap scale(Bitmap source, int width, int height) {
        // width and height must be above 0, or createBitmap throws.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With a null source rect the whole source is stretched to width by height, so the aspect
        // ratio is not kept. Filtering smooths the scaling.
        new Canvas(result).drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
