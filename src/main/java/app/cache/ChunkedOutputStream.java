/*
 * Output stream that splits written bytes into parts of at most 10485760 bytes. Each part goes to
 * a fresh stream from the owner's delegate store and is committed into a Snapshot as soon as it is
 * full. finish commits any partial part and joins all parts in a CompositeSnapshot.
 */
package app.cache;

import snapshot.Snapshot;

import java.io.IOException;
import java.util.ArrayList;

public final class ChunkedOutputStream extends CacheOutputStream {
   public CacheOutputStream current;
   public long currentSize;
   public final StreamingCache owner;
   public final ArrayList partsList;

   public ChunkedOutputStream(StreamingCache owner) {
      this.partsList = new ArrayList();
      this.current = null;
      this.currentSize = 0L;
      this.owner = owner;
   }

   @Override
   public final Snapshot finish() throws IOException {
      CacheOutputStream current = this.current;
      ArrayList parts = this.partsList;
      // A partly filled part is committed here. If the data ended exactly on a part boundary,
      // current is already null and nothing more is added.
      if (current != null) {
         parts.add(current.commit());
         this.current = null;
      }

      return new CompositeSnapshot(parts);
   }

   // Splits the data into parts of at most 10 MiB, each written to its own delegate stream.
   @Override
   public final void writeInternal(byte[] bytes, int offset, int length) throws IOException {
      while(length > 0) {
         CacheOutputStream current = this.current;
         StreamingCache owner = this.owner;
         if (current == null) {
            this.current = owner.delegate.newOutputStream();
            this.currentSize = 0L;
         }

         // Takes whatever room is left in the current part. Example: with 10485000 bytes in the
         // part and 2000 to write, count is 760 and the part is committed. The loop then opens a
         // new part for the remaining 1240.
         int count = (int)Math.min(10485760L - this.currentSize, (long)length);
         this.current.write(bytes, offset, count);
         long written = this.currentSize;
         long added = (long)count;
         this.currentSize = written + added;
         length -= count;
         offset += count;
         if (written + added == 10485760L) {
            this.partsList.add(this.current.commit());
            this.current = null;
         }
      }

   }
}
