/*
 * Drives the sticker preview activity under Robolectric and checks what its save, share, edit and
 * back buttons do for a still picture and for a video. Before each test, setUp places a fresh
 * 300x400 magenta bitmap in the static BitmapHolder slot and installs TestMedia. Each test then
 * builds a Preview subclass whose hooks name empty home, camera and share activities and which
 * counts onSaveComplete calls. The showPicture helper polls until the image view holds that exact
 * bitmap, and awaitStarted polls for started activities, instead of asserting right after setup.
 * Assertions then read started intents, toasts, broadcasts, files under DCIM and whether the
 * bitmap was recycled.
 */
package meltavik.best.libfacestickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import app.callscreen.util.ScreenUtils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import photo.lib.core.media.TestMedia;
import sticker.camera.app.storage.BitmapHolder;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the saved JPEG can be decoded and the
 * picture's recycled state is real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPreviewTest {

    /** The app's side of the template, as a library caller writes it. */
    public static class Preview extends TemplateStickerPreviewActivity {
        /**
         * Counts onSaveComplete calls; every save path tested here expects exactly one.
         */
        int saves;

        /**
         * The three class hooks return the empty activities below, so tests can match each started
         * intent by its component class name.
         */
        @Override
        public Class getHomeActivityClass() {
            return Home.class;
        }

        @Override
        public Class getCameraActivityClass() {
            return Camera.class;
        }

        @Override
        public Class getShareActivityClass() {
            return Share.class;
        }

        @Override
        public void onSaveComplete() {
            saves++;
        }
    }

    public static class Home extends Activity {
    }

    public static class Camera extends Activity {
    }

    public static class Share extends Activity {
    }

    /**
     * No hook returns this class; it reaches the activity only by name, through the
     * ShareVideoActivity extra.
     */
    public static class ShareVideo extends Activity {
    }

    private Application app;
    private Bitmap picture;

    /**
     * Runs before every test, so each one starts with an unrecycled bitmap even though some tests
     * recycle theirs.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // No intent extra carries the picture, yet showPicture expects the image view to show this
        // very object, so the activity takes it from this static slot.
        BitmapHolder.bitmap = picture;
        TestMedia.install();
    }

    /**
     * Points the caller's extras at Preview and applies the library theme before setup, because
     * setup runs onCreate, where the layout is inflated with the current theme.
     */
    private ActivityController<Preview> build(Intent extras) {
        ActivityController<Preview> controller = Robolectric.buildActivity(Preview.class, extras.setClass(app, Preview.class));
        controller.get().setTheme(R.style.sticker_AppTheme);
        return controller.setup();
    }

    private ActivityController<Preview> showPicture() {
        ActivityController<Preview> controller = build(new Intent().putExtra("pic_ratio", 4f / 3));
        ImageView image = controller.get().findViewById(R.id.img_preview);
        // Compares by identity, so it passes only once the held bitmap itself is on screen, not a
        // copy.
        TestMedia.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() == picture);
        return controller;
    }

    /**
     * The one-element array lets the lambda keep the intent it pulled, since
     * getNextStartedActivity removes it from the shadow's queue.
     */
    private static Intent awaitStarted(Activity activity, Class<?> target) {
        Intent[] started = new Intent[1];
        TestMedia.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(target.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void saveWritesTheJpegToDcimSaysSoAndGoesHome() throws Exception {
        Preview preview = showPicture().get();
        preview.findViewById(R.id.img_save).performClick();
        awaitStarted(preview, Home.class);
        assertEquals(app.getString(R.string.preview_save_done), ShadowToast.getTextOfLatestToast());
        assertEquals(1, preview.saves);
        assertTrue(preview.isFinishing());
        // Expects exactly one file in DCIM, so nothing else may write there during this test.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the header, giving the MIME type and size without pixels; a
        // width of 300 matches the source bitmap, so the picture was saved unscaled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(300, options.outWidth);
    }

    @Test
    public void shareSavesThenOpensTheShareScreenWithThePicture() {
        Preview preview = showPicture().get();
        preview.findViewById(R.id.ly_share).performClick();
        Intent share = awaitStarted(preview, Share.class);
        // The share screen gets the file path, a content URI string and the picture width as three
        // separate extras.
        String path = share.getStringExtra("keyShareBmpPath");
        assertTrue(new File(path).isFile());
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));
        assertEquals("content", Uri.parse(share.getStringExtra("keyShareBmp")).getScheme());
        assertEquals(300, share.getIntExtra("shareBmpWidth", 0));
    }

    @Test
    public void editSavesThenOpensTheCameraWithThePicture() {
        Preview preview = showPicture().get();
        preview.findViewById(R.id.img_editor).performClick();
        // The editor button turns disabled right at the click, while the save is still running and
        // before the camera starts.
        assertTrue(!preview.findViewById(R.id.img_editor).isEnabled());
        Intent camera = awaitStarted(preview, Camera.class);
        assertTrue(camera.getBooleanExtra("isFromCameraPreview", false));
        Uri uri = camera.getParcelableExtra("SelectPicturePath");
        assertEquals("content", uri.getScheme());
    }

    @Test
    public void aVideoIsPlayedScannedAndSharedByName() throws Exception {
        File video = new File(app.getFilesDir(), "clip.mp4");
        // The file only needs to exist; the test never plays its bytes.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        Preview preview = build(new Intent().putExtra("videopath", video.getPath()).putExtra("videoradio", 0)
                .putExtra("ShareVideoActivity", ShareVideo.class.getName())).get();
        assertEquals(View.GONE, preview.findViewById(R.id.img_editor).getVisibility());
        VideoView player = preview.findViewById(R.id.vv_main_vedio);
        // With videoradio 0 the player is 3/4 of the screen height less 50dp tall and 9/16 of that
        // wide; for example, an 800px screen at density 1 gives (800-50)*3/4 = 562 and 562*9/16 =
        // 316.
        int videoHeight = (ScreenUtils.getScreenHeight(app) - ScreenUtils.dpToPx(app, 50)) * 3 / 4;
        assertEquals(videoHeight, player.getLayoutParams().height);
        assertEquals(videoHeight * 9 / 16, player.getLayoutParams().width);
        TestMedia.waitFor(() -> video.getPath().equals(shadowOf(player).getVideoPath()));

        preview.findViewById(R.id.ly_share).performClick();
        // The video share screen is started for a result with request code 272 and gets the video
        // path under "uri".
        ShadowActivity.IntentForResult share = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(272, share.requestCode);
        assertEquals(ShareVideo.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(video.getPath(), share.intent.getStringExtra("uri"));
        // startActivityForResult is also recorded in the plain started queue, so this drains it;
        // otherwise awaitStarted below would find the share intent instead of Home.
        shadowOf(preview).getNextStartedActivity();
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());

        preview.findViewById(R.id.img_save).performClick();
        awaitStarted(preview, Home.class);
        // Saving a video sends a second scan broadcast for the file, so the count goes from one to
        // two.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        assertEquals(1, preview.saves);
    }

    @Test
    public void aVideoWithoutAShareScreenIsStillScannedAndShareOpensNothing() throws Exception {
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // Without a ShareVideoActivity extra there is no screen to share to, yet opening the video
        // still sends the scan broadcast.
        Preview preview = build(new Intent().putExtra("videopath", video.getPath())).get();
        preview.findViewById(R.id.ly_share).performClick();
        assertNull(shadowOf(preview).getNextStartedActivityForResult());
        assertEquals(Uri.fromFile(video), shadowOf(app).getBroadcastIntents().get(0).getData());
    }

    @Test
    public void aFailedSaveTakesThePictureOffTheScreenBeforeRecyclingIt() throws Exception {
        // a file where the DCIM folder should be, so the save fails
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.delete();
        // A one-byte file in place of the directory makes any write under DCIM fail.
        Files.write(dcim.toPath(), new byte[1]);
        Preview preview = showPicture().get();
        preview.findViewById(R.id.img_save).performClick();
        // After the failure path recycles the bitmap, the image view's drawable must hold no
        // bitmap, so a recycled bitmap is not left on screen.
        TestMedia.waitFor(picture::isRecycled);
        assertNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.img_preview)).getDrawable()).getBitmap());
    }

    @Test
    public void leavingWhileTheEditorSaveRunsKeepsThePictureForIt() {
        ActivityController<Preview> controller = showPicture();
        controller.get().findViewById(R.id.img_editor).performClick();
        // Destroying the activity while the editor save still runs must leave the picture
        // unrecycled; compare the back test, where destroy does recycle it.
        controller.pause().stop().destroy();
        assertFalse(picture.isRecycled());
    }

    @Test
    public void thePictureBoxFollowsThePictureRatio() {
        int width = ScreenUtils.getScreenWidth(app);
        int height = ScreenUtils.getScreenHeight(app);
        // A ratio of 1.8 fills the whole screen, 1.4 gets a width by width*4/3 box at the top, and
        // 1 gets a square centred in the height left after 130dp; for example, 480x800 at density
        // 1 gives a top margin of (800-480-130)/2 = 95.
        assertBox(build(new Intent().putExtra("pic_ratio", 1.8f)).get(), width, height, 0);
        assertBox(build(new Intent().putExtra("pic_ratio", 1.4f)).get(), width, width * 4 / 3, 0);
        assertBox(build(new Intent().putExtra("pic_ratio", 1f)).get(), width, width,
                (height - width - ScreenUtils.dpToPx(app, 130)) / 2);
        // album pictures narrower than 1.7 get a 4:3 box
        assertBox(build(new Intent().putExtra("pic_ratio", 1f).putExtra("isFromAblum", true)).get(), width, width * 4 / 3, 0);
        // The path need not exist because only the layout size is read; with videoradio 1 the
        // width is 3/4 of the height instead of 9/16.
        VideoView player = build(new Intent().putExtra("videopath", "/none.mp4").putExtra("videoradio", 1)).get()
                .findViewById(R.id.vv_main_vedio);
        assertEquals(player.getLayoutParams().height * 3 / 4, player.getLayoutParams().width);
    }

    /**
     * The cast to FrameLayout.LayoutParams only holds while the preview image sits directly in a
     * FrameLayout.
     */
    private static void assertBox(Activity preview, int width, int height, int topMargin) {
        ViewGroup.LayoutParams params = preview.findViewById(R.id.img_preview).getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(topMargin, ((FrameLayout.LayoutParams) params).topMargin);
    }

    @Test
    public void backBeforeSavingGoesHomeAndThePictureIsRecycled() {
        ActivityController<Preview> controller = showPicture();
        Preview preview = controller.get();
        preview.findViewById(R.id.ly_back).performClick();
        awaitStarted(preview, Home.class);
        assertTrue(preview.isFinishing());
        // After back, the activity is finishing but the bitmap stays in BitmapHolder; only destroy
        // recycles it and clears the slot.
        assertSame(picture, BitmapHolder.bitmap);
        controller.pause().stop().destroy();
        assertTrue(picture.isRecycled());
        assertEquals(null, BitmapHolder.bitmap);
    }

    @Test
    public void thePicScreenShowsItsLayout() {
        // Builds the picture activity with no extras and no theme call, and checks only that setup
        // completes with a content root.
        ActivityController<TemplateStickerPicActivity> controller = Robolectric.buildActivity(TemplateStickerPicActivity.class);
        assertNotNull(controller.setup().get().findViewById(android.R.id.content));
    }
}
