package photo.lib.base.resource;

import android.content.Context;
import android.graphics.Bitmap;

import common.base.lib.bitmap.BitmapLoader;
import photo.lib.base.bitmap.BitmapLoadCallback;

/**
 * A named resource item (a frame, a filter, a sticker) shown in a selector list. Kinds of items
 * that show a label, load their icon later or want it round override the is/get methods.
 */
public class ItemBase {
    /** Where an item's files are read from. */
    public enum ItemSource {
        ASSERT
    }

    private String name;
    /**
     * Protected so subclasses can load their own icons; null until setContext is called.
     */
    protected Context context;
    private String iconFileName;
    private ItemSource iconType;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(ItemSource iconType) {
        this.iconType = iconType;
    }

    /**
     * A new bitmap on each call (the caller owns it); null without a context or a bundled icon.
     */
    public Bitmap getIconBitmap() {
        // Without an icon type, or with any other source, there is no bundled icon to read.
        if (context == null || iconType != ItemSource.ASSERT) {
            return null;
        }
        return BitmapLoader.loadFromAsset(context.getResources(), iconFileName);
    }

    public boolean isShowText() {
        return false;
    }

    /** 0 means the item has no text colour of its own. */
    public int getTextColor() {
        return 0;
    }

    /** When true, the list shows getIconBitmap() until loadIconAsync delivers the real icon. */
    public boolean isAsyncLoad() {
        return false;
    }

    /**
     * Calls back at once, on the calling thread; kinds that load later override this.
     */
    public void loadIconAsync(BitmapLoadCallback callback) {
        callback.onBitmapLoaded(getIconBitmap());
    }

    public boolean isCircleIcon() {
        return false;
    }
}
