/*
 * InputStream wrapper reused through a static pool. obtain takes a recycled instance, or makes
 * one, and points it at the given stream; recycle clears it and offers it back. Read and skip
 * calls swallow IOException, store it and return -1 or 0. Callers therefore see end of stream and
 * must check getReadException to tell a failure from a real end. close closes the wrapped stream
 * but does not recycle the wrapper. A recycled instance holds a null wrapped stream until obtain
 * sets it again, so calls made in between throw NullPointerException.
 */
package app.cache;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {
    /**
     * Shared by all threads; every access is inside synchronized (pool).
     */
    private static final Queue<PooledInputStream> pool = Util.createQueue(0);
    /**
     * Holds the last IOException from a read or skip; only recycle clears it.
     */
    private IOException readException;
    private InputStream wrapped;

    public static PooledInputStream obtain(InputStream inputStream) {
        PooledInputStream stream;
        synchronized (pool) {
            stream = pool.poll();
        }
        if (stream == null) {
            stream = new PooledInputStream();
        }
        stream.setWrapped(inputStream);
        return stream;
    }

    PooledInputStream() {
    }

    void setWrapped(InputStream inputStream) {
        this.wrapped = inputStream;
    }

    @Override // java.io.InputStream
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override // java.io.InputStream, java.io.Closeable
    public void close() throws IOException {
        this.wrapped.close();
    }

    public IOException getReadException() {
        return this.readException;
    }

    @Override // java.io.InputStream
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override // java.io.InputStream
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    /**
     * The wrapped stream is dropped, not closed, so callers close it first if needed.
     */
    public void recycle() {
        this.readException = null;
        this.wrapped = null;
        synchronized (pool) {
            pool.offer(this);
        }
    }

    @Override // java.io.InputStream
    public int read() {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            this.readException = e;
            return -1;
        }
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.readException = e;
            return -1;
        }
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) {
        try {
            return this.wrapped.read(buffer, offset, length);
        } catch (IOException e) {
            this.readException = e;
            return -1;
        }
    }

    @Override // java.io.InputStream
    public synchronized void reset() throws IOException {
        // Unlike the read methods, reset and close pass IOException through to the caller.
        this.wrapped.reset();
    }

    @Override // java.io.InputStream
    public long skip(long byteCount) {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.readException = e;
            return 0L;
        }
    }
}
