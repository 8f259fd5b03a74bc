/*
 * Closeable that replaces a CachedEntryStream's source with another stream. Under the owner's
 * lock, if the new stream differs from the current source, it installs it, sets pendingSkip to
 * bytesRead, and then closes the previous source. Passing the current source again does nothing.
 */
package app.cache;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamCloser implements Closeable {
   public final CachedEntryStream owner;
   public final InputStream stream;

   public StreamCloser(CachedEntryStream owner, InputStream stream) {
      this.owner = owner;
      this.stream = stream;
   }

   @Override
   public final void close() throws IOException {
      CachedEntryStream owner = this.owner;
      InputStream replacement = this.stream;
      synchronized(owner) {
         InputStream current = owner.source;
         if (replacement != current) {
            InputStream previous = current;

            try {
               owner.source = replacement;
               owner.pendingSkip = owner.bytesRead;
            } catch (Throwable error) {
               // If the swap throws, the previous source is still closed, and any close error is
               // attached as suppressed.
               if (previous != null) {
                  try {
                     previous.close();
                  } catch (Throwable suppressed) {
                     error.addSuppressed(suppressed);
                  }
               }

               throw error;
            }

            if (previous != null) {
               previous.close();
            }
         }

      }
   }
}
