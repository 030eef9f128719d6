/*
 * Robolectric tests, with native graphics, of an adapter that draws a strip of selectable items.
 * Most items share one asset icon, whose top-left pixel is the reference colour for the pixel
 * checks. Each row is checked for its icon source (solid colour, asset, asynchronous callback or
 * round crop), for a border on the selected position, and for download and like badges. The border
 * is detected by drawing the icon view into a bitmap and sampling near its left edge. Further
 * tests rebind recycled rows and expect the border, badges, late asynchronous icons and
 * highlighted title colours to follow the item now shown, not the one shown before.
 */
package org.cyvirix.lib.resource.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import common.base.lib.bitmap.BitmapLoader;

import org.cyvirix.lib.view.image.BorderImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import photo.lib.base.bitmap.BitmapLoadCallback;
import photo.lib.base.resource.ItemBase;
import photo.lib.base.resource.RadioItem;
import shared.app.lib.item.ColorItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectItemAdapterTest {
    /**
     * The colour expected at the icon's edge when its row is selected.
     */
    private static final int BORDER = Color.rgb(0, 235, 232);
    private int icon;
    private Context context;
    private FrameLayout parent;
    private BitmapLoadCallback pending;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        parent = new FrameLayout(context);
        // The asset's top-left pixel becomes the reference; later checks compare sampled pixels
        // against it.
        icon = BitmapLoader.loadFromAsset(context.getResources(), "recommend/lidow_icon.png").getPixel(0, 0);
    }

    /**
     * Points an item at the shared asset icon and marks it as loaded from assets.
     */
    private static <T extends ItemBase> T withIcon(T item) {
        item.setIconFileName("recommend/lidow_icon.png");
        item.setIconType(ItemBase.ItemSource.ASSERT);
        return item;
    }

    private static BorderImageView icon(View row) {
        return row.findViewById(R.id.item_icon);
    }

    private static Bitmap shown(View row) {
        BitmapDrawable drawable = (BitmapDrawable) icon(row).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** The colour at the icon's left edge, where a border is drawn. */
    private static int edge(View row) {
        // Rows must be measured and laid out before the icon view has a size to draw at.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 400);
        BorderImageView image = icon(row);
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        // x = 1 lies inside the drawn border, halfway down the icon, so it shows the border colour
        // when selected and the icon's own pixel otherwise.
        return drawn.getPixel(1, image.getHeight() / 2);
    }

    /**
     * Samples the view's animation at time 0 and returns its alpha. A view with no animation gives
     * a NullPointerException.
     */
    private static float alpha(View view) {
        Transformation transformation = new Transformation();
        view.getAnimation().getTransformation(0, transformation);
        return transformation.getAlpha();
    }

    /** An item whose icon arrives when the test calls pending. */
    private ItemBase asyncItem() {
        return withIcon(new ItemBase() {
            @Override
            public boolean isAsyncLoad() {
                return true;
            }

            @Override
            public void loadIconAsync(BitmapLoadCallback callback) {
                // Stores the callback in the shared field, so only the most recently bound async
                // item can be completed by the test.
                pending = callback;
            }
        });
    }

    @Test
    public void stripShowsColourBitmapAsyncAndCircleItemsWithBorderAndBadges() {
        // The overrides turn on the title and set a blue text colour for this colour item.
        ColorItem colour = new ColorItem(0xFFFF5722) {
            @Override
            public boolean isShowText() {
                return true;
            }

            @Override
            public int getTextColor() {
                return Color.BLUE;
            }
        };
        colour.setName("Orange");
        ItemBase plain = withIcon(new ItemBase());
        ItemBase async = asyncItem();
        ItemBase circle = withIcon(new ItemBase() {
            @Override
            public boolean isCircleIcon() {
                return true;
            }
        });
        RadioItem toDownload = withIcon(new RadioItem() {
            @Override
            public boolean isLiked() {
                return true;
            }
        });
        RadioItem bundled = withIcon(new RadioItem());
        bundled.setPathSource(ItemBase.ItemSource.ASSERT);
        SelectItemAdapter adapter = new SelectItemAdapter(context,
                new ItemBase[]{colour, plain, async, circle, toDownload, bundled});
        // Position 1 is selected, so only the plain row should get a border.
        adapter.selectedPosition = 1;

        View colourRow = adapter.getView(0, null, parent);
        // A colour item shows its colour as the icon's background.
        assertEquals(0xFFFF5722, ((ColorDrawable) icon(colourRow).getBackground()).getColor());
        TextView title = colourRow.findViewById(R.id.textView1);
        assertEquals("Orange", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, title.getVisibility());

        View plainRow = adapter.getView(1, null, parent);
        assertEquals(icon, shown(plainRow).getPixel(48, 48));
        assertEquals(BORDER, edge(plainRow));
        // An item without text hides its title but keeps its space.
        assertEquals(View.INVISIBLE, plainRow.findViewById(R.id.textView1).getVisibility());

        View asyncRow = adapter.getView(2, null, parent);
        Bitmap loaded = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        loaded.eraseColor(Color.MAGENTA);
        // Completing the callback after binding should put exactly this bitmap into the row.
        pending.onBitmapLoaded(loaded);
        assertSame(loaded, shown(asyncRow));
        // That row is not selected, so its edge shows the loaded magenta and not the border.
        assertEquals(Color.MAGENTA, edge(asyncRow));

        // The round icon is 90 pixels wide; its corner pixel (2, 2) is transparent and its centre
        // keeps the icon colour.
        Bitmap round = shown(adapter.getView(3, null, parent));
        assertEquals(90, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(2, 2)));
        assertEquals(icon, round.getPixel(45, 45));

        // A liked radio item whose path source is not ASSERT shows both the download and like
        // badges. Their animations start at 0.5 and 0.2 alpha.
        View downloadRow = adapter.getView(4, null, parent);
        assertEquals(View.VISIBLE, downloadRow.findViewById(R.id.imageDownload).getVisibility());
        assertEquals(0.5f, alpha(downloadRow.findViewById(R.id.imageDownload)), 0.001f);
        assertEquals(0.2f, alpha(downloadRow.findViewById(R.id.imageBackGround)), 0.001f);
        assertEquals(View.VISIBLE, downloadRow.findViewById(R.id.imageLike).getVisibility());

        View bundledRow = adapter.getView(5, null, parent);
        // An item whose path source is ASSERT hides both badges.
        assertEquals(View.INVISIBLE, bundledRow.findViewById(R.id.imageDownload).getVisibility());
        assertEquals(View.INVISIBLE, bundledRow.findViewById(R.id.imageLike).getVisibility());
    }

    @Test
    public void reusedRowsMoveTheBorderAndBadgesWithTheSelection() {
        RadioItem liked = withIcon(new RadioItem() {
            @Override
            public boolean isLiked() {
                return true;
            }
        });
        RadioItem bundled = withIcon(new RadioItem());
        bundled.setPathSource(ItemBase.ItemSource.ASSERT);
        SelectItemAdapter adapter = new SelectItemAdapter(context, new ItemBase[]{bundled, liked});
        adapter.selectedPosition = 0;
        View row = adapter.getView(0, null, parent);
        assertEquals(BORDER, edge(row));

        // The row bound to position 0 is reused for position 1, which is not selected, so the
        // border must be removed.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(icon, edge(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageDownload).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageLike).getVisibility());

        // With the selection moved to 1, rebinding the same row puts the border back.
        adapter.selectedPosition = 1;
        adapter.getView(1, row, parent);
        assertEquals(BORDER, edge(row));
        // Rebinding to the bundled item at position 0 must clear the badges the liked item had set
        // and show no border.
        adapter.getView(0, row, parent);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageDownload).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageLike).getVisibility());
        assertEquals(icon, edge(row));
    }

    @Test
    public void aLateIconStaysOffARowReboundToAnotherItem() {
        ItemBase async = asyncItem();
        SelectItemAdapter adapter = new SelectItemAdapter(context, new ItemBase[]{async, withIcon(new ItemBase())});
        View row = adapter.getView(0, null, parent);
        // The row is rebound to the plain item before the async icon arrives.
        adapter.getView(1, row, parent);
        Bitmap late = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The stale callback must leave the rebound row alone: it keeps the plain item's asset
        // icon.
        pending.onBitmapLoaded(late);
        assertNotSame(late, shown(row));
        assertEquals(icon, shown(row).getPixel(48, 48));
    }

    private static int titleColour(View row) {
        return ((TextView) row.findViewById(R.id.textView1)).getCurrentTextColor();
    }

    @Test
    public void inHighlightModeTheTitleColoursFollowTheSelectedRow() {
        SelectItemAdapter adapter = new SelectItemAdapter(context,
                new ItemBase[]{withIcon(new ItemBase()), withIcon(new ItemBase()), withIcon(new ItemBase())});
        // Highlight mode is a private flag, switched on here by reflection.
        ReflectionHelpers.setField(adapter, "selectionHighlight", true);
        adapter.selectedPosition = 0;
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // In highlight mode the selected row's title is white and unselected titles are black.
        assertEquals(Color.WHITE, titleColour(first));
        assertEquals(Color.BLACK, titleColour(second));
        // the second row is reused for another unselected item; the first keeps its highlight
        adapter.getView(2, second, parent);
        assertEquals(Color.WHITE, titleColour(first));
        // once that item is selected, the row showing it is highlighted
        adapter.selectedPosition = 2;
        adapter.getView(2, second, parent);
        assertEquals(Color.WHITE, titleColour(second));
    }
}
