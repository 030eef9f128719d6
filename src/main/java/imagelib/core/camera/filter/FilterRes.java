package imagelib.core.camera.filter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.filter.gpu.FilterType;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.lib.base.bitmap.BitmapLoadCallback;
import photo.lib.base.resource.ItemBase;

/**
 * A filter in the camera's filter lists: its type, label and an optional tone-curve file (.acv).
 * Its thumbnail is the source bitmap passed through the curve, or the icon without one.
 */
public class FilterRes extends ItemBase {
    /**
     * One thread shared by all filters: thumbnails render one at a time, in call order. It is
     * never shut down.
     */
    private static final ExecutorService RENDERER = Executors.newSingleThreadExecutor();

    private FilterType filterType;
    private boolean enabled;
    private String label;
    private String curveFile;
    private Bitmap srcBitmap;

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCurveFile(String curveFile) {
        this.curveFile = curveFile;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    /**
     * Renders off the UI thread and calls back on the main thread; without a source bitmap or a
     * readable curve the icon is delivered instead.
     */
    public void loadIconBitmap(final BitmapLoadCallback callback) {
        // Bound to the main looper, so the callback runs on the UI thread whichever thread calls
        // this.
        final Handler main = new Handler(Looper.getMainLooper());
        RENDERER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                // Without any one of these the icon is delivered.
                if (srcBitmap != null && !srcBitmap.isRecycled() && curveFile != null && context != null) {
                    try (InputStream in = context.getAssets().open(curveFile)) {
                        result = applyCurves(srcBitmap, readCurves(in));
                    } catch (IOException e) {
                        // A missing or truncated curve file (EOFException is an IOException) also
                        // falls back to the icon.
                        result = null;
                    }
                }
                // getIconBitmap runs on the renderer thread, not the main one.
                final Bitmap bitmap = result != null ? result : getIconBitmap();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(bitmap);
                    }
                });
            }
        });
    }

    /**
     * An .acv file: version, curve count, then per curve a point count and (output, input) pairs,
     * all 16-bit big-endian. The first curve is the composite one, then red, green and blue.
     * Returns a 256-entry table per curve.
     */
    static int[][] readCurves(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        // The version is read and ignored.
        data.readShort();
        // A count of 0 gives no tables, and applyCurves then leaves the colours unchanged.
        int count = data.readShort();
        int[][] tables = new int[count][];
        for (int c = 0; c < count; c++) {
            int points = data.readShort();
            int[] xs = new int[points];
            int[] ys = new int[points];
            for (int p = 0; p < points; p++) {
                // Each pair is stored output first, then input.
                ys[p] = data.readShort();
                xs[p] = data.readShort();
            }
            tables[c] = table(xs, ys);
        }
        return tables;
    }

    /** Straight lines between the points; flat before the first and after the last. */
    private static int[] table(int[] xs, int[] ys) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            // Before the first point the first output; with no points at all, the value itself.
            int out = ys.length > 0 ? ys[0] : v;
            // The last point with x at or below v wins, so points must rise in x. Example: (0,0),
            // (128,64), (255,255) maps 64 to 32 and 200 to 64 + 191 * 72 / 127 = 172, division
            // truncating.
            for (int p = 0; p < xs.length; p++) {
                if (v >= xs[p]) {
                    out = ys[p];
                    if (p + 1 < xs.length && v < xs[p + 1]) {
                        // The range check ensures xs[p + 1] > xs[p], so this never divides by
                        // zero.
                        out = ys[p] + (ys[p + 1] - ys[p]) * (v - xs[p]) / (xs[p + 1] - xs[p]);
                    }
                }
            }
            // Clamped so every entry is a valid 0 to 255 channel value.
            table[v] = Math.max(0, Math.min(255, out));
        }
        return table;
    }

    static Bitmap applyCurves(Bitmap src, int[][] tables) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            // The composite curve goes first, then the per-channel ones, in the file's order. With
            // two or three curves only the composite applies.
            if (tables.length > 0) {
                r = tables[0][r];
                g = tables[0][g];
                b = tables[0][b];
            }
            if (tables.length > 3) {
                r = tables[1][r];
                g = tables[2][g];
                b = tables[3][b];
            }
            // Alpha is kept from the source.
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        // A new bitmap of w * h pixels; the source is left unchanged.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
