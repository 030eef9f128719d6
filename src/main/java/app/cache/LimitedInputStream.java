package app.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * After mark(n), reads, skips and available are capped to the bytes left of n, so reset stays
 * within the mark. Integer.MIN_VALUE means no mark is active and there is no cap.
 */
public class LimitedInputStream extends FilterInputStream {
    private int markLimit;

    public LimitedInputStream(InputStream inputStream) {
        super(inputStream);
        this.markLimit = Integer.MIN_VALUE;
    }

    /**
     * Returns -1 once the mark budget is used up. Otherwise it returns the smaller of the request
     * and the budget: markLimit 10 with a request of 25 gives 10.
     */
    private long getAllowedBytes(long requested) {
        int i = this.markLimit;
        if (i == 0) {
            return -1L;
        }
        return (i == Integer.MIN_VALUE || requested <= ((long) i)) ? requested : i;
    }

    private void consumeLimit(long consumed) {
        int i = this.markLimit;
        // A -1 result (end of stream) uses none of the budget.
        if (i != Integer.MIN_VALUE && consumed != -1) {
            this.markLimit = (int) (i - consumed);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        int i = this.markLimit;
        return i == Integer.MIN_VALUE ? super.available() : Math.min(i, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int i) {
        super.mark(i);
        this.markLimit = i;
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
        // Reset removes the cap. Bytes are limited again only after a new mark.
        this.markLimit = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long byteCount) throws IOException {
        long allowedBytes = getAllowedBytes(byteCount);
        if (allowedBytes == -1) {
            return 0L;
        }
        long skip = super.skip(allowedBytes);
        consumeLimit(skip);
        return skip;
    }
}
