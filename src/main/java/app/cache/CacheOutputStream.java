/*
 * Base output stream for cache writes. Subclasses supply writeInternal and finish. This class
 * blocks writes once the closed flag is set, and lets commit turn the written data into a Snapshot
 * exactly once.
 */
package app.cache;

import app.check.Preconditions;
import snapshot.Snapshot;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CacheOutputStream extends OutputStream {
   public boolean closed = false;
   public boolean committed = false;
   public final byte[] singleByte = new byte[1];

   public final Snapshot commit() throws IOException {
      // A second commit fails this state check. The flags are set before finish runs, so finish
      // sees a stream that already refuses writes.
      Preconditions.checkState(this.committed ^ true);
      this.closed = true;
      this.committed = true;
      return this.finish();
   }

   public abstract Snapshot finish() throws IOException;

   @Override
   public final void close() {
      // close only marks the stream closed and produces no Snapshot, so bytes written before a
      // plain close are never committed.
      this.closed = true;
   }

   public abstract void writeInternal(byte[] bytes, int offset, int length) throws IOException;

   @Override
   public final void write(byte[] bytes, int offset, int length) throws IOException {
      Preconditions.checkState(this.closed ^ true);
      this.writeInternal(bytes, offset, length);
   }

   @Override
   public final void write(int value) throws IOException {
      // Single bytes go through the shared one-byte buffer into the array write, so they pass the
      // same closed check.
      byte[] buffer = this.singleByte;
      buffer[0] = (byte)value;
      this.write(buffer, 0, 1);
   }
}
