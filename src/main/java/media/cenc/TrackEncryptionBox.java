package media.cenc;

import media.box.Box;

/**
 * Declares no members of its own; everything beyond the type comes from Box.
 */
public class TrackEncryptionBox extends Box {
    public TrackEncryptionBox() {
        // four-character box type
        super("tenc");
    }
}
