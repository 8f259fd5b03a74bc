/*
 * Writes cache data to a file opened at construction and adds each written chunk's length to the
 * owning TempFileCache's size. commitEntry closes the file and wraps it in a FileSnapshot whose
 * type-1 SizeRollback subtracts the final file length from that same cache when run.
 */
package app.cache;

import app.data.CacheEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// File-backed output stream that tracks bytes written into cache
public final class FileCacheSink extends CacheOutputStream {

    // File being written
    public final File file;

    // Owning cache storage
    public final TempFileCache cache;

    // Underlying file stream
    public final FileOutputStream output;

    public FileCacheSink(TempFileCache cache, File file) throws FileNotFoundException {
        this.cache = cache;
        this.file = file;
        this.output = new FileOutputStream(file);
    }

    @Override
    public CacheEntry commitEntry() throws IOException {
        // The file is closed first, so its length on disk is final before it is recorded.
        this.output.close();

        File file = this.file;
        long len = file.length();
        var sr = new SizeRollback(this, len, 1);
        return new FileSnapshot(file, sr);
    }

    @Override
    public void writeInternal(byte[] b, int off, int len) throws IOException {
        this.output.write(b, off, len);

        // Size is added only after the write returns normally, so a write that throws leaves the
        // cache size unchanged.
        long written = len;
        this.cache.addSize(written);
    }
}
