package app.cache;

import app.data.CacheEntry;
import app.io.ResourceGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// Cache entry that tracks the streams opened on it
// Releasing it closes all tracked streams and the wrapped source
public abstract class StreamCache extends CacheEntry {

    // Wrapped data source, may be replaced
    public CacheEntry delegate;

    // Tracked open streams from this cache
    public final ArrayList streams;

    // Set once release is called
    public boolean closed;

    public StreamCache(CacheEntry entry) {
        this.delegate = entry;
        this.streams = new ArrayList();
    }

    // Replaces the underlying source while preserving open streams
    public final synchronized void replaceDelegate(CacheEntry entry) throws IOException {
        // Same entry: nothing to swap, and the entry must not be closed.
        if (entry == this.delegate)
            return;

        // After release, the new entry is closed at once instead of adopted, so nothing outlives
        // the cache.
        if (this.closed) {
            entry.close();
            return;
        }

        // Open fresh streams on the new delegate first
        ArrayList opened = new ArrayList();
        // All replacement streams open before delegate changes, so a failure here leaves the old
        // delegate in place and closes those already opened. Index i in opened pairs with stream i
        // below.
        try {
            for (int i = 0; i < this.streams.size(); i++)
                opened.add(entry.openStream());
        } catch (Throwable t) {
            for (Object stream : opened) {
                try {
                    ((InputStream) stream).close();
                } catch (Throwable ignored) {
                    t.addSuppressed(ignored);
                }
            }
            throw t;
        }
        CacheEntry old = this.delegate;
        this.delegate = entry;

        // Register a swap for each open stream and the old source; they run when the group closes
        ResourceGroup closer = ResourceGroup.create();
        try {
            for (int i = 0; i < this.streams.size(); i++)
                closer.register(new StreamCloser((CachedEntryStream) this.streams.get(i), (InputStream) opened.get(i)));
            // The old delegate is registered after the stream swaps. Nothing runs until the group
            // closes.
            closer.register(old);
        } catch (Throwable t) {
            try {
                closer.close();
            } catch (Throwable ignored) {
                t.addSuppressed(ignored);
            }
            throw t;
        }
        closer.close();
    }

    @Override
    public synchronized void release() throws IOException {
        this.closed = true;
        ResourceGroup closer = ResourceGroup.create();
        try {
            for (CachedEntryStream stream : (ArrayList<CachedEntryStream>) this.streams) {
                closer.register(stream);
            }
            // The list is cleared before the group closes the streams, so each stream's own close
            // finds nothing to remove. The loop above never sees the list change.
            this.streams.clear();
        } catch (Throwable t) {
            try {
                closer.close();
            } catch (Throwable ignored) {
                t.addSuppressed(ignored);
            }
            throw t;
        }
        closer.close();

        // The delegate closes only after every tracked stream.
        this.delegate.close();
    }
}
