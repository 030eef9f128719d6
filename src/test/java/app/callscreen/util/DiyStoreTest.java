package app.callscreen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mp4Trimmer, DiyBeanDao and ClickObserver as VideoEditorActivity and the gallery use them. */
@RunWith(RobolectricTestRunner.class)
public class DiyStoreTest {
    /** 20 s, 64x48, 10 frames a second with a keyframe every second, plus an AAC track. */
    static final File CLIP = new File("src/test/resources/diy/clip20s.mp4");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static double seconds(Track track) {
        // Duration is counted in timescale units. For example, 200000 units at a timescale of
        // 10000 is 20 s.
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    @Test
    public void trimKeepsTheVideoTrackFromKeyframeToKeyframe() throws Exception {
        File out = new File(folder.getRoot(), "made/cut.mp4");
        // 4 s is a keyframe; 9 s is not, so the end moves on to the keyframe at 10 s.
        Mp4Trimmer.trim(CLIP.getPath(), out.getPath(), 4, 9);

        Movie movie = MovieCreator.build(out.getPath());
        // The clip also has an AAC track, but the cut keeps only the video.
        assertEquals(1, movie.getTracks().size());
        Track track = movie.getTracks().get(0);
        assertEquals("vide", track.getHandler());
        // Both ends move out to keyframes (one a second), so the cut holds 4..9 s and at most a
        // second more on each side.
        double length = seconds(track);
        // 7.05 is the worst case of a one-second move at both ends, 7 s, plus 0.05 s of slack.
        assertTrue(String.valueOf(length), length >= 5.0 && length <= 7.05);
        // The cut starts on a keyframe.
        assertEquals(1, track.getSyncSamples()[0]);

        // An end of 0 runs the cut to the end of the track: 0..0 keeps all 20 s.
        File whole = new File(folder.getRoot(), "whole.mp4");
        Mp4Trimmer.trim(CLIP.getPath(), whole.getPath(), 0, 0);
        assertEquals(20.0, seconds(MovieCreator.build(whole.getPath()).getTracks().get(0)), 0.05);
    }

    private static int rowsFor(String path) {
        Cursor cursor = LitePal.findBySQL("select id from diybean where path = ?", path);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void daoSavesLooksUpAndDeletesByPath() {
        // The apostrophe and space in the path check that the lookup binds the path as a parameter
        // rather than pasting it into the SQL.
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/CALL_FLASH/it's mine.mp4";
        assertTrue(DiyBeanDao.saveByPath(path));
        assertEquals(1, rowsFor(path));

        assertTrue(DiyBeanDao.deleteByPath(path));
        assertEquals(0, rowsFor(path));
        // Deleting a path with no row returns false.
        assertFalse(DiyBeanDao.deleteByPath(path));
    }

    @Test
    public void clickObserverEmitsClicksUntilDisposed() {
        View view = new View(RuntimeEnvironment.getApplication());
        final List<View> clicks = new ArrayList<>();
        Disposable disposable = Observable.create(new ClickObserver(view)).subscribe(new Consumer<View>() {
            @Override
            public void accept(View v) {
                clicks.add(v);
            }
        });
        view.performClick();
        assertEquals(1, clicks.size());
        // Checks that the emitted view is the clicked instance itself.
        assertTrue(clicks.get(0) == view);

        // After disposal, clicks no longer reach the consumer.
        disposable.dispose();
        view.performClick();
        assertEquals(1, clicks.size());
    }
}
