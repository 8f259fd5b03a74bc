/*
 * Snapshot with two modes chosen by the constructor. Kind 0 joins a list of part snapshots and
 * takes the sum of their lengths as its size. Kind 1 wraps in-memory bytes counted by a
 * MemoryCache. release switches on kind: kind 0 hands every part to a SnapshotWriter, and kind 1
 * releases the base and subtracts its length from the cache's byte total.
 */
package app.cache;

import plugin.SnapshotList;
import snapshot.Snapshot;
import snapshot.SnapshotBase;
import source.ByteSource;
import source.SnapshotWriter;
import source.SourceAdapter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class CompositeSnapshot extends SnapshotBase {
   public final int kind;
   public final Object data;

   public CompositeSnapshot(List parts) {
      super(new SourceAdapter(parts), totalLength(parts));
      this.kind = 0;
      this.data = SnapshotList.of(parts);
   }

   public CompositeSnapshot(MemoryCache cache, ByteSource source, long size) {
      super(source, size);
      this.kind = 1;
      this.data = cache;
   }

   private static long totalLength(List parts) {
      Iterator iterator = parts.iterator();

      long total;
      // Adds up each part's length; an empty list gives 0.
      for(total = 0L; iterator.hasNext(); total += ((Snapshot)iterator.next()).length()) {
         ;
      }

      return total;
   }

   @Override
   public final void release() throws IOException {
      switch(this.kind) {
      case 0:
         // Parts are added to the writer in list order. If adding fails, the writer is still
         // closed, and any close error is attached as suppressed before the original error is
         // rethrown.
         synchronized(this) {
            SnapshotWriter writer = SnapshotWriter.open();

            try {
               Iterator iterator = ((SnapshotList)this.data).iterator();

               while(iterator.hasNext()) {
                  writer.add((Snapshot)iterator.next());
               }
            } catch (Throwable error) {
               try {
                  writer.close();
               } catch (Throwable suppressed) {
                  error.addSuppressed(suppressed);
               }

               throw error;
            }

            writer.close();
            return;
         }
      default:
         synchronized(this) {
            // Subtracting length balances the addBytes call that MemoryCache.writeStream made when
            // it created this snapshot.
            super.release();
            ((MemoryCache)this.data).addBytes(-length);
         }
      }
   }
}
