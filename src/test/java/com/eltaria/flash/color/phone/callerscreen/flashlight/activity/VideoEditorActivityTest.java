/*
 * Drives the video trimming screen under Robolectric with a 20 s clip whose duration and twelve
 * frames are registered with the shadowed metadata retriever. setUp copies the clip into the app's
 * files, registers that metadata, opens the editor with the clip as an ItemInfo extra and pumps
 * the main looper until the left drag handle is visible, so each test starts from a loaded editor.
 * tearDown runs the lifecycle down and clears the shadow's registrations. The tests cover the
 * frame strip, the player settings and the range limits, the save path through to the preview
 * screen, a double tap on apply, and an intent with no video.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callscreen.util.ItemInfo;
import app.callscreen.util.ThemeItem;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.view.RangeSeekBar;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {
    /**
     * The twelve ImageViews of the frame strip; the first test expects a bitmap drawable in each
     * one.
     */
    private static final int[] FRAMES = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6,
            R.id.img_7, R.id.img_8, R.id.img_9, R.id.img_10, R.id.img_11, R.id.img_12};
    private String path;
    private ActivityController<VideoEditorActivity> controller;
    private VideoEditorActivity activity;

    /** Copies the 20 s test clip onto the device and tells the retriever what the system reads from it. */
    @Before
    public void setUp() throws Exception {
        // The copy goes under the app's files dir so the editor gets a real, readable path;
        // REPLACE_EXISTING lets a later test overwrite the copy made before it.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/clip20s.mp4");
        clip.getParentFile().mkdirs();
        Files.copy(new File("src/test/resources/diy/clip20s.mp4").toPath(), clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        path = clip.getPath();
        // The duration is registered in ms as a string, the form MediaMetadataRetriever returns
        // for METADATA_KEY_DURATION.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        // The strip asks for 12 frames, 20000 ms * 1000 / 12 us apart.
        for (int i = 0; i < 12; i++) {
            Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            // Each frame gets its own red level, i*20 in the red byte, so frame 0 is black and
            // frame 11 has red 220.
            frame.eraseColor(0xFF000000 | (i * 20) << 16);
            // The frame time is i * 1666666 us, the integer result of 20000000 / 12; for example i
            // = 3 is registered at 4999998 us.
            ShadowMediaMetadataRetriever.addFrame(path, i * (20000L * 1000 / 12), frame);
        }
        ItemInfo video = new ItemInfo();
        video.setPath(path);
        video.setDuration(20000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class);
        // The clip is passed under the "video" key; the last test leaves this extra out.
        intent.putExtra("video", video);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out and have the sizes drag() relies on.
        controller = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        activity = controller.get();
        // The frames are read on a worker thread; the range is set once they are in.
        for (int i = 0; i < 300 && activity.findViewById(R.id.left_drag).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        // The activity is taken down in lifecycle order, then the retriever shadow is cleared so
        // the next setUp registers its metadata and frames afresh.
        controller.pause().stop().destroy();
        ShadowMediaMetadataRetriever.reset();
    }

    /**
     * Reads the editor's private long fields by reflection; endPos 20000 and startPos 5000 give a
     * 15000 ms range.
     */
    private long range() {
        return (long) ReflectionHelpers.getField(activity, "endPos") - (long) ReflectionHelpers.getField(activity, "startPos");
    }

    /** Drags from the middle of the handle to x in steps of 2 px, as a finger would. */
    private void drag(RangeSeekBar bar, View handle, int x) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float from = handle.getLeft() + handle.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // When x equals the start point the step is -2 and the loop condition fails at once, so
        // only the down and up events are sent.
        int step = x > from ? 2 : -2;
        for (float at = from + step; step > 0 ? at <= x : at >= x; at += step) {
            bar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTwelveFramesPlaysMutedInALoopAndKeepsTheRangeBetween3And15Seconds() {
        for (int id : FRAMES) {
            ImageView frame = activity.findViewById(id);
            assertTrue(frame.getDrawable() instanceof BitmapDrawable);
        }
        // Both labels end in a space. The cut label starts at the 15 s maximum because the clip is
        // longer than that, and the end label shows the full 20 s.
        assertEquals("00:15 ", ((TextView) activity.findViewById(R.id.cut_time)).getText().toString());
        assertEquals("00:20 ", ((TextView) activity.findViewById(R.id.video_end_time)).getText().toString());

        ExoPlayer player = (ExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        assertNotNull(player);
        // The player must be exactly muted, which is why the delta is 0.
        assertEquals(0f, player.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
        // The media item is the path of the copied file parsed as a Uri.
        assertEquals(Uri.parse(path), player.getCurrentMediaItem().localConfiguration.uri);

        RangeSeekBar bar = activity.findViewById(R.id.range_seek_bar);
        View left = activity.findViewById(R.id.left_drag);
        View right = activity.findViewById(R.id.right_drag);
        // Pulling the right handle to the end slides the whole 15 s range along.
        drag(bar, right, bar.getWidth() - 1);
        // A 200 ms delta absorbs the rounding from pixels to time. A range of 15000 with endPos at
        // 20000 means startPos has moved to about 5000.
        assertEquals(15000, range(), 200);
        assertEquals(20000, (long) ReflectionHelpers.getField(activity, "endPos"), 200);

        // Pushing the left handle onto the right one stops at 3 s.
        drag(bar, left, right.getLeft());
        // 3000 ms is the smallest range the bar allows.
        assertEquals(3000, range(), 200);
    }

    @Test
    public void saveTrimsTheRangeRecordsItAndOpensThePreviewOfTheNewTheme() throws Exception {
        activity.findViewById(R.id.apply).performClick();
        // Waits up to 500 rounds of 10 ms, about 5 s, for the trim to finish and the editor to
        // close itself.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ThemePreviewActivity.class.getName(), started.getComponent().getClassName());
        ThemeItem theme = (ThemeItem) started.getSerializableExtra("theme");
        // The theme's private type field, read by reflection, is expected to be 3 for a trimmed
        // video.
        assertEquals(3, (int) ReflectionHelpers.getField(theme, "type"));

        File saved = new File(theme.getPath());
        // The trimmed file is written to CALL_FLASH at the root of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CALL_FLASH"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4"));
        // mp4parser reads the saved file back; the test expects exactly one track with the video
        // handler "vide".
        Movie movie = MovieCreator.build(saved.getPath());
        assertEquals(1, movie.getTracks().size());
        Track track = movie.getTracks().get(0);
        assertEquals("vide", track.getHandler());
        // Duration in timescale units divided by the timescale gives seconds, for example 1440000
        // / 90000 = 16.0, which is inside the 15.0 to 16.05 window.
        double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
        // 0..15 s, the end moved out to a keyframe.
        assertTrue(String.valueOf(seconds), seconds >= 15.0 && seconds <= 16.05);

        // A raw LitePal query on the diybean table must find exactly one row for the saved path.
        Cursor row = LitePal.findBySQL("select id from diybean where path = ?", saved.getPath());
        assertEquals(1, row.getCount());
        row.close();
    }

    @Test
    public void aDoubleTapOnApplyTrimsOnce() throws Exception {
        // Both clicks' work is routed through the Rx computation scheduler onto this one thread,
        // so the work runs one item at a time and awaitTermination can wait for all of it.
        ExecutorService trims = Executors.newSingleThreadExecutor();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.from(trims));
        try {
            activity.findViewById(R.id.apply).performClick();
            // The short gap lets the second click arrive while the first trim can still be
            // running.
            Thread.sleep(20);
            activity.findViewById(R.id.apply).performClick();
        } finally {
            // The handler is reset in finally, so it cannot carry over into other tests even when
            // a click throws.
            RxJavaPlugins.reset();
        }
        trims.shutdown();
        // shutdown accepts no new work; the test waits up to 20 s for the queued trims.
        assertTrue(trims.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The first started activity must be there and the queue must then be empty, so only one
        // preview was opened.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAVideoTheEditorClosesAtOnce() {
        // Android starts no activity that finished in onCreate, so onStart is not called here.
        ActivityController<VideoEditorActivity> empty = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)).create();
        assertTrue(empty.get().isFinishing());
        // Destroying the controller releases the activity that was only created.
        empty.destroy();
    }
}
