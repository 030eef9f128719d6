/*
 * Robolectric tests of a photo selector grid. setUp grants storage read access, installs test
 * media and writes three coloured pictures into one album, "Trip". Both tests open that album from
 * the bucket list and tap grid cells, idling the main looper after each action so posted work
 * runs. Multi-pick mode keeps per-path counts in the shared SelectionTracker singleton and stops
 * at nine picks with a toast. Single-pick mode passes every tap through without counting.
 */
package org.cyvirix.lib.sysphotoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import photo.lib.core.media.TestMedia;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridTest {

    /** A selector that collects its picks, as a collage screen would. */
    public static class Collector extends SinglePhotoSelectorActivity {
        final List<Uri> picked = new ArrayList<>();

        @Override
        public void onPhotoPicked(Uri uri) {
            picked.add(uri);
        }
    }

    private final List<File> pictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestMedia.install();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // Inserting at the front reverses creation order, so pictures.get(0) is the last
            // picture written, the one the tests expect at grid position 0.
            pictures.add(0, TestMedia.addPicture(dir, "5", "Trip", 120, 90, color));
        }
    }

    private GridView openAlbum(Collector collector) {
        ListView albums = collector.findViewById(R.id.bucket_list);
        // Clicking the first album loads its pictures into the grid; the looper idle lets that
        // load finish before the grid is read.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        shadowOf(collector.getMainLooper()).idle();
        return collector.findViewById(R.id.gridView);
    }

    private static void tap(GridView grid, int position, int times) {
        for (int i = 0; i < times; i++) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            shadowOf(grid.getContext().getMainLooper()).idle();
        }
    }

    @Test
    public void multiPickStopsAtNinePicksAndCountsEachPath() {
        Collector collector = Robolectric.buildActivity(Collector.class).setup().get();
        GridView grid = openAlbum(collector);
        assertEquals(3, grid.getChildCount());
        // 4 + 3 + 2 taps make exactly nine picks, which is the limit.
        tap(grid, 0, 4);
        tap(grid, 1, 3);
        tap(grid, 2, 2);
        assertEquals(9, collector.picked.size());
        assertEquals(Uri.fromFile(pictures.get(0)), collector.picked.get(0));
        SelectionTracker tracker = SelectionTracker.getInstance();
        // The tracker counts repeat picks of the same path, not only distinct files.
        assertEquals(4, tracker.getCount(pictures.get(0).getPath()));
        assertEquals(2, tracker.getCount(pictures.get(2).getPath()));
        View first = grid.getChildAt(0);
        // The first cell shows its count of 4 in a visible corner badge.
        assertEquals("4", ((TextView) first.findViewById(R.id.txt_select_number)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ly_corner).getVisibility());

        // A tenth tap is refused with the limit toast; neither the pick list nor that path's count
        // grows.
        tap(grid, 2, 1);
        assertEquals(collector.getString(R.string.selector_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(9, collector.picked.size());
        assertEquals(2, tracker.getCount(pictures.get(2).getPath()));

        // picking starts over once the selector refreshes
        collector.refresh();
        assertFalse(tracker.contains(pictures.get(0).getPath()));
        // After the refresh, the tracker holds no paths and allows more picks.
        assertTrue(tracker.canSelectMore());
    }

    @Test
    public void singlePickModeHasNoTallyAndNoLimit() {
        Collector collector = Robolectric.buildActivity(Collector.class).setup().get();
        // Passing true switches the selector to single-pick mode before the album is opened.
        collector.setSelectorOption(true);
        GridView grid = openAlbum(collector);
        // Ten taps on one cell all go through, since single-pick mode has no nine-pick limit.
        tap(grid, 1, 10);
        assertEquals(10, collector.picked.size());
        assertEquals(Uri.fromFile(pictures.get(1)), collector.picked.get(9));
        // In single-pick mode the tracker records nothing and the corner badge stays hidden.
        assertFalse(SelectionTracker.getInstance().contains(pictures.get(1).getPath()));
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.ly_corner).getVisibility());
    }
}
