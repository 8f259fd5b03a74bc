package app.bundle;

import app.cache.DirectoryDeleter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * One class for several pairs, picked by kind: 24 is a directory of copied files with their paths
 * in items, 25 is an inline parser context of delimiter processors and link definitions.
 */
public final class Pair implements Closeable {
    public final Object source;
    public final Object items;
    public final int kind;
    public final boolean flag;

    public Pair(Object source, Object items, int kind, boolean flag) {
        this.source = source;
        this.items = items;
        this.kind = kind;
        this.flag = flag;
    }

    // Kind 24 removes its directory with the copies in it
    @Override
    public void close() throws IOException {
        DirectoryDeleter.deleteRecursive((File) this.source);
    }
}
