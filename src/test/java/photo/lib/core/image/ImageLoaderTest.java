/*
 * Tests a singleton thumbnail loader and a screen-size picture decoder on real JPEG files written
 * at test time. The loader returns a cached bitmap at once when it has a live one; otherwise it
 * returns null and decodes in the background, delivering the result and the item's path to a
 * callback. The cache is cleared before each test because the loader is shared. Other checks cover
 * loads cancelled before they finish and the decoder's downscaling and its null result for a
 * missing file.
 */
package photo.lib.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import facesticker.camera.core.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photo.lib.core.media.MediaItem;
import photo.lib.core.media.TestMedia;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private Application app;
    private final List<Bitmap> loaded = new ArrayList<>();
    /**
     * Records every delivered bitmap in order, ignoring the id.
     */
    private final ImageLoadCallback collect = (bitmap, id) -> loaded.add(bitmap);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The loader is a singleton, so cached thumbnails would otherwise carry over between
        // tests.
        ImageLoader.getInstance().clear();
    }

    @Test
    public void thumbnailsAreDecodedOnceAndAgainAfterAViewRecyclesThem() throws Exception {
        File file = TestMedia.writeJpeg(new File(app.getFilesDir(), "a.jpg"), 800, 600, Color.RED);
        MediaItem item = new MediaItem(file.getPath(), "1", "A");
        String[] ids = new String[1];
        ImageLoader loader = ImageLoader.getInstance();
        // A first request has nothing cached, so it returns null and delivers the bitmap later
        // through the callback.
        assertNull(loader.loadImage(app, item, 100, 100, (bitmap, id) -> {
            loaded.add(bitmap);
            ids[0] = id;
        }));
        TestMedia.waitFor(() -> loaded.size() == 1);
        assertEquals(file.getPath(), ids[0]);
        // halved while both sides stay at least 100
        assertEquals(200, loaded.get(0).getWidth());
        // 800 by 600 halves to 400 by 300 and then to 200 by 150; one more halving would give 100
        // by 75, below the 100 requested.
        assertEquals(150, loaded.get(0).getHeight());
        // A repeat request returns the cached bitmap object straight away.
        assertSame(loaded.get(0), loader.loadImage(app, item, 100, 100, collect));

        // A recycled cached bitmap is not reused: the next request returns null and decodes again
        // into a fresh bitmap.
        loaded.get(0).recycle();
        assertNull(loader.loadImage(app, item, 100, 100, collect));
        TestMedia.waitFor(() -> loaded.size() == 2);
        assertFalse(loaded.get(1).isRecycled());
    }

    @Test
    public void cancelledLoadsNeverCallBack() throws Exception {
        File file = TestMedia.writeJpeg(new File(app.getFilesDir(), "b.jpg"), 64, 64, Color.BLUE);
        ImageLoader loader = ImageLoader.getInstance();
        loader.loadImage(app, new MediaItem(file.getPath(), "1", "B"), 32, 32, collect);
        // Cancelling right after the request must stop any callback. The sleep lets background
        // work finish, and the idle flushes anything posted to the main thread.
        loader.cancelAll();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loaded.size());
    }

    @Test
    public void aPickedPictureIsDecodedAtAboutScreenSize() throws Exception {
        // the test screen is 320 x 470
        File wide = TestMedia.writeJpeg(new File(app.getFilesDir(), "wide.jpg"), 2000, 1000, Color.GREEN);
        Bitmap bitmap = BitmapUtils.loadBitmap(app, Uri.fromFile(wide));
        // 2000 by 1000 comes back as 1000 by 500, half of each side.
        assertEquals(1000, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
        // A file that does not exist gives null instead of throwing.
        assertNull(BitmapUtils.loadBitmap(app, Uri.fromFile(new File(app.getFilesDir(), "none.jpg"))));
    }
}
