/*
 * Models one encryption entry as an iv byte array plus an optional array of pairs, each holding a
 * clear number and an encrypted value. createPair stores a pair in one of twelve private classes,
 * picking a byte, short, int or long field for each number from its size. All twelve share
 * equality, hashing and text form through AbstractPair. The entry compares and hashes by iv
 * contents and by its pairs element by element, and size() derives a byte count from the iv length
 * and the pair count. Both fields are public and are set directly by callers.
 */
package media.cenc;

import com.coremedia.iso.Hex;

import java.util.Arrays;

public class EncryptionEntry {
    /**
     * Starts as an empty array rather than null, so size() and toString can read it without a null
     * check. hashCode still treats a null iv as 0, because the field can be reassigned.
     */
    public byte[] iv = new byte[]{};
    /**
     * Null means no pairs; size() adds nothing for null or for an empty array.
     */
    public Pair[] pairs = null;

    public interface Pair {
        int clear();

        long getValue();
    }

    /**
     * This class and every pair class below are non-static, so each instance keeps a reference to
     * the EncryptionEntry that created it; createPair therefore needs an entry instance.
     */
    private abstract class AbstractPair implements Pair {
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because of the exact-class check, two pairs with the same numbers but different
            // field widths are unequal. createPair picks the class from the values alone, so the
            // same numbers give the same class.
            if (o == null || getClass() != o.getClass()) return false;
            Pair that = (Pair) o;
            if (clear() != that.clear()) return false;
            return getValue() == that.getValue();
        }

        // Built from the same two numbers as equals, so equal pairs hash alike.
        public int hashCode() {
            // Example: clear 3 and value 5 give 31 × 3 + (5 ^ 0) = 98.
            return 31 * clear() + (int) (getValue() ^ (getValue() >>> 32));
        }

        public String toString() {
            // Example: clear 3 and value 5 print as P(3|5).
            return "P(" + clear() + "|" + getValue() + ")";
        }
    }

    /**
     * Each pair class stores the clear number and the value in the field types its name lists, and
     * its constructor narrows both with casts. createPair picks this one only when both numbers
     * are at most Byte.MAX_VALUE.
     */
    private class PairByteByte extends AbstractPair {

        private byte key;
        private byte value;


        public PairByteByte(int key, long value) {
            this.key = (byte) key;
            this.value = (byte) value;
        }

        @Override
        public long getValue() {
            // The byte is widened back to long when it is read.
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairByteShort extends AbstractPair {

        private byte key;
        private short value;


        public PairByteShort(int key, long value) {
            this.key = (byte) key;
            this.value = (short) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairByteInt extends AbstractPair {

        private byte key;
        private int value;


        public PairByteInt(int key, long value) {
            this.key = (byte) key;
            this.value = (int) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairByteLong extends AbstractPair {

        private byte key;
        private long value;


        public PairByteLong(int key, long value) {
            this.key = (byte) key;
            this.value = value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairShortByte extends AbstractPair {

        private short key;
        private byte value;


        public PairShortByte(int key, long value) {
            this.key = (short) key;
            this.value = (byte) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairShortShort extends AbstractPair {

        private short key;
        private short value;


        public PairShortShort(int key, long value) {
            this.key = (short) key;
            this.value = (short) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairShortInt extends AbstractPair {

        private short key;
        private int value;


        public PairShortInt(int key, long value) {
            this.key = (short) key;
            this.value = (int) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairShortLong extends AbstractPair {

        private short key;
        private long value;


        public PairShortLong(int key, long value) {
            this.key = (short) key;
            this.value = value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairIntByte extends AbstractPair {

        private int key;
        private byte value;


        public PairIntByte(int key, long value) {
            this.key = key;
            this.value = (byte) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairIntShort extends AbstractPair {

        private int key;
        private short value;


        public PairIntShort(int key, long value) {
            this.key = key;
            this.value = (short) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairIntInt extends AbstractPair {

        private int key;
        private int value;


        public PairIntInt(int key, long value) {
            this.key = key;
            this.value = (int) value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    private class PairIntLong extends AbstractPair {

        private int key;
        private long value;


        public PairIntLong(int key, long value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public int clear() {
            return key;
        }
    }

    /**
     * Adds 2 plus 6 per pair, whichever class holds each pair. Example: an 8-byte iv with 3 pairs
     * gives 8 + 2 + 18 = 28, and with pairs null or empty the result is just 8.
     */
    public int size() {
        int size = iv.length;
        if (pairs != null && pairs.length > 0) {
            size += 2 + 6 * pairs.length;
        }
        return size;
    }


    // Picks the narrowest field types that can hold both values.
    public Pair createPair(int clear, long encrypted) {
        // The branch for clear is chosen first, then the branch for encrypted. Example: clear 100
        // and encrypted 40000 pass 100 ≤ 127 but fail 40000 ≤ 32767, giving a PairByteInt; clear
        // 200 and encrypted 5 give a PairShortByte.
        if (clear <= Byte.MAX_VALUE) {
            if (encrypted <= Byte.MAX_VALUE) {
                return new PairByteByte(clear, encrypted);
            } else if (encrypted <= Short.MAX_VALUE) {
                return new PairByteShort(clear, encrypted);
            } else if (encrypted <= Integer.MAX_VALUE) {
                return new PairByteInt(clear, encrypted);
            } else {
                // Values above Integer.MAX_VALUE keep the full long.
                return new PairByteLong(clear, encrypted);
            }
        } else if (clear <= Short.MAX_VALUE) {
            if (encrypted <= Byte.MAX_VALUE) {
                return new PairShortByte(clear, encrypted);
            } else if (encrypted <= Short.MAX_VALUE) {
                return new PairShortShort(clear, encrypted);
            } else if (encrypted <= Integer.MAX_VALUE) {
                return new PairShortInt(clear, encrypted);
            } else {
                return new PairShortLong(clear, encrypted);
            }
        } else {
            // A clear number above Short.MAX_VALUE is stored as an int, the parameter's own width,
            // so nothing is narrowed.
            if (encrypted <= Byte.MAX_VALUE) {
                return new PairIntByte(clear, encrypted);
            } else if (encrypted <= Short.MAX_VALUE) {
                return new PairIntShort(clear, encrypted);
            } else if (encrypted <= Integer.MAX_VALUE) {
                return new PairIntInt(clear, encrypted);
            } else {
                return new PairIntLong(clear, encrypted);
            }
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // EncryptionEntry.
        if (o == null || EncryptionEntry.class != o.getClass()) return false;
        EncryptionEntry entry = (EncryptionEntry) o;
        if (!Arrays.equals(iv, entry.iv)) {
            return false;
        }
        // Arrays.equals walks both arrays using each pair's equals, so order and length matter; an
        // empty array is not equal to null.
        return pairs != null ? Arrays.equals(pairs, entry.pairs) : entry.pairs == null;
    }

    public int hashCode() {
        int result = iv != null ? Arrays.hashCode(iv) : 0;
        // Arrays.hashCode combines each pair's hashCode, which matches the element-by-element
        // comparison in equals.
        result = 31 * result + (pairs != null ? Arrays.hashCode(pairs) : 0);
        return result;
    }

    public String toString() {
        // Arrays.toString prints null pairs as null and otherwise lists each pair's text, for
        // example [P(3|5), P(0|16)].
        return "Entry{" +
            "iv=" + Hex.encodeHex(iv) +
            ", pairs=" + Arrays.toString(pairs) +
            '}';
    }
}
