package media.cenc;

import com.googlecode.mp4parser.boxes.AbstractTrackEncryptionBox;

/**
 * Declares no members of its own; everything beyond the type comes from AbstractTrackEncryptionBox.
 */
public class TrackEncryptionBox extends AbstractTrackEncryptionBox {
    public TrackEncryptionBox() {
        // four-character box type
        super("tenc");
    }
}
