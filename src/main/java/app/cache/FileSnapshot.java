/*
 * Snapshot with two modes. Kind 0 holds an EditorStream's in-memory byte array and, on release,
 * subtracts the array length from that editor's MemoryCache. Kind 1 is backed by a file; on
 * release it closes a DirectoryDeleter for the file and then runs the supplied callback.
 */
package app.cache;

import snapshot.SnapshotBase;
import source.ByteSource;
import source.SourceAdapter;

import java.io.File;
import java.io.IOException;

public final class FileSnapshot extends SnapshotBase {
   public final int kind;
   public final Object mStream;
   public final Object payload;

   public FileSnapshot(EditorStream editor, ByteSource source, long size, byte[] bytes) {
      super(source, size);
      this.kind = 0;
      this.payload = editor;
      this.mStream = bytes;
   }

   public FileSnapshot(File file, Runnable onRelease) {
      super(new SourceAdapter(file), file.length());
      this.kind = 1;
      this.mStream = new DirectoryDeleter(file);
      this.payload = onRelease;
   }

   @Override
   public final void release() throws IOException {
      switch(this.kind) {
      case 0:
         synchronized(this) {
            // The editor's parent must be a MemoryCache, as it is for mode-0 editors from
            // MemoryCache.newOutputStream. Subtracting the array length undoes the bytes counted
            // during writes.
            super.release();
            ((MemoryCache)((EditorStream)this.payload).parent).addBytes((long)(-((byte[])this.mStream).length));
         }
         break;
      default:
         synchronized(this) {
            // The callback runs only if closing the DirectoryDeleter does not throw.
            super.release();
            ((DirectoryDeleter)this.mStream).close();
            ((Runnable)this.payload).run();
         }
      }

   }
}
