/*
 * Stores cache entries as files in a temp directory that is created at construction. On close, the
 * directory and everything in it are deleted through a type-0 ResourceCloser holding the Path and
 * a DirectoryDeleter. writeStream copies a stream into a new temp file, adds its length to
 * currentSize, and returns a FileSnapshot carrying a SizeRollback that subtracts the same length.
 * newEditor instead returns a FileCacheSink that adds size as it writes. addSize keeps peakSize as
 * the highest currentSize seen.
 */
package app.cache;

import app.config.StoreConfig;
import app.data.CacheEntry;
import app.io.StreamCopier;
import app.io.StreamSource;
import app.strings.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

// Temp-file based cache storage, stores entries in a temporary directory
public final class TempFileCache implements CacheStore {

    // Peak cache size in bytes
    public long peakSize;

    // Temporary directory, deleted when closed
    public final ResourceCloser directory;

    // Current cache size in bytes
    public long currentSize;

    public TempFileCache(StoreConfig config) {
        try {
            Path path = Files.createTempDirectory(StringDecryptor.decrypt(3828231877093986165L));
            DirectoryDeleter deleter = new DirectoryDeleter(path.toFile());
            // The Path is stored as the closer's first field, which writeStream and newEditor read
            // back as the directory for new files.
            this.directory = new ResourceCloser(path, deleter, 0);
        } catch (Throwable t) {
            // Any failure, including the checked IOException from createTempDirectory, is rethrown
            // unchanged even though the constructor declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    // Adjusts the tracked size and updates peak size
    public synchronized void addSize(long amount) {
        // Negative amounts from rollbacks lower currentSize but never peakSize. For example,
        // adding 300, then 200, then -300 leaves currentSize at 200 and peakSize at 500.
        this.currentSize += amount;
        if (this.currentSize > this.peakSize)
            this.peakSize = this.currentSize;
    }

    @Override
    public void close() throws IOException {
        this.directory.close();
    }

    @Override
    public CacheEntry writeSource(StreamSource source) throws IOException {
        // The opened stream is closed here on both paths; on failure, any error from close is
        // attached as suppressed to the original exception.
        InputStream stream = source.openStream();

        CacheEntry unused;
        try {
            unused = this.writeStream(stream);
        } catch (Throwable e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
            }

            throw e;
        }

        stream.close();
        return unused;
    }

    @Override
    public CacheEntry writeStream(InputStream stream) throws IOException {
        // getClass throws NullPointerException if directory is null, before any file is created.
        this.directory.getClass();

        Path path = Files.createTempFile((Path) this.directory.first, StringDecryptor.decrypt(3828231980173201269L),
                StringDecryptor.decrypt(3828231954403397493L));

        File file = path.toFile();

        // try-with-resources closes the file before its length is read, so the recorded size
        // matches what was copied.
        try (FileOutputStream output = new FileOutputStream(file)) {
            StreamCopier.copy(stream, output);
        }

        long len = file.length();
        this.addSize(len);

        // Size is added only after the copy succeeds, and the returned rollback carries that same
        // length.
        var stu = new FileSnapshot(file, new SizeRollback(this, len, 0));
        return stu;
    }

    @Override
    public CacheOutputStream newEditor() throws IOException {
        this.directory.getClass();
        Path path = Files.createTempFile((Path) this.directory.first, StringDecryptor.decrypt(3828231980173201269L),
                StringDecryptor.decrypt(3828231954403397493L));

        File file = path.toFile();
        return new FileCacheSink(this, file);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates as-is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
