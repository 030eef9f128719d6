package shared.app.lib.item;

import photo.lib.base.resource.ItemBase;

/**
 * An item shown as a plain colour swatch.
 */
public class ColorItem extends ItemBase {
    private int color;

    /**
     * No icon type is set here, so getIconBitmap gives null unless one is set later.
     */
    public ColorItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
