package app.cache;

import app.data.CacheEntry;
import app.io.ResourceGroup;

import java.io.Closeable;
import java.io.IOException;

// Keeps a reference and closes its resource; type 0 closes a directory deleter, others close both entries together
public final class ResourceCloser implements Closeable {

    // Primary held object
    public final Object first;

    // Resource to close
    public final Closeable second;

    // Selects close behavior
    public final int type;

    /**
     * first is kept even when only second is closed. TempFileCache stores its temp directory Path
     * there and reads it back.
     */
    public ResourceCloser(Object owner, Closeable resource, int type) {
        this.type = type;
        this.first = owner;
        this.second = resource;
    }

    @Override
    public void close() throws IOException {
        // Type 0 requires second to be a DirectoryDeleter. Any other type requires both first and
        // second to be CacheEntry instances, closed together through one ResourceGroup.
        switch (this.type) {
            case 0:
                ((DirectoryDeleter) (this.second)).close();
                break;
            default:
                ResourceGroup closer = ResourceGroup.create();
                closer.register((CacheEntry) this.first);
                closer.register((CacheEntry) this.second);
                closer.close();
        }
    }
}
