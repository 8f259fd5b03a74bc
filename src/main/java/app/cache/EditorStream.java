/*
 * Output stream with two modes chosen by the constructor's mode argument. Mode 0 collects bytes in
 * a ByteArrayOutputStream, adds each write to the parent MemoryCache's total, and on finish wraps
 * the bytes in a FileSnapshot. Mode 1 forwards writes to an inner cache stream. On finish it
 * commits that stream, registers the result as a RefCountedEntry with the parent SizeLimitedCache,
 * and then updates the peak and evicts.
 */
package app.cache;

import snapshot.Snapshot;
import source.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EditorStream extends CacheOutputStream {
   public final CacheStore parent;
   public final OutputStream stream;
   public final int mode;

   public EditorStream(CacheStore parent, OutputStream stream, int mode) {
      this.mode = mode;
      this.parent = parent;
      this.stream = stream;
   }

   @Override
   public final Snapshot finish() throws IOException {
      switch(this.mode) {
      case 0:
         byte[] bytes = ((ByteArrayOutputStream)this.stream).toByteArray();
         return new FileSnapshot(this, new ByteSource(bytes, 0, bytes.length), (long)bytes.length, bytes);
      default:
         SizeLimitedCache cache = (SizeLimitedCache)this.parent;
         RefCountedEntry entry = new RefCountedEntry(((CacheOutputStream)this.stream).commit(), cache.lruTracker);
         // The peak is recorded before eviction, so it includes the new entry's bytes; evict may
         // then move tracked entries to temporary files.
         cache.updatePeak();
         cache.evict();
         return entry;
      }
   }

   @Override
   public final void writeInternal(byte[] bytes, int offset, int length) throws IOException {
      // Mode 0 counts bytes as they are written, so the cache total is current before finish;
      // FileSnapshot.release subtracts them again.
      switch(this.mode) {
      case 0:
         ((ByteArrayOutputStream)this.stream).write(bytes, offset, length);
         ((MemoryCache)this.parent).addBytes((long)length);
         return;
      default:
         ((CacheOutputStream)this.stream).write(bytes, offset, length);
      }
   }
}
