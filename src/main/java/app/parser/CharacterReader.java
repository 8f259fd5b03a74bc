/*
 * Reads a String through a StringReader in windows of up to 4096 chars held in buffer, with
 * bufferPos as the cursor within the current window. Each scanning method calls fillBuffer first.
 * Once the cursor reaches bufferSplit, fillBuffer moves the reader to the cursor, reads a new
 * window from there, and resets bufferPos to 0. Scans and matches look only at the current window,
 * never across a refill. Extracted substrings go through cacheString, whose 128-slot cache belongs
 * to this reader.
 */
package app.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Objects;

import app.error.ParseException;
import app.strings.StringDecryptor;

/** 
 * CharacterReader consumes tokens off a string.
 */
public final class CharacterReader {
    /**
     * bufferOffset adds up the chars consumed in earlier windows, so bufferOffset + bufferPos is
     * the position in the whole input. bufferSplit is the cursor value that triggers the next
     * refill. bufferPos indexes buffer. bufferMark is reset to 0 on each refill.
     */
    public int
    bufferOffset, 
    bufferSplit,
    bufferMark,
    bufferPos;
    
    public final char[] buffer;
    /**
     * Count of valid chars in buffer for the current window; after a short read, the slots past it
     * still hold chars from an earlier window.
     */
    public int bufferLength;
    public final Reader reader;
    /**
     * Has 128 slots, a power of two, which the mask hash & (length - 1) in cacheString needs to
     * produce an index in 0..127.
     */
    public final String[] stringCache;
    
    public CharacterReader(String input) {
        Reader _reader = new StringReader(input);
        Objects.requireNonNull(input);
        int _maxStringCacheLen = 128;
        stringCache = new String[_maxStringCacheLen];
        // StringReader supports mark, so this check passes for the reader built above; fillBuffer
        // depends on mark and reset working.
        if (!_reader.markSupported()) throw new IllegalArgumentException(StringDecryptor.decrypt(3830779995291357045L));
        reader = _reader;
        char[] _buffer = new char[4096];
        buffer = _buffer;
        // Loads the first window; bufferPos and bufferSplit both start at 0, so fillBuffer's early
        // return is not taken.
        fillBuffer();
    }
    
    public final void fillBuffer() {
        // Skips the refill while the cursor is below the split, so a scan that starts there has
        // about 1024 more chars of lookahead in buffer, when the input has them.
        if (bufferPos < bufferSplit) return;
        Reader reader = this.reader;
        // reset returns the reader to the start of the current window, so skipping bufferPos moves
        // it to the cursor. For example, at bufferPos 3072 in a full window, the reader skips 3072
        // and reads up to 4096 new chars; bufferOffset grows by 3072 and bufferPos becomes 0.
        long skipped = bufferPos;
        try {
            reader.skip(skipped);
            reader.mark(4096);
            char[] buffer = this.buffer;
            int read = reader.read(buffer);
            reader.reset();
            // At end of input read returns -1 and the window, length and cursor stay as they were,
            // so bufferPos >= bufferLength keeps signalling the end.
            if (read != -1) {
                bufferLength = read;
                bufferOffset += this.bufferPos;
                bufferPos = 0;
                bufferMark = 0;
                // A full 4096-char window splits at 3072; a shorter final window uses its own
                // length, so that window is refilled only after it is fully consumed.
                bufferSplit = read > 3072 ? 3072 : read;
            }
        } catch (IOException e) {
            // IOException is wrapped as an unchecked ParseException with code 0.
            throw new ParseException(e, 0);
        }
    }
    
    public final char current() {
        fillBuffer();
        int pos = bufferPos;
        return pos >= bufferLength ? (char)-1 : buffer[pos];
    }
    
    public final char consume() {
        fillBuffer();
        int pos = bufferPos;
        char val = pos >= bufferLength ? (char)-1 : buffer[pos];
        // The cursor advances even at the end, so consuming past the end pushes bufferPos beyond
        // bufferLength; isEmpty still reports true because it tests with >=.
        bufferPos = pos + 1;
        return val;
    }
    
    /**
     * No bounds check and no refill: callers may only undo a consume made in the current window,
     * because a refill resets bufferPos to 0.
     */
    public final void unconsume() { bufferPos--; }
    
    public final void advance() { bufferPos++; }
    
    /**
     * Returns the number of characters between the current position and the next instance of the input sequence
     *
     * @param seq
     *         scan target
     * @return offset between current position and next instance of target. -1 if not found.
     */
    public final int nextIndexOf(String seq) {
        // seq must be non-empty because charAt(0) is read. For example, window "abcab" at cursor 0
        // with seq "ca": start stops at 2, buffer[3] matches 'a', k reaches last (4), and the
        // method returns 2.
        fillBuffer();
        // doesn't handle scanning for surrogates
        char startChar = seq.charAt(0);
        int start = bufferPos;
        while (start < bufferLength) {
            char[] buffer = this.buffer;
            if (startChar != buffer[start]) {
                start++;
                while (start < bufferLength && startChar != buffer[start]) start++;
            }
            int i = start + 1;
            int last = i + seq.length() - 1;
            // last <= bufferLength keeps the comparison inside the window, so a match that would
            // run past the window's end is not reported.
            if (start < bufferLength && last <= bufferLength) {
                int j = 1;
                int k = i;
                int length = last;
                while (k < length && seq.charAt(j) == buffer[k]) {
                    k++;
                    j++;
                }
                if (k == length) return start - bufferPos;
            }
            // The next pass restarts one char after the candidate, so overlapping candidates are
            // still tried.
            start = i;
        }
        return -1;
    }
    
    public final String consumeTo(char c) {
        fillBuffer();
        int offset = -1;
        long p = bufferPos;
        while (p < (long)bufferLength) 
            if (c == buffer[(int)p]) { 
                offset = (int)(p - bufferPos); 
                break; 
            } else p++;
        String consumed;
        String[] stringCache;
        if (offset != -1) {
            stringCache = this.stringCache;
            // The cursor stops on c without consuming it; for example, window "ab=c" at 0 with '='
            // returns "ab" and leaves bufferPos at 2.
            consumed = cacheString(buffer, stringCache, bufferPos, offset);
            bufferPos += offset;
        } else {
            // The cursor has not moved since the refill above, so this call does not load a new
            // window; the method returns only the rest of the current window, not the rest of the
            // input.
            fillBuffer();
            long start = bufferPos;
            stringCache = this.stringCache;
            consumed = cacheString(buffer, stringCache, (int)start, bufferLength - (int)start);
            bufferPos = bufferLength;
        }
        return consumed;
    }
    
    public final String consumeToAny(char... seq) {
        fillBuffer();
        int start = bufferPos;
        scan:
        while (bufferPos < bufferLength) {
            for (char c : seq) 
                if (buffer[bufferPos] == c) break scan;
            bufferPos++;
        }
        long pos = bufferPos;
        long _start = start;
        // When nothing is consumed, returns a fixed string from StringDecryptor instead of calling
        // cacheString.
        return pos > _start ? cacheString(buffer, stringCache, start, bufferPos - start) : StringDecryptor.decrypt(3830779402585870197L);
    }
    
    // seq must be sorted, as it is searched with Arrays.binarySearch
    public final String consumeToAnySorted(char... seq) {
        fillBuffer();
        int start = bufferPos;
        while (bufferPos < bufferLength && Arrays.binarySearch(seq, buffer[bufferPos]) < 0) bufferPos++;
        long pos = bufferPos;
        long _start = start;
        return pos > _start ? cacheString(buffer, stringCache, start, bufferPos - start) : StringDecryptor.decrypt(3830779398290902901L);
    }
    
    public final String consumeTagName() {
        fillBuffer();
        int start = bufferPos;
        for (;;) {
            int pos = bufferPos;
            if (pos >= bufferLength) {
                break;
            } 
            char c = buffer[pos];
            // ASCII ranges are tested first, and Character.isLetter runs only for other chars;
            // scanning stops at the first non-letter, which is not consumed.
            if (c < 'A' || c > 'Z') {
                if (c < 'a' || c > 'z') {
                    if (!Character.isLetter(c)) break;
                }
            }
            bufferPos++;
        }
        // When the cursor is not on a letter, count is 0 and cacheString returns its fixed string.
        return cacheString(buffer, stringCache, start, bufferPos - start);
    }
    
    public final boolean matches(char c) {
        // isEmpty runs fillBuffer first, so the index read afterwards is within the current
        // window.
        return !isEmpty() && buffer[bufferPos] == c;
    }
    
    public final boolean matchesAny(char... seq) {
        if (isEmpty()) return false;
        fillBuffer();
        char c = buffer[bufferPos];
        for (char seek : seq) if (seek == c) return true;
        return false;
    }
    
    public final boolean matchesLetter() {
        if (isEmpty()) return false;
        char c = buffer[bufferPos];
        return 
                (c >= 'A' && c <= 'Z') || 
                (c >= 'a' && c <= 'z') || 
                Character.isLetter(c);
    }
    
    public final boolean matchConsume(String seq) {
        fillBuffer();
        fillBuffer();
        int length = seq.length();
        // Returns false when seq is longer than what is left in the window, even if the input
        // continues. The cursor moves only on a full match, so a partial match consumes nothing.
        if (length <= bufferLength - bufferPos) {
            int i = 0;
            while (i < length) if (seq.charAt(i) != buffer[bufferPos + i]) return false; else i++;
            bufferPos += seq.length();
            return true;
        } else return false;
    }
    
    public final boolean matchConsumeIgnoreCase(String seq) {
        fillBuffer();
        int length = seq.length();
        if (length <= bufferLength - bufferPos) {
            for (int offset = 0; offset < length; offset++) 
                if (Character.toUpperCase(seq.charAt(offset)) != Character.toUpperCase(buffer[bufferPos + offset])) 
                    return false;
            bufferPos += seq.length();
            return true;
        } else return false;
    }
    
    public final boolean isEmpty() {
        fillBuffer();
        return bufferPos >= bufferLength;
    }
    
    public final String toString() {
        // Returns the rest of the current window only, and does not trigger a refill.
        return new String(buffer, bufferPos, bufferLength - bufferPos);
    }
    
    /**
     * Caches short strings. Strings are hashed and compared using their flat character array,
     * so no String has to be built for a cache hit. Only strings of up to 12 characters are
     * cached; on a hash collision the new string replaces the old one.
     *
     * @param charBuf
     *         the char buffer to cache from
     * @param stringCache
     *         the String cache
     * @param start
     *         the offset in charBuf to start from
     * @param count
     *         the number of characters to cache
     * @return the cached string
     */
    public static String cacheString(final char[] charBuf, final String[] stringCache, final int start, final int count) {
        String cached;
        // limit for the cache, in chars:
        if (count > 12) return new String(charBuf, start, count);
        // Empty ranges are not cached; they return a fixed string from StringDecryptor.
        if (count < 1) return StringDecryptor.decrypt(3830779385406001013L);
        // calculate hash:
        int hash = 0;
        int offset = start;
        for (int i = 0; i < count; i++) {
            // Uses the same formula as String.hashCode: for "ab", 31*97+98 = 3105, and 3105 & 127
            // = 33, so the string goes to slot 33.
            hash = 31 * hash + charBuf[offset++];
        }
        // get from cache
        int index = hash & stringCache.length - 1;
        cached = stringCache[index];
        if (cached == null) { // miss, add
            cached = new String(charBuf, start, count);
            stringCache[index] = cached;
        } else { // hashcode hit, check equality
            // Slots are shared by strings whose hashes collide, so a cached string is reused only
            // after its length and every char match the range.
            if (count == cached.length()) {
                boolean rangeEquals = true;
                for (int i = start, j = 0, k = count; k != 0; k--, i++, j++) {
                    if (charBuf[i] != cached.charAt(j)) {
                        rangeEquals = false;
                        break;
                    }
                }
                if (rangeEquals) return cached;
            }
            // hashcode hit, string miss
            cached = new String(charBuf, start, count);
            stringCache[index] = cached;
        }
        return cached;
    }
}
