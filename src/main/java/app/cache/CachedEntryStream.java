/*
 * Wraps a source stream for one StreamCache, counting the bytes consumed and marking itself closed
 * at end of data or on close. Reads after that return -1 without touching the source. Each read,
 * skip and available call locks the instance, first drains any pendingSkip through skipPending,
 * and then delegates to the source. close removes the stream from the owning cache's streams list
 * under the cache lock and then closes the source, while closeSource closes it without that
 * removal. Mark and reset are not supported.
 */
package app.cache;

import app.strings.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

public final class CachedEntryStream extends InputStream {

    // Bytes consumed from the source so far
    public long bytesRead;

    // Underlying source stream
    public InputStream source;

    // Set when the stream is closed or EOF is reached
    public boolean closed;

    // Bytes still to skip before the next access to the source
    public long pendingSkip;

    // Owning cache, used to deregister on close
    public final StreamCache cache;

    public CachedEntryStream(StreamCache cache, InputStream source) {
        this.cache = cache;
        this.source = source;
        this.bytesRead = 0;
        this.closed = false;
        this.pendingSkip = 0;
    }

    @Override
    public void close() throws IOException {
        // The removal holds the cache's monitor because StreamCache's synchronized methods iterate
        // over and index into the same streams list.
        synchronized (this.cache) {
            this.cache.streams.remove(this);
        }
        this.closeSource();
    }

    public synchronized void closeSource() throws IOException {
        // closed is set before the source is closed, so even if source.close throws, later reads
        // return -1.
        this.closed = true;
        this.source.close();
    }

    public void countBytes(long count) {
        // Takes the raw result of a source read or skip. Positive counts are added, -1 (end of
        // data) marks the stream closed, and 0 or other negatives change nothing. For example,
        // reads returning 512 and then -1 leave bytesRead at 512 and closed true.
        if (count > 0) {
            this.bytesRead += count;
        }
        if (count == -1) {
            this.closed = true;
        }
    }

    // Applies any deferred skip to the underlying stream
    public void skipPending() throws IOException {
        // Loops because skip may move fewer bytes than asked. A zero result throws, so a stalled
        // source can't keep the loop going. For example, pendingSkip 100 with skips of 60 and then
        // 40 ends at 0.
        while (this.pendingSkip > 0) {
            long skipped = this.source.skip(this.pendingSkip);
            if (skipped == 0)
                throw new IOException(StringDecryptor.decrypt(3828232250756140917L));
            this.pendingSkip -= skipped;
        }
    }

    @Override
    public int available() throws IOException {

        synchronized (this) {

            if (this.closed) {
                return 0;
            }

            this.skipPending();
            return this.source.available();
        }
    }

    @Override
    public void mark(int readlimit) {
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read(byte[] b) throws IOException {
        synchronized (this) {
            if (this.closed) {
                return -1;
            }
            this.skipPending();

            // The int result is widened to long for countBytes and narrowed back on return, so the
            // value is unchanged.
            long bytesReadNow = this.source.read(b);
            this.countBytes(bytesReadNow);
            return (int) bytesReadNow;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        synchronized (this) {
            if (this.closed) {
                return -1;
            }
            this.skipPending();

            long bytesReadNow = this.source.read(b, off, len);
            this.countBytes(bytesReadNow);
            return (int) bytesReadNow;
        }
    }

    @Override
    public void reset() throws IOException {
        // Always throws, consistent with markSupported returning false and mark doing nothing.
        throw new IOException(StringDecryptor.decrypt(3828232061777579893L));
    }

    @Override
    public synchronized int read() throws IOException {
        if (this.closed) {
            return -1;
        }
        this.skipPending();

        // The single-byte read handles end of data itself instead of passing -1 to countBytes, and
        // otherwise counts exactly one byte.
        int b = this.source.read();
        if (b == -1)
            this.closed = true;
        else
            this.countBytes(1);

        return b;
    }

    @Override
    public long skip(long n) throws IOException {
        synchronized (this) {
            if (this.closed) {
                return 0;
            }
            this.skipPending();

            // Skipping on a closed stream returns 0. Otherwise the skipped count is added to
            // bytesRead, so skipping advances the tracked position just as reading does.
            long skipped = this.source.skip(n);
            this.countBytes(skipped);
            return skipped;
        }
    }
}
