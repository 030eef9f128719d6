/*
 * Runs the eight-dot loading drawable for 500 ms of main-looper time, then paints one frame into a
 * 100x100 bitmap. It checks that dots sit on a ring around the centre and that start and stop
 * toggle isRunning.
 */
package meltavik.best.libfacestickercamera.view.loadview.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EightDotsLoadViewTest {
    @Test
    public void theDotsRunWhileStartedAndSitOnARing() {
        EightDotsLoadView dots = new EightDotsLoadView();
        // Bounds are set before start, so the ring is sized to 100x100; the checked points lie
        // 40px from the centre, to the right and above.
        dots.setBounds(0, 0, 100, 100);
        dots.start();
        assertTrue(dots.isRunning());
        // Advances the main looper clock by 500 ms, so frames posted for the animation run without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(frame));
        // eight dots on a ring: one at 3 o'clock, one at 12, none in the middle
        assertTrue(Color.alpha(frame.getPixel(90, 50)) > 0);
        assertTrue(Color.alpha(frame.getPixel(50, 10)) > 0);
        assertEquals(0, Color.alpha(frame.getPixel(50, 50)));
        dots.stop();
        assertFalse(dots.isRunning());
    }

}
