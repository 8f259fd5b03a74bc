/*
 * Presents a byte range of a ZipChecker source as an InputStream, reading from the current
 * position up to a fixed limit through the source's positional read. The position advances only by
 * bytes actually returned, so successive calls stay in sequence and the stream ends once the
 * position reaches the limit.
 */
package zip;

import app.check.Preconditions;
import app.plugin.PluginUtils;
import app.strings.StringDecryptor;
import app.text.ErrorMessages;

import java.io.IOException;
import java.io.InputStream;

public final class EntryInputStream extends InputStream {

    public final ZipChecker zipSource;
    /**
     * Exclusive end offset: reaching it reports end of data.
     */
    public final long limit;
    public long position;

    public EntryInputStream(ZipChecker zipSource, long position, long limit) {
        this.zipSource = zipSource;
        this.limit = limit;
        this.position = position;
    }

    @Override
    public final int read() throws IOException {
        long position = this.position;
        if (position == limit) {
            return -1;
        }
        byte[] data = new byte[1];
        // A source read of zero or fewer bytes also ends the stream and leaves the position
        // unchanged.
        if (zipSource.read(position, data, 0, 1) > 0) {
            this.position += 1L;
            return data[0] & 0xFF;
        }
        return -1;
    }

    @Override
    public final int read(byte[] buffer, int off, int len) throws IOException {
        Preconditions.checkNotNullMessage(StringDecryptor.decrypt(3828203942626692981L), buffer);
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828203899677020021L), off >= 0);
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828203865317281653L), off <= buffer.length);
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828203800892772213L), len >= 0);
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828203766533033845L), off + len <= buffer.length);
        // The request is clamped to what remains. At position 100 with limit 150, a request for 80
        // bytes reads at most 50, after which the next read returns -1.
        long min = Math.min(len, limit - this.position);
        if (min == 0L) {
            // A zero-length request returns 0 even at the end, as the InputStream contract
            // requires.
            return len == 0 ? 0 : -1;
        }
        if (min > 2147483647L) {
            StringBuilder builder = new StringBuilder();
            ErrorMessages.appendMessage(3828203676338720629L, builder, min);
            String message = ErrorMessages.buildMessage(3828203620504145781L, builder);
            throw new IOException(message);
        }
        long position = this.position;
        int count = PluginUtils.checkedToInt(min);
        int read = zipSource.read(position, buffer, off, count);
        // A non-positive result passes to the caller without moving the position.
        if (read > 0) {
            this.position += (long) read;
        }
        return read;
    }
}
