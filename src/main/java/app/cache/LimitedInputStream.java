/*
 * After mark(n), this filter stream lets at most n further bytes be read or skipped and then
 * reports end of stream. markLimit holds the remaining budget, with Integer.MIN_VALUE meaning no
 * mark is active. reset clears the budget so reading is unlimited again.
 */
package app.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
    private int markLimit;

    public LimitedInputStream(InputStream inputStream) {
        super(inputStream);
        this.markLimit = Integer.MIN_VALUE;
    }

    /**
     * Returns -1 when the budget is used up, otherwise the request capped by the budget. With
     * mark(10) and 4 bytes read, a 16-byte request becomes 6.
     */
    private long getAllowedBytes(long requested) {
        if (this.markLimit == 0) {
            return -1L;
        }
        return (this.markLimit == Integer.MIN_VALUE || requested <= this.markLimit) ? requested : this.markLimit;
    }

    private void consumeLimit(long consumed) {
        // A result of -1 (end of stream) leaves the budget unchanged.
        if (this.markLimit != Integer.MIN_VALUE && consumed != -1) {
            this.markLimit = (int) (this.markLimit - consumed);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        // Caps available at the remaining budget so callers are not promised bytes that reads
        // would refuse.
        return this.markLimit == Integer.MIN_VALUE ? super.available() : Math.min(this.markLimit, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.markLimit = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        if (getAllowedBytes(1L) == -1) {
            return -1;
        }
        int read = super.read();
        consumeLimit(1L);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int allowedBytes = (int) getAllowedBytes(length);
        if (allowedBytes == -1) {
            return -1;
        }
        int read = super.read(buffer, offset, allowedBytes);
        consumeLimit(read);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void reset() throws IOException {
        super.reset();
        this.markLimit = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long byteCount) throws IOException {
        long allowedBytes = getAllowedBytes(byteCount);
        if (allowedBytes == -1) {
            // An exhausted budget makes skip report 0, not -1, in line with the InputStream.skip
            // contract.
            return 0L;
        }
        long skip = super.skip(allowedBytes);
        consumeLimit(skip);
        return skip;
    }
}
