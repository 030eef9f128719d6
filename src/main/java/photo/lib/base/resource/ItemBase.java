package photo.lib.base.resource;

/**
 * A named resource item (a frame, a filter, a sticker) shown in a selector list.
 */
public class ItemBase {
    /** Where an item's files are read from. */
    public enum ItemSource {
        ASSERT
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
