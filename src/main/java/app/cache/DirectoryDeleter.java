/*
 * Deletes a directory tree once, on the first close; later closes return immediately. Deletion is
 * depth-first, with children removed before their parent, and a path that still exists but can't
 * be deleted raises an IOException naming its absolute path.
 */
package app.cache;

import app.strings.StringDecryptor;
import app.text.ErrorMessages;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DirectoryDeleter implements Closeable {

    // Directory to delete
    public final File directory;

    // Set once deletion has been performed
    public boolean deleted = false;

    public DirectoryDeleter(File dir) {
        this.directory = dir;
    }

    public static void deleteRecursive(File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and in that case the code falls through to
            // deleting the path itself.
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }

        if (file.exists() && !file.delete()) {
            throw new IOException(ErrorMessages.format(3828231666640588661L, new StringBuilder()
                    .append(StringDecryptor.decrypt(3828231748244967285L)).append(file.getAbsolutePath())));

        }
    }

    @Override
    public void close() throws IOException {
        if (this.deleted) {
            return;
        }

        // The flag is set before deleting, so a failure partway through is not retried by a second
        // close.
        this.deleted = true;
        deleteRecursive(this.directory);
    }
}
