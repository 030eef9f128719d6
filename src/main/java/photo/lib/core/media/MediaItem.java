package photo.lib.core.media;

/**
 * One picture of the device's media store: its file and the album (bucket) it belongs to.
 */
public class MediaItem {
    /**
     * Immutable; each field is one column of a media-store row and is null where that column is
     * null.
     */
    private final String path;
    private final String bucketId;
    private final String bucketName;

    public MediaItem(String path, String bucketId, String bucketName) {
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public String getPath() {
        return path;
    }

    /**
     * The media store's numeric bucket id, as a String.
     */
    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }
}
