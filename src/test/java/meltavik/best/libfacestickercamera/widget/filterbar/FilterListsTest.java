package meltavik.best.libfacestickercamera.widget.filterbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import app.callscreen.util.PrefUtils;
import imagelib.core.camera.filter.FilterRes;

@RunWith(RobolectricTestRunner.class)
public class FilterListsTest {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4000, 300);
    }

    private static String name(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.text_name)).getText().toString();
    }

    @Test
    public void aLikedFilterMovesToTheFrontOfBothListsAndIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterBarView bar = new FilterBarView(activity, 200);
        RecyclerView list = bar.findViewById(R.id.recycler_view);
        assertEquals(22, list.getAdapter().getItemCount());
        layout(bar);
        assertEquals("Original", name(list, 0));
        assertEquals("Audrey", name(list, 3));

        list.getChildAt(3).findViewById(R.id.ly_mian).performClick();
        bar.findViewById(R.id.ly_camera_filter_like).performClick();
        assertEquals("like", PrefUtils.getString(activity, "camera_filterbar_icon_like", "Audrey"));
        assertEquals("Audrey", PrefUtils.getString(activity, "setting", "filter_like"));
        layout(bar);
        assertEquals("Audrey", name(list, 0));
        assertEquals("Original", name(list, 1));
        assertEquals(22, list.getAdapter().getItemCount());

        ViewSelectorFilter picker = new ViewSelectorFilter(activity, null);
        assertEquals(22, picker.getFilterAdapter().getCount());
        assertEquals("Audrey", ((FilterRes) picker.getFilterAdapter().getItem(0)).getName());
        View first = picker.getFilterAdapter().getView(0, null, picker);
        ImageView like = first.findViewById(R.id.img_like);
        assertEquals(View.VISIBLE, like.getVisibility());
        assertNotNull(like.getDrawable());

        // liking it again takes it back out of the picker's list
        bar.findViewById(R.id.ly_camera_filter_like).performClick();
        assertEquals("unlike", PrefUtils.getString(activity, "camera_filterbar_icon_like", "Audrey"));
        assertEquals("", PrefUtils.getString(activity, "setting", "filter_like"));
    }
}
