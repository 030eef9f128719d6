/*
 * Checks that the square and rectangle frame lists each hold twelve frames with matching names,
 * layout types, cell counts and aspect ratios, and that the full-screen shape holds none. The
 * first test walks both lists in step. Square frame i takes layout type i and rectangle frame i
 * takes type 12 + i. One FrameCellLayout is reused for every frame, laid out at 1080 x 1080 for a
 * square frame and at 1080 x 1440 for a rectangle frame, each time just before its cell count is
 * read.
 */
package app.sticker.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.sticker.layout.FrameCellLayout;
import app.sticker.layout.FrameCellLayout.LayoutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerFrameListTest {

    /** Cells of the twelve arrangements, in the order both shapes list them. */
    private static final int[] CELLS = {1, 2, 2, 3, 3, 3, 3, 4, 6, 4, 3, 2};

    @Test
    public void eachShapeListsTwelveFramesWithTheirLayoutRatioAndCells() {
        StickerFrameList square = new StickerFrameList(StickerFrameList.FrameShape.SQUARE);
        StickerFrameList rectangle = new StickerFrameList(StickerFrameList.FrameShape.RECTANGLE);
        assertEquals(12, square.getCount());
        assertEquals(12, rectangle.getFrames().size());
        FrameCellLayout layout = new FrameCellLayout();
        for (int i = 0; i < 12; i++) {
            StickerFrame s = square.getItem(i);
            StickerFrame r = rectangle.getItem(i);
            // Names are one-based and zero-padded, so i = 0 expects "frame_s_01" and i = 11
            // expects "frame_s_12".
            assertEquals(String.format("frame_s_%02d", i + 1), s.getName());
            assertEquals(String.format("frame_r_%02d", i + 1), r.getName());
            assertSame(LayoutType.values()[i], s.getLayout());
            // The rectangle types follow the twelve square ones in LayoutType's declaration order,
            // so rectangle frame 0 maps to values()[12] and frame 11 to values()[23].
            assertSame(LayoutType.values()[12 + i], r.getLayout());
            layout.applyLayout(1080, 1080, s.getLayout());
            // The layout's name is the assertion message, so a wrong count names the arrangement
            // that failed.
            assertEquals(s.getLayout().name(), CELLS[i], layout.getCellCount());
            layout.applyLayout(1080, 1440, r.getLayout());
            assertEquals(r.getLayout().name(), CELLS[i], layout.getCellCount());
        }
        // width over height: two squares side by side, two stacked, a 2 x 3 grid of squares
        assertEquals(2f, square.getItem(1).getAspectRatio(), 0.0001f);
        assertEquals(0.5f, square.getItem(2).getAspectRatio(), 0.0001f);
        assertEquals(2f / 3f, square.getItem(8).getAspectRatio(), 0.0001f);
        // The one-cell rectangle frame is expected at 4:3, and the two-cell one at twice that,
        // 8:3.
        assertEquals(4f / 3f, rectangle.getItem(0).getAspectRatio(), 0.0001f);
        assertEquals(8f / 3f, rectangle.getItem(1).getAspectRatio(), 0.0001f);
    }

    @Test
    public void fullScreenHasNoFrames() {
        StickerFrameList fullScreen = new StickerFrameList(StickerFrameList.FrameShape.FULLSCREEN);
        assertEquals(0, fullScreen.getCount());
        // Full screen gives null from getFrames rather than an empty list, while getCount still
        // reports 0.
        assertNull(fullScreen.getFrames());
    }
}
