/*
 * Checks EncryptionEntry's byte size, pair accessors, text form and equality, and the box type
 * that TrackEncryptionBox reports.
 */
package media.cenc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncryptionEntryTest {

    @Test
    public void entrySizesPairsAndPrintsTheIvInHex() {
        EncryptionEntry entry = new EncryptionEntry();
        entry.iv = new byte[]{0x0a, (byte) 0xff};
        entry.pairs = new EncryptionEntry.Pair[]{entry.createPair(100, 40000), entry.createPair(200, 5)};
        // 2 + 2 + 12 = 16 bytes for a 2-byte IV and two pairs, which works out to 6 bytes per
        // pair.
        assertEquals(2 + 2 + 12, entry.size());
        assertEquals(100, entry.pairs[0].clear());
        assertEquals(40000, entry.pairs[0].getValue());
        // The IV prints as upper-case hex, so 0x0a and 0xff give 0AFF.
        assertEquals("Entry{iv=0AFF, pairs=[P(100|40000), P(200|5)]}", entry.toString());

        EncryptionEntry same = new EncryptionEntry();
        same.iv = entry.iv.clone();
        same.pairs = new EncryptionEntry.Pair[]{same.createPair(100, 40000), same.createPair(200, 5)};
        assertEquals(entry, same);
        assertEquals(entry.hashCode(), same.hashCode());
        // Equality covers the pairs: with no pairs, an entry with the same IV is no longer equal.
        same.pairs = null;
        assertNotEquals(entry, same);
    }

    @Test
    public void trackEncryptionBoxIsATencBox() {
        assertEquals("tenc", new TrackEncryptionBox().getType());
    }
}
