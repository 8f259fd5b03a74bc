/*
 * Cache store that keeps each payload in a heap byte array. It tracks the running byte total and
 * the highest total seen. Snapshots it hands out subtract their size when released, so
 * totalWritten counts only bytes still held.
 */
package app.cache;

import snapshot.Snapshot;
import source.ByteSource;
import source.SourceView;
import source.Streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MemoryCache implements CacheStore {
   public long totalWritten;
   public long maxWritten;

   @Override
   public final CacheOutputStream newOutputStream() {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      return new EditorStream(this, buffer, 0);
   }

   /**
    * Synchronized so writers and releases on different threads all update one total. Negative
    * deltas come from snapshot release and never lower maxWritten.
    */
   public final synchronized void addBytes(long delta) {
      long total = this.totalWritten + delta;
      this.totalWritten = total;
      if (this.maxWritten < total) {
         this.maxWritten = total;
      }
   }

   @Override
   public final void close() {
   }

   @Override
   public final Snapshot writeSource(SourceView source) throws IOException {
      return this.writeStream(source.openStream());
   }

   @Override
   public final Snapshot writeStream(InputStream stream) throws IOException {
      // The whole stream is read into memory before counting, so the total rises only after a full
      // read succeeds.
      byte[] bytes = Streams.readAll(stream);
      this.addBytes((long)bytes.length);
      return new CompositeSnapshot(this, new ByteSource(bytes, 0, bytes.length), (long)bytes.length);
   }
}
