/*
 * Drives the photo selector template through a subclass that names its editor and home screens,
 * over a media store that TestMedia fills with three DCIM pictures in two albums. Three paths lead
 * into the editor: a grid pick, a camera capture result and a gallery result. Each leaves the
 * picture in BitmapHolder and starts the editor with the picture's height-to-width ratio and an
 * album flag. Other tests cover a camera that cannot start, a gallery result without a picture,
 * the storage permission request and the back button.
 */
package meltavik.best.libfacestickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.File;
import java.util.Map;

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
import org.robolectric.util.ReflectionHelpers;

import photo.lib.core.media.TestMedia;
import sticker.camera.app.storage.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorTest {

    /** The app's side of the template, as a library caller writes it. */
    public static class Picker extends TemplateStickerCameraPhotoSelectorActivity {
        @Override
        public Class getEditorClass() {
            return Editor.class;
        }

        @Override
        public Class getHomeActivityClass() {
            return Home.class;
        }
    }

    public static class Editor extends TemplateStickerPreviewActivity {
    }

    public static class Home extends Activity {
    }

    private Application app;
    /**
     * The 300 × 600 blue picture, which gallery results hand back; its height-to-width ratio of 2
     * is what the editor receives.
     */
    private File tall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted by default; the permission test denies read again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so each test sees only its own handover, not one left by an earlier test.
        BitmapHolder.bitmap = null;
        // the provider keeps each test's external storage root from its first use
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        TestMedia.install();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The tall blue picture is added to Camera last, making it that album's newest picture and
        // its cover.
        TestMedia.addPicture(dcim, "11", "Screenshots", 200, 200, Color.GREEN);
        TestMedia.addPicture(dcim, "22", "Camera", 400, 300, Color.RED);
        tall = TestMedia.addPicture(dcim, "22", "Camera", 300, 600, Color.BLUE);
    }

    /**
     * Idles after setup so album loading posted during start-up has been delivered.
     */
    private Picker launch() {
        Picker picker = Robolectric.buildActivity(Picker.class).setup().get();
        shadowOf(picker.getMainLooper()).idle();
        return picker;
    }

    /**
     * Returns the bitmap behind a BitmapDrawable, or null while the view shows nothing or another
     * kind of drawable.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Checks the request code and also drains the same start from the plain started list, so a
     * later getNextStartedActivity sees only what comes after.
     */
    private static Intent startedForResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).getNextStartedActivity();
        return started.intent;
    }

    /** JPEG colours come back within a few steps. */
    static void assertColor(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /**
     * The ratio is height over width: 600 / 300 = 2 for the tall picture, and 300 / 400 = 0.75 for
     * a 400 × 300 capture.
     */
    private static void assertEditorOpened(Activity picker, float ratio) {
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        assertEquals(ratio, editor.getFloatExtra("pic_ratio", 0), 0.001f);
        assertTrue(editor.getBooleanExtra("isFromAblum", false));
        // The selector finishes itself once it has handed the picture over.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void listsAlbumsThenPicksAPhotoFromTheGridIntoTheEditor() {
        Picker picker = launch();
        ListView albums = picker.findViewById(R.id.bucket_list);
        // Camera is listed first with 2 pictures and Screenshots second with 1.
        assertEquals(2, albums.getChildCount());
        View camera = albums.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.title)).getText().toString());
        assertEquals("(2)", ((TextView) camera.findViewById(R.id.info)).getText().toString());
        assertEquals("(1)", ((TextView) albums.getChildAt(1).findViewById(R.id.info)).getText().toString());
        // the cover is the album's newest picture
        TestMedia.waitFor(() -> shown((ImageView) camera.findViewById(R.id.img)) != null);
        assertColor(Color.BLUE, shown((ImageView) camera.findViewById(R.id.img)).getPixel(5, 5));

        // Opening an album fills the grid and puts the album name in the title.
        albums.performItemClick(camera, 0, albums.getItemIdAtPosition(0));
        shadowOf(picker.getMainLooper()).idle();
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.selector_title)).getText().toString());
        GridView grid = picker.findViewById(R.id.gridView);
        assertEquals(2, grid.getChildCount());
        TestMedia.waitFor(() -> shown((ImageView) grid.getChildAt(1).findViewById(R.id.imgView)) != null);
        // Child 1 is the red 400 × 300 picture, so child 0 is the tall blue one, which the width
        // and ratio checks after the pick confirm.
        assertColor(Color.RED, shown((ImageView) grid.getChildAt(1).findViewById(R.id.imgView)).getPixel(5, 5));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEditorOpened(picker, 2f);
        Bitmap picked = BitmapHolder.bitmap;
        // Width 300 and ratio 2 match the 300 × 600 picture at grid position 0.
        assertEquals(300, picked.getWidth());

        // the editor shows the very bitmap the selector handed over
        Intent intent = new Intent(app, Editor.class).putExtra("pic_ratio", 2f).putExtra("isFromAblum", true);
        // The editor gets the extras the selector sends, and the library theme is set before
        // setup.
        ActivityController<Editor> editor = Robolectric.buildActivity(Editor.class, intent);
        editor.get().setTheme(R.style.sticker_AppTheme);
        ImageView preview = editor.setup().get().findViewById(R.id.img_preview);
        // The == check asks for the very same object, not merely equal pixels.
        TestMedia.waitFor(() -> shown(preview) == picked);
    }

    @Test
    public void cameraAndGalleryResultsOpenTheEditorLikeAPick() throws Exception {
        Picker picker = launch();
        picker.findViewById(R.id.camera_container).performClick();
        Intent camera = startedForResult(picker, 2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app is given a writable uri for the capture file and writes it
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        assertEquals("capture.jpg", output.getLastPathSegment());
        // The capture file sits under .tmpb on external storage, where the capture uri points, and
        // the test writes it before delivering RESULT_OK.
        TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg"), 400, 300, Color.YELLOW);
        // The result intent is empty: the selector reads the capture file it chose rather than
        // returned data.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEditorOpened(picker, 0.75f);
        assertColor(Color.YELLOW, BitmapHolder.bitmap.getPixel(1, 1));

        picker = launch();
        picker.findViewById(R.id.gallery_container).performClick();
        Intent gallery = startedForResult(picker, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery request targets external images in the media store.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // The picked file's uri comes back as the result data.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tall)));
        assertEditorOpened(picker, 2f);
        assertColor(Color.BLUE, BitmapHolder.bitmap.getPixel(1, 1));
    }

    @Test
    public void aCameraThatCannotStartSaysSoAndAGalleryResultWithoutPictureIsIgnored() {
        Picker picker = launch();
        // checkActivities(true) makes a start with no matching activity fail, so the camera cannot
        // start; it is switched off again before the gallery step.
        shadowOf(app).checkActivities(true);
        picker.findViewById(R.id.camera_container).performClick();
        assertEquals(app.getString(R.string.take_pic_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        shadowOf(app).checkActivities(false);
        // Reset so the null toast check below sees only the gallery step.
        ShadowToast.reset();

        picker.findViewById(R.id.gallery_container).performClick();
        Intent gallery = startedForResult(picker, 1);
        // An empty RESULT_OK intent carries no picture, so nothing happens and no toast is shown.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());

        // a gallery that returns the picture in its extras only
        picker.findViewById(R.id.gallery_container).performClick();
        gallery = startedForResult(picker, 1);
        // The uri comes in EXTRA_STREAM while the data field stays empty.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tall)));
        assertEditorOpened(picker, 2f);
    }

    @Test
    public void albumsWaitForTheStoragePermissionAndBackGoesHome() {
        // With read denied, the selector has to ask first, and the album list stays empty until
        // the grant.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Picker picker = launch();
        ListView albums = picker.findViewById(R.id.bucket_list);
        assertEquals(0, albums.getAdapter().getCount());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 3 with a granted result loads the albums straight away.
        picker.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, albums.getAdapter().getCount());

        picker.findViewById(R.id.back_container).performClick();
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Back starts Home with "shared" set to true and finishes the selector.
        assertTrue(home.getBooleanExtra("shared", false));
        assertTrue(picker.isFinishing());
    }
}
