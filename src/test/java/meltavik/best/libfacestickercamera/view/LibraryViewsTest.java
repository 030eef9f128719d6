/*
 * Renders several library views with Robolectric's native graphics and checks their pixels, touch
 * handling and canvas save count. The draw helper lays a view out at an exact size and paints it
 * into a fresh ARGB bitmap. The changed helper counts differing pixels between two such bitmaps
 * over a range of columns. The hasColour helper searches for a pixel within 7 of an RGB value on
 * each channel. Tests build views on a plain Activity made in setUp, drive them with setters or
 * synthetic touches, and compare frames taken before and after.
 */
package meltavik.best.libfacestickercamera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EXACTLY specs make the view take w by h whatever its layout params say; it is then laid out
     * at the origin and drawn into a new bitmap.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Compares columns fromX to toX-1 over the full height; both bitmaps must be at least toX wide
     * and share a height.
     */
    private static int changed(Bitmap a, Bitmap b, int fromX, int toX) {
        int count = 0;
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theProgressArcGrowsClockwiseFromTwelve() {
        CircularProgressView progress = new CircularProgressView(activity, null);
        progress.setLayoutParams(new android.widget.FrameLayout.LayoutParams(200, 200));
        progress.setTotal(10);
        Bitmap empty = draw(progress, 200, 200);
        progress.setProcess(5);
        // Idling the main looper lets any posted progress update land before getProcess and the
        // second draw.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, progress.getProcess());
        Bitmap half = draw(progress, 200, 200);
        // Half of the total should paint only the right half: in a 200px view, columns 101 to 199
        // change and 0 to 98 stay as in the empty frame; columns 99 and 100 on the centre line are
        // left out of both checks.
        assertTrue(changed(empty, half, 101, 200) > 0);
        assertEquals(0, changed(empty, half, 0, 99));
    }

    @Test
    public void theStarSliderReportsItsLevelFromTheTouchHeight() {
        StarSwitchView stars = new StarSwitchView(activity, null);
        // the layout goes in once, whichever constructor is used
        assertEquals(1, stars.getChildCount());
        assertEquals(1, new StarSwitchView(activity).getChildCount());
        final List<Float> reported = new ArrayList<>();
        stars.setOnStarSwitchViewListener(new StarSwitchView.OnProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                reported.add(progress);
            }
        });
        // Lays the slider out at 60x300, so the touch y values below fall on a 300px track.
        draw(stars, 60, 300);
        long t = SystemClock.uptimeMillis();
        // A touch near the bottom, at y=280, should report about 1, and one near the top, at y=10,
        // about 0, each within 0.05.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 280, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 280, 0));
        assertEquals(1f, reported.get(reported.size() - 1), 0.05f);
        Bitmap low = draw(stars, 60, 300);
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 10, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 10, 0));
        assertEquals(0f, reported.get(reported.size() - 1), 0.05f);
        Bitmap high = draw(stars, 60, 300);
        // one star (icon_onestar, yellow) low on the track, three (icon_threestar, orange) high up
        assertTrue(hasColour(low, 0xFFD54F));
        assertFalse(hasColour(low, 0xFF6F00));
        assertTrue(hasColour(high, 0xFF6F00));
    }

    @Test
    public void liftingAFingerOverAPageOfAScrolledPagerLowInItsParentSelectsThatPage() {
        CameraTextSwitchView pager = new CameraTextSwitchView(activity);
        // three half-width pages, all kept
        pager.setAdapter(new PagerAdapter() {
            @Override
            public float getPageWidth(int position) {
                return 0.5f;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // The pager sits at (40,100) inside a larger parent, which is what the test name calls low
        // in its parent; the touch coordinates below are the pager's own.
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 40);
        params.leftMargin = 40;
        params.topMargin = 100;
        parent.addView(pager, params);
        activity.setContentView(parent);
        // The first layout gives the pager its 200px width before the jump to page 1, and the
        // second lays out the new position.
        draw(parent, 400, 300);
        pager.setCurrentItem(1, false);
        draw(parent, 400, 300);
        // pages 1 and 2 show; the finger lifts over page 2
        long t = SystemClock.uptimeMillis();
        // Half-width pages in a 200px pager are 100px each; scrolled to page 1, that page covers x
        // 0 to 99 and page 2 covers 100 to 199, so a lift at x=150 should select page 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 20, 0));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theFocusOverlayLeavesTheCanvasAsItWasGivenBelowApi23() {
        RectOnCamera overlay = new RectOnCamera(activity);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and would leak into later tests, so the finally block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            // One save on top of the base level makes the count 2; the count must still be 2 after
            // draw, so each save the overlay makes below API 23 is matched by a restore.
            canvas.save();
            overlay.draw(canvas);
            assertEquals(2, canvas.getSaveCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Ignores alpha and accepts up to 7 per channel, so blended or antialiased pixels near the
     * target still match.
     */
    private static boolean hasColour(Bitmap bitmap, int rgb) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - (rgb >> 16 & 0xff)) < 8 && Math.abs(Color.green(p) - (rgb >> 8 & 0xff)) < 8
                        && Math.abs(Color.blue(p) - (rgb & 0xff)) < 8) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void roundStrokeAndSafeImageViewsDraw() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        RoundImageView round = new RoundImageView(activity);
        round.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        round.setImageBitmap(red);
        Bitmap drawn = draw(round, 100, 100);
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        // The centre keeps the source red while the corner pixel is fully transparent, showing the
        // image is clipped to a rounded shape.
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));

        StrokeTextView text = new StrokeTextView(activity);
        text.setText("Hello");
        text.setTextSize(30);
        text.setTextColor(Color.WHITE);
        // Grey near 0x888888 must appear although the text colour is white, so the view draws a
        // grey stroke.
        assertTrue(hasColour(draw(text, 200, 80), 0x888888));

        MyImageView safe = new MyImageView(activity);
        safe.setName("thumb");
        Bitmap gone = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        safe.setImageBitmap(gone);
        // The bitmap is recycled after being set; the test passes as long as drawing does not
        // throw.
        gone.recycle();
        draw(safe, 10, 10);
    }
}
