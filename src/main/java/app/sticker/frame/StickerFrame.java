/*
 * Extends a radio-selectable item with a cell layout type and an aspect ratio that can be set and
 * read back; a frame that never has them set reports ONE_SINGLE_RECTANGLE and 1.0.
 */
package app.sticker.frame;

import app.sticker.layout.FrameCellLayout;
import photo.lib.base.resource.RadioItem;

public class StickerFrame extends RadioItem {
    public enum BlendMode {
        MULTIPLY,
        SCREEN,
        OVERLAY,
        LIGHTEN,
        DARKEN,
        BLEND_HARD_LIGHT,
        BLEND_SOFT_LIGHT,
        LINEAR_BURN,
        COLOR_BURN,
    }

    public void setSortOrder(int sortOrder) {
    }

    public void setAspectRatio(float ratio) { this.aspectRatio = ratio;}

    /**
     * Any float is accepted, including zero or negative, because the setter stores it with no
     * check.
     */
    private float aspectRatio = 1.0f;

    public void setCornerRadius(int cornerRadius) {
    }

    public void setMargin(int margin) {
    }

    public void setCategory(String category) {
    }

    public void setLayout(FrameCellLayout.LayoutType layout) {
        this.layout = layout;
    }

    private FrameCellLayout.LayoutType layout = FrameCellLayout.LayoutType.ONE_SINGLE_RECTANGLE;

    public void setBlendMode(BlendMode blendMode) {
    }

    public FrameCellLayout.LayoutType getLayout() {
        return layout;
    }

    public float getAspectRatio() {
        return this.aspectRatio;
    }
}
