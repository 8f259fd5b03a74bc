/*
 * Cache store that splits payloads into chunks of at most 10485760 bytes and stores each chunk
 * through the delegate store. It joins the resulting snapshots in a CompositeSnapshot. Output
 * streams it hands out do the same chunking through ChunkedOutputStream.
 */
package app.cache;

import snapshot.Snapshot;
import source.SourceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class StreamingCache implements CacheStore {
   public final CacheStore delegate;

   public StreamingCache(CacheStore delegate) {
      this.delegate = delegate;
   }

   @Override
   public final CacheOutputStream newOutputStream() {
      return new ChunkedOutputStream(this);
   }

   @Override
   public final void close() throws IOException {
      this.delegate.close();
   }

   @Override
   public final Snapshot writeSource(SourceView source) throws IOException {
      ArrayList parts = new ArrayList();
      long total = source.length();
      long position = 0L;

      // Example: a 25 MiB source gives slices of 10, 10 and 5 MiB, and an empty source gives no
      // parts.
      while(position < total) {
         long size = Math.min(total - position, 10485760L);
         parts.add(this.delegate.writeSource(source.slice(position, size)));
         position += size;
      }

      return new CompositeSnapshot(parts);
   }

   @Override
   public final Snapshot writeStream(InputStream stream) throws IOException {
      ArrayList parts = new ArrayList();

      LimitedInputStream limited;
      // At least one part is always stored. When the delegate reads each view to its end, a stream
      // of exactly 10 MiB gives a second, empty part, because eof is set only by the next view.
      do {
         limited = new LimitedInputStream(stream);
         parts.add(this.delegate.writeStream(limited));
      } while(!limited.eof);

      return new CompositeSnapshot(parts);
   }
}
