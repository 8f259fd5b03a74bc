/*
 * Contract for cache backends that turn a source view, an input stream or written bytes into a
 * Snapshot.
 */
package app.cache;

import snapshot.Snapshot;
import source.SourceView;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface CacheStore extends Closeable {
   CacheOutputStream newOutputStream() throws IOException;

   Snapshot writeSource(SourceView source) throws IOException;

   Snapshot writeStream(InputStream stream) throws IOException;
}
