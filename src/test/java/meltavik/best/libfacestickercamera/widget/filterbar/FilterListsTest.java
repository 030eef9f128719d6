/*
 * Robolectric tests of how liking a filter reorders the filter bar's list and the filter picker's
 * list, and how the like is kept in preferences. The first test selects a row, presses the like
 * button and expects the liked filter to lead both the bar and a picker built afterwards; a second
 * press clears it again. The second test seeds a stored like list with a name that is not a filter
 * and expects that name to be skipped. The third test checks that adapter like and selection
 * updates reach only the recycled row now bound to that position.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.callscreen.util.PrefUtils;
import app.filter.adapter.FilterListAdapter;
import imagelib.core.camera.filter.FilterRes;

@RunWith(RobolectricTestRunner.class)
public class FilterListsTest {

    /**
     * An exact 4000 by 300 measure and layout pass makes the RecyclerView create its child rows,
     * so getChildAt returns something; until it runs the list has no children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4000, 300);
    }

    /**
     * The child index equals the adapter position only while the list is unscrolled, which holds
     * in these tests.
     */
    private static String name(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.text_name)).getText().toString();
    }

    @Test
    public void aLikedFilterMovesToTheFrontOfBothListsAndIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterBarView bar = new FilterBarView(activity, 200);
        RecyclerView list = bar.findViewById(R.id.recycler_view);
        // All 22 filters are present before any like.
        assertEquals(22, list.getAdapter().getItemCount());
        layout(bar);
        assertEquals("Original", name(list, 0));
        assertEquals("Audrey", name(list, 3));

        // Clicking the row selects that filter, and the like button then acts on the current
        // selection, so the order of these two clicks matters.
        list.getChildAt(3).findViewById(R.id.ly_mian).performClick();
        bar.findViewById(R.id.ly_camera_filter_like).performClick();
        // Both the per-filter like flag and the stored list of liked names are written.
        assertEquals("like", PrefUtils.getString(activity, "camera_filterbar_icon_like", "Audrey"));
        assertEquals("Audrey", PrefUtils.getString(activity, "setting", "filter_like"));
        // A fresh layout pass is needed so the children reflect the reordered data before their
        // names are read.
        layout(bar);
        assertEquals("Audrey", name(list, 0));
        assertEquals("Original", name(list, 1));
        // The count stays at 22, so the liked filter was moved to the front and not added a second
        // time.
        assertEquals(22, list.getAdapter().getItemCount());

        // The picker is built after the like and reads the stored list, so the liked filter is
        // expected at position 0.
        ViewSelectorFilter picker = new ViewSelectorFilter(activity, null);
        assertEquals(22, picker.getFilterAdapter().getCount());
        assertEquals("Audrey", ((FilterRes) picker.getFilterAdapter().getItem(0)).getName());
        View first = picker.getFilterAdapter().getView(0, null, picker);
        ImageView like = first.findViewById(R.id.img_like);
        assertEquals(View.VISIBLE, like.getVisibility());
        assertNotNull(like.getDrawable());

        // liking it again takes it back out of the picker's list
        bar.findViewById(R.id.ly_camera_filter_like).performClick();
        // A second press flips the flag back, and with one name liked the stored list becomes an
        // empty string.
        assertEquals("unlike", PrefUtils.getString(activity, "camera_filterbar_icon_like", "Audrey"));
        assertEquals("", PrefUtils.getString(activity, "setting", "filter_like"));
    }

    @Test
    public void aStoredLikeNoLongerInTheListIsPassedOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored list is comma separated. "Gone" is not a filter name, so the count must still
        // be 22 with no extra or empty slot.
        PrefUtils.putString(activity, "setting", "filter_like", "Audrey,Gone");
        ViewSelectorFilter picker = new ViewSelectorFilter(activity, null);
        assertEquals(22, picker.getFilterAdapter().getCount());
        assertEquals("Audrey", ((FilterRes) picker.getFilterAdapter().getItem(0)).getName());
    }

    @Test
    public void likeAndSelectionReachOnlyTheRowShowingThatPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewSelectorFilter picker = new ViewSelectorFilter(activity, null);
        FilterListAdapter adapter = picker.getFilterAdapter();
        View row = adapter.getView(0, null, picker);
        // The same view comes back, so the adapter rebinds a supplied convertView instead of
        // inflating a new one.
        assertSame(row, adapter.getView(5, row, picker));
        ImageView like = row.findViewById(R.id.img_like);
        // the row now shows position 5; position 1 was never drawn
        adapter.toggleLike(0);
        adapter.toggleLike(1);
        // Neither position 0, which the row no longer shows, nor position 1, which was never
        // drawn, may change this row's like icon.
        assertEquals(View.INVISIBLE, like.getVisibility());
        adapter.toggleLike(5);
        assertEquals(View.VISIBLE, like.getVisibility());
        // Selecting position 0 must not give the row a border, since the row now shows position 5.
        // The private showBorder field is read by reflection.
        adapter.setSelectedPosition(0);
        assertFalse((Boolean) ReflectionHelpers.getField(row.findViewById(R.id.img_main), "showBorder"));
    }
}
