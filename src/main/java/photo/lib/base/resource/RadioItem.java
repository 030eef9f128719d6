package photo.lib.base.resource;

import android.content.Context;

/**
 * An item with a content file and a thumbnail, each with the source it is read from.
 */
public class RadioItem extends ItemBase {
    /**
     * Content and thumbnail each carry their own source, set separately, so they may differ.
     */
    private String path;
    private ItemSource pathSource;
    private String thumbnailPath;
    private ItemSource thumbnailSource;

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathSource(ItemSource pathSource) {
        this.pathSource = pathSource;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailSource(ItemSource thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    /**
     * Content bundled with the app is always there; content from elsewhere is not fetched here.
     */
    public boolean isDownloaded(Context context) {
        // A path source that was never set counts as not downloaded.
        return pathSource == ItemSource.ASSERT;
    }

    /** Kinds of items the user can mark as liked override this. */
    public boolean isLiked() {
        return false;
    }
}
