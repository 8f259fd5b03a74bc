/*
 * Input stream view that passes through at most 10485760 bytes of the wrapped stream and then
 * reports end of stream. eof is set only when the wrapped stream itself runs out. StreamingCache
 * uses eof to decide whether another chunk is needed.
 */
package app.cache;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {
   public final InputStream stream;
   public long remaining;
   public boolean eof;

   public LimitedInputStream(InputStream stream) {
      this.stream = stream;
      this.remaining = 10485760L;
      this.eof = false;
   }

   @Override
   public final int read() throws IOException {
      long left = this.remaining;
      // At the limit this returns -1 without reading the wrapped stream or setting eof, so the
      // caller can start a fresh limited view on the same stream.
      if (left == 0L) {
         return -1;
      } else {
         int value = this.stream.read();
         if (value >= 0) {
            this.remaining = left - 1L;
         } else {
            this.eof = true;
         }

         return value;
      }
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) throws IOException {
      if (this.remaining == 0L) {
         return -1;
      } else {
         // Caps the request at the bytes left. For example, with 100 remaining and length 4096, at
         // most 100 bytes are read.
         int count = (int)Math.min(this.remaining, (long)length);
         count = this.stream.read(buffer, offset, count);
         if (count >= 0) {
            this.remaining -= (long)count;
         } else {
            this.eof = true;
         }

         return count;
      }
   }
}
