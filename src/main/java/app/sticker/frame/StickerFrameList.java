/*
 * Builds a fixed list of frames for one shape when constructed, then hands them out by position
 * through the ItemProvider methods. The constructor stores the shape and calls populateFrames,
 * which adds either the twelve square entries or the twelve rectangle entries, each built by
 * createFrame. FULLSCREEN matches neither branch, so its list stays empty: getCount returns 0 and
 * getFrames returns null. Every entry shares category "sky", MULTIPLY blending, sort order 220,
 * margin 0 and corner radius 255. Entries differ only in id, asset file, layout type and aspect
 * ratio.
 */
package app.sticker.frame;

import app.sticker.layout.FrameCellLayout;
import imagelib.core.base.res.provider.ItemProvider;
import photo.lib.base.resource.ItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives callers frames by index through getItem and getCount; the list is filled once, in the
 * constructor.
 */
public class StickerFrameList implements ItemProvider {
    /**
     * Package-private and returned as is by getFrames, so changes made through either reach
     * getItem and getCount.
     */
    List<StickerFrame> frames = new ArrayList<>();

    public enum FrameShape {
        SQUARE,
        RECTANGLE,
        FULLSCREEN,
    }

    /**
     * The RECTANGLE default is always replaced, because the only constructor assigns its argument.
     */
    private FrameShape shape = FrameShape.RECTANGLE;

    public StickerFrameList(FrameShape shape) {
        this.shape = shape;
        // The shape must be stored first, because populateFrames reads this.shape to choose which
        // set to build.
        populateFrames(this.frames);
    }

    private void populateFrames(List<StickerFrame> frames) {
        // Clearing makes a repeat call replace the entries rather than add a second copy of all
        // twelve.
        frames.clear();
        // Compared by reference, so a null shape or FULLSCREEN matches neither branch and leaves
        // the list empty.
        if (this.shape == FrameShape.SQUARE) {
            // Each entry passes its asset path twice, as image and thumbnail, along with the
            // shared category, blend, sort order, margin and corner radius; only id, file, layout
            // type and ratio change. Index 0 here is frame_s_01.
            frames.add(createFrame(
                    "frame_s_01",
                    "sky",
                    "sticker_frame/frame/s/frame_01.png",
                    "sticker_frame/frame/s/frame_01.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.ONE_SINGLE_SQUARE,
                    1.0f));
            // 2f and the next entry's 0.5f are reciprocals (2 × 0.5 = 1) for the horizontal and
            // vertical two-cell layouts; frame_s_06 and frame_s_07 repeat the same pair.
            frames.add(createFrame(
                    "frame_s_02",
                    "sky",
                    "sticker_frame/frame/s/frame_02.png",
                    "sticker_frame/frame/s/frame_02.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.TWO_HORIZONTAL_SQUARE,
                    2f));
            frames.add(createFrame(
                    "frame_s_03",
                    "sky",
                    "sticker_frame/frame/s/frame_03.png",
                    "sticker_frame/frame/s/frame_03.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.TWO_VERTICAL_SQUARE,
                    0.5f));
            // 3f and the next entry's 1f / 3f are again reciprocals; both operands carry the f
            // suffix, so the division is done in float and gives about 0.3333 rather than the 0
            // that the int expression 1 / 3 would give.
            frames.add(createFrame(
                    "frame_s_04",
                    "sky",
                    "sticker_frame/frame/s/frame_04.png",
                    "sticker_frame/frame/s/frame_04.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_HORIZONTAL_SQUARE,
                    3f));
            frames.add(createFrame(
                    "frame_s_05",
                    "sky",
                    "sticker_frame/frame/s/frame_05.png",
                    "sticker_frame/frame/s/frame_05.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_VERTICAL_SQUARE,
                    1f / 3f));
            frames.add(createFrame(
                    "frame_s_06",
                    "sky",
                    "sticker_frame/frame/s/frame_06.png",
                    "sticker_frame/frame/s/frame_06.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_LEFT_SQUARE,
                    2f));
            frames.add(createFrame(
                    "frame_s_07",
                    "sky",
                    "sticker_frame/frame/s/frame_07.png",
                    "sticker_frame/frame/s/frame_07.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_TOP_SQUARE,
                    0.5f));
            // 1f matches frame_s_01's 1.0f, making these the only two square entries with ratio 1.
            frames.add(createFrame(
                    "frame_s_08",
                    "sky",
                    "sticker_frame/frame/s/frame_08.png",
                    "sticker_frame/frame/s/frame_08.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.FOUR_SQUARE,
                    1f));
            // 2f / 3f, about 0.6667, is shared with frame_s_12, while frame_s_10 and frame_s_11
            // use the reciprocal pair 3f / 4f and 4f / 3f.
            frames.add(createFrame(
                    "frame_s_09",
                    "sky",
                    "sticker_frame/frame/s/frame_09.png",
                    "sticker_frame/frame/s/frame_09.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.SIX_VERTICAL_SQUARE,
                    2f / 3f));
            frames.add(createFrame(
                    "frame_s_10",
                    "sky",
                    "sticker_frame/frame/s/frame_10.png",
                    "sticker_frame/frame/s/frame_10.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.FOUR_RIGHTTOP_SMALL_SQUARE,
                    3f / 4f));
            frames.add(createFrame(
                    "frame_s_11",
                    "sky",
                    "sticker_frame/frame/s/frame_11.png",
                    "sticker_frame/frame/s/frame_11.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_LEFTTBOTTOM_SMALL_SQUARE,
                    4f / 3f));
            // Last square entry, at index 11, so getCount reports 12 for a SQUARE list.
            frames.add(createFrame(
                    "frame_s_12",
                    "sky",
                    "sticker_frame/frame/s/frame_12.png",
                    "sticker_frame/frame/s/frame_12.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.TWO_BOTTOM_SMALL_SQUARE,
                    2f / 3f));
        } else if (this.shape == FrameShape.RECTANGLE) {
            // Rectangle set; index 0 is frame_r_01 with ratio 4f / 3f, about 1.3333, the same
            // value frame_r_08 uses.
            frames.add(createFrame(
                    "frame_r_01",
                    "sky",
                    "sticker_frame/frame/r/frame_01.png",
                    "sticker_frame/frame/r/frame_01.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.ONE_SINGLE_RECTANGLE,
                    4f / 3f));
            // 8f / 3f, about 2.6667, is twice frame_r_01's 4f / 3f; frame_r_06 repeats it, and
            // frame_r_03 and frame_r_07 both use 2f / 3f, which is half of 4f / 3f.
            frames.add(createFrame(
                    "frame_r_02",
                    "sky",
                    "sticker_frame/frame/r/frame_02.png",
                    "sticker_frame/frame/r/frame_02.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.TWO_HORIZONTAL_RECTANGLE,
                    8f / 3f));
            frames.add(createFrame(
                    "frame_r_03",
                    "sky",
                    "sticker_frame/frame/r/frame_03.png",
                    "sticker_frame/frame/r/frame_03.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.TWO_VERTICAL_RECTANGLE,
                    2f / 3f));
            // 4f equals 3 × 4f / 3f.
            frames.add(createFrame(
                    "frame_r_04",
                    "sky",
                    "sticker_frame/frame/r/frame_04.png",
                    "sticker_frame/frame/r/frame_04.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_HORIZONTAL_RECTANGLE,
                    4f));
            // 0.44444448f is written as a literal; it is about a third of 4f / 3f (1.3333 / 3 ≈
            // 0.4444).
            frames.add(createFrame(
                    "frame_r_05",
                    "sky",
                    "sticker_frame/frame/r/frame_05.png",
                    "sticker_frame/frame/r/frame_05.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_VERTICAL_RECTANGLE,
                    0.44444448f));
            frames.add(createFrame(
                    "frame_r_06",
                    "sky",
                    "sticker_frame/frame/r/frame_06.png",
                    "sticker_frame/frame/r/frame_06.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_LEFT_RECTANGLE,
                    8f / 3f));
            frames.add(createFrame(
                    "frame_r_07",
                    "sky",
                    "sticker_frame/frame/r/frame_07.png",
                    "sticker_frame/frame/r/frame_07.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_TOP_RECTANGLE,
                    2f / 3f));
            frames.add(createFrame(
                    "frame_r_08",
                    "sky",
                    "sticker_frame/frame/r/frame_08.png",
                    "sticker_frame/frame/r/frame_08.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.FOUR_RECTANGLE,
                    4f / 3f));
            // 0.88888896f, about two thirds of 4f / 3f, is the same literal that frame_r_12 uses.
            frames.add(createFrame(
                    "frame_r_09",
                    "sky",
                    "sticker_frame/frame/r/frame_09.png",
                    "sticker_frame/frame/r/frame_09.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.SIX_VERTICAL_RECTANGLE,
                    0.88888896f));
            // 16f / 16f evaluates to exactly 1f.
            frames.add(createFrame(
                    "frame_r_10",
                    "sky",
                    "sticker_frame/frame/r/frame_10.png",
                    "sticker_frame/frame/r/frame_10.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.FOUR_RIGHTTOP_SMALL_RECTANGLE,
                    16f / 16f));
            // 1.7777779f is about 4f / 3f squared: 1.3333 × 1.3333 ≈ 1.7778.
            frames.add(createFrame(
                    "frame_r_11",
                    "sky",
                    "sticker_frame/frame/r/frame_11.png",
                    "sticker_frame/frame/r/frame_11.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE,
                    1.7777779f));
            // Last rectangle entry, at index 11, so a RECTANGLE list also holds 12 frames.
            frames.add(createFrame(
                    "frame_r_12",
                    "sky",
                    "sticker_frame/frame/r/frame_12.png",
                    "sticker_frame/frame/r/frame_12.png",
                    ItemBase.ItemSource.ASSERT,
                    StickerFrame.BlendMode.MULTIPLY,
                    220,
                    0,
                    255,
                    FrameCellLayout.LayoutType.TWO_BOTTOM_SMALL_RECTANGLE,
                    0.88888896f));
        }
    }
    @Override
    public StickerFrame getItem(int position) {
        // Positions follow insertion order, from 0 to getCount() - 1; any other position,
        // including every position on an empty FULLSCREEN list, makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return frames.get(position);
    }

    /**
     * Builds a fresh StickerFrame on each call, so no two entries share an instance. Because the
     * constructor reaches this method through populateFrames, an override in a subclass runs
     * before that subclass's own fields are initialized.
     */
    protected StickerFrame createFrame(String id, String category, String path, String thumbnailPath, ItemBase.ItemSource srcSource, StickerFrame.BlendMode blendMode, int sortOrder, int margin, int cornerRadius, FrameCellLayout.LayoutType layoutType, float aspectRatio) {
        StickerFrame frame = new StickerFrame();
        frame.setName(id);
        frame.setPath(path);
        // the path is always read from the bundled assets, whatever srcSource says
        frame.setPathSource(ItemBase.ItemSource.ASSERT);
        frame.setSortOrder(sortOrder);
        frame.setMargin(margin);
        frame.setCornerRadius(cornerRadius);
        frame.setThumbnailPath(thumbnailPath);
        // srcSource reaches only the thumbnail source, so an entry's thumbnail source can differ
        // from its path source.
        frame.setThumbnailSource(srcSource);
        frame.setBlendMode(blendMode);
        frame.setCategory(category);
        // Layout and aspect ratio are stored on the frame and read back later through getLayout
        // and getAspectRatio.
        frame.setLayout(layoutType);
        frame.setAspectRatio(aspectRatio);

        return frame;
    }

    public List<StickerFrame> getFrames() {
        // An empty list, as built for FULLSCREEN, yields null here rather than an empty list, so
        // callers must check for null; getCount still returns 0 in that case.
        if ((frames != null) && (frames.size() > 0)) {
            // The internal list itself is returned, not a copy.
            return frames;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Counts the same list that getItem indexes: 12 for SQUARE or RECTANGLE, 0 for FULLSCREEN.
        return frames.size();
    }
}
