/*
 * Checks that FilterRes delivers its thumbnail through a callback. With only an icon set, the
 * thumbnail is the 64-pixel-wide icon asset. Once a tone curve file is set, it is the source
 * bitmap run through that curve.
 */
package imagelib.core.camera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photo.lib.base.bitmap.BitmapLoadCallback;
import photo.lib.base.resource.ItemBase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterResTest {

    /**
     * Polls up to 100 times at 20 ms, idling the main looper each round so a result posted there
     * arrives. Returns null if nothing comes within about 2 s.
     */
    private static Bitmap load(FilterRes filter) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its bitmap.
        final Bitmap[] result = new Bitmap[1];
        filter.loadIconBitmap(new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void theThumbnailIsTheSourceThroughTheToneCurveOrElseTheIcon() throws Exception {
        FilterRes filter = new FilterRes();
        filter.setContext(RuntimeEnvironment.getApplication());
        filter.setIconFileName("filter/camera_icon/romance.png");
        filter.setIconType(ItemBase.ItemSource.ASSERT);
        // A flat grey of 128 on every channel makes the curve's output for 128 readable at any
        // pixel.
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        filter.setSrcBitmap(grey);

        // without a curve: the icon
        assertEquals(64, load(filter).getWidth());

        // 6romance.acv maps 128 to 60 on the composite curve and leaves the colour curves straight
        filter.setCurveFile("filter/camera_filter/6romance.acv");
        Bitmap thumb = load(filter);
        assertNotNull(thumb);
        // Width 4 shows the thumbnail comes from the 4 × 4 source rather than the 64-wide icon.
        assertEquals(4, thumb.getWidth());
        assertEquals(60, Color.red(thumb.getPixel(1, 1)));
        assertEquals(60, Color.blue(thumb.getPixel(1, 1)));
    }
}
