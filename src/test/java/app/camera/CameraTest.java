/*
 * Robolectric tests for the camera classes. Every test starts from an activity and two shadow
 * cameras: id 0 faces back with sensor orientation 90, and id 1 faces front with 270. The
 * controller test opens the front camera, switches to the back one and releases it, checking what
 * its setup callback receives. Further tests cover the size selector, the countdown timer run on
 * the paused main looper, and folder size totals.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import app.camera.util.CameraConfig;
import app.camera.util.CountdownTimer;
import app.camera.util.FileSizeUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shadow camera data is registered again for each test, so that Camera.open(0) and the
        // controller's front-camera lookup find both cameras.
        addBackAndFrontCameras();
    }

    /** A back camera and a front one, as the shadow camera reports them. */
    public static void addBackAndFrontCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void controllerOpensTheFrontCameraAndHandsItOnConfigured() {
        final List<Object[]> setups = new ArrayList<>();
        // The callback records the camera, the orientation and the front flag and ignores the
        // fourth argument, so each camera setup adds one entry.
        CameraPreviewController controller = new CameraPreviewController(activity, new CameraSource(activity),
                (camera, orientation, isFront, flag) -> setups.add(new Object[]{camera, orientation, isFront}));
        // An error adds a null entry, so any error fails the size check that follows.
        controller.setErrorListener(() -> setups.add(null));
        controller.startPreview(1080, 1920);

        assertEquals(1, setups.size());
        assertSame(controller.camera, setups.get(0)[0]);
        assertEquals(true, setups.get(0)[2]);
        // The front sensor reports 270, but the callback is expected to get 90, a value derived
        // from it.
        assertEquals(90, setups.get(0)[1]);
        assertTrue(controller.isFrontCamera());
        // the shadow camera lists only 4:3 picture sizes, so setup falls back from 16:9 to 4:3
        Camera.Parameters parameters = controller.camera.getParameters();
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);
        assertTrue(CameraConfig.isRecording());

        // Switching reopens the back camera and runs the setup callback a second time, this time
        // with isFront false.
        controller.switchCamera(1080, 1920);
        assertFalse(controller.isFrontCamera());
        assertEquals(2, setups.size());
        assertEquals(false, setups.get(1)[2]);
        controller.release();
        // release() is expected to clear the camera field.
        assertNull(controller.camera);
    }

    private static Camera.Size size(Camera camera, int w, int h) {
        return camera.new Size(w, h);
    }

    @Test
    public void selectorPicksSizesByLimitAndRatio() {
        Camera camera = Camera.open(0);
        CameraParamSelector selector = CameraParamSelector.getInstance();
        List<Camera.Size> sizes = new ArrayList<>(Arrays.asList(size(camera, 1920, 1080),
                size(camera, 1280, 720), size(camera, 640, 480), size(camera, 320, 240)));

        // 1920x1080 also fits the 1.777 ratio but is over the 1280 limit, so 1280x720 is expected.
        Camera.Size preview = selector.choosePreviewSize(sizes, 1280, 0, 1080, 1920, 1.777f);
        assertEquals(1280, preview.width);
        // Only 640x480 and 320x240 fit 4:3, and with 300 as the bound 320x240 is expected.
        Camera.Size picture = selector.chooseBestPictureSize(sizes, 300, 1.333f);
        assertEquals(320, picture.width);
        // None of the sizes is 2:1, so no picture size is returned.
        assertNull(selector.chooseBestPictureSize(sizes, 300, 2.0f));
        assertEquals(640, selector.chooseVideoSize(sizes, 480, 1.333f).width);
        // A bound of 2000 is above every size, so the largest 16:9 size, 1920x1080, is expected.
        assertEquals(1920, selector.chooseVideoSize(sizes, 2000, 1.777f).width);
        camera.release();
    }

    @Test
    public void countdownTicksThenFinishes() {
        final List<String> events = new ArrayList<>();
        // 2500 ms in steps of 1000 ms is expected to give three ticks and then one finish.
        new CountdownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add("tick");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        }.start();
        // The main looper's clock is moved on 3 s, which is past the 2.5 s end, so every posted
        // tick and the finish run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("[tick, tick, tick, finish]", events.toString());
    }

    @Test
    public void fileSizeCountsFoldersInTheGivenUnit() throws Exception {
        File dir = Files.createTempDirectory("size").toFile();
        Files.write(new File(dir, "a").toPath(), new byte[2048]);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b").toPath(), new byte[1024]);
        // The size counts the subfolder as well: 2048 + 1024 = 3072 bytes, and with unit 2 that
        // gives 3072 / 1024 = 3.0, while unit 1 returns the plain byte count.
        assertEquals(3.0, FileSizeUtil.getFileSize(dir.getPath(), 2), 0.0);
        assertEquals(2048.0, FileSizeUtil.getFileSize(new File(dir, "a").getPath(), 1), 0.0);
    }
}
