/*
 * Checks the video preview activity under Robolectric. It plays the file named by the videopath
 * extra on a looping player. Save sends a media-scan broadcast for the file and moves to the
 * target screen; share starts the screen named by an extra for a result; back returns to the
 * target. The Preview subclass fills the only hook, getTargetActivity, with the sticker camera
 * activity, so save and back are matched against that class name. The open helpers build the
 * intent and run full setup, and let a test choose which extra key carries the share screen's
 * class name.
 */
package meltavik.best.libfacestickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {

    /** The screen as a camera app names its target (the hook the base leaves to subclasses). */
    public static class Preview extends TemplateVideoPreviewActivity {
        @Override
        public Class getTargetActivity() {
            return TemplateStickerCameraActivity.class;
        }
    }

    /**
     * Defaults to the ShareVideoActivity key, the one the activity acts on; the ShareActivity key
     * leaves share doing nothing.
     */
    private static Preview open(String path) {
        return open(path, "ShareVideoActivity");
    }

    private static Preview open(String path, String shareExtra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview.class);
        intent.putExtra("videopath", path);
        intent.putExtra("videoradio", 0);
        // The share screen's class name goes in as a string, under whichever key the caller gave.
        intent.putExtra(shareExtra, TemplateStickerPreviewActivity.class.getName());
        return Robolectric.buildActivity(Preview.class, intent).setup().get();
    }

    @Test
    public void theVideoLoopsAndSaveScansItThenGoesToTheTarget() throws Exception {
        File video = Files.createTempFile("clip", ".mp4").toFile();
        Preview preview = open(video.getPath());
        // A real-time sleep followed by idling the main looper gives delayed setup work time to
        // hand the path to the video view before it is read.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        VideoView videoView = preview.findViewById(R.id.vv_main_vedio);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        // Registers a 1000 ms clip with no preparation delay for this path, so the shadow
        // MediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // Hands this player to the prepared listener the activity set on the VideoView; that
        // listener must turn on looping and start playback.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        preview.findViewById(R.id.img_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(preview.getApplication()).getBroadcastIntents();
        // Reads the newest broadcast, the one the save click sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
        assertEquals(TemplateStickerCameraActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void shareStartsTheNamedScreenAndItsResultClosesThisOne() throws Exception {
        File video = Files.createTempFile("clip", ".mp4").toFile();
        Preview preview = open(video.getPath());
        preview.findViewById(R.id.ly_share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(TemplateStickerPreviewActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getPath(), share.getStringExtra("uri"));
        // A result with code 273 and no data finishes this preview.
        shadowOf(preview).receiveResult(share, 273, null);
        assertTrue(preview.isFinishing());

        // A fresh activity is used for back, since the first one is already finishing.
        Preview other = open(video.getPath());
        other.findViewById(R.id.ly_back).performClick();
        assertEquals(TemplateStickerCameraActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void withoutAVideoShareScreenShareOpensNothing() throws Exception {
        File video = Files.createTempFile("clip", ".mp4").toFile();
        // Under ShareActivity rather than ShareVideoActivity, the class name is ignored, so share
        // starts nothing and the screen stays open.
        Preview preview = open(video.getPath(), "ShareActivity");
        preview.findViewById(R.id.ly_share).performClick();
        assertNull(shadowOf(preview).getNextStartedActivityForResult());
        assertFalse(preview.isFinishing());
    }
}
