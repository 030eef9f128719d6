/*
 * Runs TemplateStickerCameraActivity under Robolectric with native graphics, using the back and
 * front cameras that CameraTest registers. A generated JPEG is fed in through onPictureTaken, and
 * the tests read what the activity hands on: the next started activity's extras and the bitmap
 * left in BitmapHolder. Other tests drive the flash, focus, zoom, tools, ratio and camera switch
 * controls through clicks and synthetic touch events, and then read the shadow camera's
 * parameters. The last tests record a short video through the mode switch, and check that the
 * settings screen stores preferences the camera then reads.
 */
package meltavik.best.libfacestickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.callscreen.util.PrefUtils;
import app.camera.util.CameraConfig;
import meltavik.best.libfacestickercamera.view.CameraTextSwitchView;
import sticker.camera.app.storage.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

    /**
     * The cameras must exist before open() builds the activity.
     */
    @Before
    public void setUp() {
        app.camera.CameraTest.addBackAndFrontCameras();
    }

    private static TemplateStickerCameraActivity open() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(TemplateStickerCameraActivity.class).setup().get();
    }

    /** A square JPEG, red in the top-left quarter and blue elsewhere. */
    private static byte[] jpeg() {
        // Colouring only the top-left quarter red lets the mirror test tell left from right, and
        // top from bottom, by colour.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the red and blue blocks well apart after compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Dispatches two down and up pairs at one point, all stamped with the current uptime.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void aPhotoGoesToThePreviewWithItsRatioAndDateStampExtras() {
        TemplateStickerCameraActivity activity = open();
        // The JPEG is square, yet both the ratio extra and the stored bitmap come out near 16:9.
        // The picture is shaped to that ratio rather than keeping its own.
        activity.onPictureTaken(jpeg(), activity.controller.camera);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateStickerPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(16f / 9f, next.getFloatExtra("pic_ratio", 0), 0.02f);
        // With no saved settings, the date stamp is "close" and the format is "0".
        assertEquals("close", next.getStringExtra("time_state"));
        assertEquals("0", next.getStringExtra("time_format"));
        // The bitmap reaches the next screen through the static BitmapHolder rather than through
        // the intent.
        assertNotNull(BitmapHolder.bitmap);
        assertEquals(16f / 9f, (float) BitmapHolder.bitmap.getHeight() / BitmapHolder.bitmap.getWidth(), 0.02f);
    }

    @Test
    public void theControlsReachTheCamera() {
        TemplateStickerCameraActivity activity = open();
        Camera camera = activity.controller.camera;
        // The shadow parameters start with no flash modes, focus areas or zoom. The test enables
        // OFF and TORCH, one focus area, and zoom from 0 to 30 through the raw keys before using
        // the controls.
        Camera.Parameters parameters = camera.getParameters();
        ShadowCamera.ShadowParameters shadowParameters = Shadow.extract(parameters);
        shadowParameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        shadowParameters.setMaxNumFocusAreas(1);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        parameters.setZoom(0);
        camera.setParameters(parameters);

        // One click on the flash button moves the mode from OFF to TORCH.
        activity.findViewById(R.id.btn_camera_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // tap-focus and pinch zoom come from the touch overlay
        View overlay = activity.findViewById(R.id.rect_on_camera);
        tap(overlay, 300, 300);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // The tap sets exactly one focus area, the maximum allowed above.
        assertEquals(1, camera.getParameters().getFocusAreas().size());
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The two pointers start 60 px apart and spread to 400 px apart, a pinch outward, after
        // which the zoom must be above its starting 0.
        MotionEvent.PointerCoords[] near = {coords(200, 300), coords(260, 300)};
        MotionEvent.PointerCoords[] far = {coords(100, 300), coords(500, 300)};
        // ACTION_POINTER_DOWN with index 1 shifted into the action announces the second finger.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, near, 0, 0, 1, 1, 0, 0, 0, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, far, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(camera.getParameters().getZoom() > 0);

        // tools: grid lines, countdown, touch to shoot
        activity.findViewById(R.id.btn_camera_tools).performClick();
        activity.toolsView.gridlineLayout.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_grid).getVisibility());
        activity.toolsView.countdownLayout.performClick();
        activity.toolsView.touchLayout.performClick();
        // With the countdown and touch-to-shoot turned on, a tap on the overlay starts a timed
        // shot.
        tap(overlay, 300, 300);
        TextView countdown = activity.findViewById(R.id.txt_camera_countdown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown shows 3 at first and is gone after 4 s of looper time.
        assertEquals("3", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, countdown.getVisibility());

        // ratio 1:1 from the chooser
        activity.findViewById(R.id.btn_camera_ratio).performClick();
        RecyclerView list = activity.radioView.findViewById(R.id.recycler_view);
        // The chooser list is laid out by hand so its children exist; position 2 is the 1:1 entry.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.getChildAt(2).findViewById(R.id.ly_mian).performClick();
        assertEquals(CameraConfig.AspectRatio.RADIO_1_1, CameraConfig.aspectRatio);
        activity.onPictureTaken(jpeg(), activity.controller.camera);
        // After 1:1 is chosen, the same square JPEG gives a ratio of 1.
        assertEquals(1f, shadowOf(activity).getNextStartedActivity().getFloatExtra("pic_ratio", 0), 0.01f);

        // Compares with the camera in use at the start, so the check holds whichever side opened
        // first.
        boolean front = activity.controller.isFrontCamera();
        activity.findViewById(R.id.btn_camera_switch).performClick();
        assertEquals(!front, activity.controller.isFrontCamera());
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return c;
    }

    @Test
    public void aRecordingIsHandedToTheHook() {
        TemplateStickerCameraActivity activity = open();
        CameraTextSwitchView modes = activity.findViewById(R.id.camera_mode_switch);
        // Item 1 of the mode switch puts the shutter into recording; the first click starts a
        // recorder and the second stops it.
        modes.setCurrentItem(1);
        View shutter = activity.findViewById(R.id.btn_camera_shutter);
        shutter.performClick();
        assertNotNull(activity.recorder);
        // Two seconds of looper time pass between start and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shutter.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateVideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.videoPath, next.getStringExtra("videopath"));
        // Defaulting to -1 makes a missing extra fail the check.
        assertEquals(0, next.getIntExtra("videoradio", -1));
    }

    @Test
    public void theSettingsScreenStoresWhatTheCameraReads() {
        TemplateStickerCameraSettingActivity settings =
                Robolectric.buildActivity(TemplateStickerCameraSettingActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.mSlideSwitchView_sound)).performClick();
        ((SwitchCompat) settings.findViewById(R.id.mSlideSwitchView_frontmirror)).performClick();
        ((SwitchCompat) settings.findViewById(R.id.mSlideSwitchView_time)).performClick();
        settings.findViewById(R.id.select_timestamp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 2 in the format dialog stores "2".
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("open", PrefUtils.getString(settings, "setting", "shutter_sound"));
        assertEquals("close", PrefUtils.getString(settings, "setting", "frontmirror"));
        assertEquals("open", PrefUtils.getString(settings, "setting", "time_stamp"));
        assertEquals("2", PrefUtils.getString(settings, "setting", "time_format"));

        TemplateStickerCameraActivity camera = open();
        assertTrue(camera.controller.isFrontCamera());
        camera.findViewById(R.id.btn_camera_shutter).performClick();
        // The shutter sound setting reaches the camera when the shutter is pressed.
        assertTrue(shadowOf(camera.controller.camera).isShutterSoundEnabled());
        camera.onPictureTaken(jpeg(), camera.controller.camera);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals("open", next.getStringExtra("time_state"));
        assertEquals("2", next.getStringExtra("time_format"));
        Bitmap unmirrored = BitmapHolder.bitmap;

        // Mirroring is switched on between two shots of the same activity, so it takes effect
        // without reopening.
        PrefUtils.putString(settings, "setting", "frontmirror", "open");
        camera.onPictureTaken(jpeg(), camera.controller.camera);
        Bitmap mirrored = BitmapHolder.bitmap;
        int w = mirrored.getWidth();
        int h = mirrored.getHeight();
        // Mirroring is checked by colour. The unmirrored left column, top and bottom, must match
        // the mirrored right column, and the mirrored left column must differ from the unmirrored
        // one in at least one row, so an unchanged image fails.
        assertEquals(isRed(unmirrored.getPixel(2, 2)), isRed(mirrored.getPixel(w - 3, 2)));
        assertEquals(isRed(unmirrored.getPixel(2, h - 3)), isRed(mirrored.getPixel(w - 3, h - 3)));
        assertFalse(isRed(mirrored.getPixel(2, 2)) == isRed(unmirrored.getPixel(2, 2))
                && isRed(mirrored.getPixel(2, h - 3)) == isRed(unmirrored.getPixel(2, h - 3)));
    }

    /**
     * A red channel above 128 tells the red block (near 255) from the blue one (near 0) despite
     * JPEG error.
     */
    private static boolean isRed(int color) {
        return Color.red(color) > 128;
    }
}
