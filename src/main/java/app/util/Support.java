/*
 * Static helpers plus an abstract base. The helpers read and write little-endian unsigned values
 * on a ByteBuffer, copy, delete and read files and streams, decode bytes, format hex, and scan
 * Markdown link destinations and bracketed text while stepping over escapes via Escapes.isEscaped.
 * They also open a file through an Android intent, gather files into a bundle directory and group
 * animators. The abstract part declares the cas and ordered-write operations that FieldUpdaters
 * and SynchronizedUpdaters supply, and implements the commonmark Visitor so each visit just walks
 * children through dispatchAll.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.system.Os;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.strings.StringDecryptor;
import app.bundle.Pair;
import app.text.ErrorMessages;
import app.value.NamedValue;
import app.check.Preconditions;
import app.escape.Escapes;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.Emphasis;
import org.commonmark.node.ThematicBreak;
import org.commonmark.node.Paragraph;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.BulletList;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Visitor;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Code;
import org.commonmark.node.Document;
import org.commonmark.node.ListItem;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Image;
import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;
import org.commonmark.node.Heading;

public abstract class Support implements Visitor {

    /**
     * The Preconditions check fails on an empty string before anything is wrapped. A null str
     * throws NullPointerException from isEmpty before any check runs.
     */
    public static NamedValue ofNonEmpty(String str) {
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828223682296385397L), !str.isEmpty());
        StringDecryptor.decrypt(3828223609281941365L);

        return new NamedValue(str);
    }

    /**
     * Writes val little-endian, low byte first, so 0x1234 goes out as 0x34 then 0x12 and the
     * position advances by 2. Both range checks run before the first put.
     */
    public static void writeUnsignedShort(ByteBuffer buf, int val) {
        Preconditions.checkNotNullMessage(StringDecryptor.decrypt(3828204440842899317L), buf);
        Preconditions.checkArgumentInt(val, StringDecryptor.decrypt(3828204376418389877L), val >= 0);
        Preconditions.checkArgumentInt(val, StringDecryptor.decrypt(3828204311993880437L), val <= 65535);
        buf.put((byte) (val & 0xFF));
        buf.put((byte) ((val >> 8) & 0xFF));
    }

    /**
     * Reverse of writeUnsignedShort. The remaining-bytes check comes before any get, so when
     * EOFException is thrown the position is unchanged; the message includes the remaining count.
     */
    public static int readUnsignedShort(ByteBuffer buf) throws EOFException {
        Preconditions.checkNotNullMessage(StringDecryptor.decrypt(3828205042138320757L), buf);
        if (buf.remaining() < 2) {
            throw new EOFException(ErrorMessages.format(
                    3828204827389955957L,
                    new StringBuilder().append(StringDecryptor.decrypt(3828204982008778613L)).append(buf.remaining())
            ));
        }
        // Masking undoes sign extension: byte 0xFF becomes 255, not -1, so bytes 0x34 and 0x12
        // combine to 0x1234.
        int b1 = buf.get() & 0xFF;
        int b2 = buf.get() & 0xFF;
        int result = (b2 << 8) | b1;
        Preconditions.checkValid(result >= 0);
        Preconditions.checkValid(result <= 65535);
        return result;
    }

    /**
     * Reads four bytes little-endian into a long, so values up to 4294967295 stay positive. For
     * example, bytes 01 00 00 80 give 0x80000001 = 2147483649, which an int would hold as a
     * negative number.
     */
    public static long readUnsignedInt(ByteBuffer buf) throws EOFException {
        Preconditions.checkNotNullMessage(StringDecryptor.decrypt(3828205308426293109L), buf);
        if (buf.remaining() < 4) {
            throw new EOFException(ErrorMessages.format(
                    3828205093677928309L,
                    new StringBuilder().append(StringDecryptor.decrypt(3828205248296750965L)).append(buf.remaining())
            ));
        }
        long b1 = (long) buf.get() & 0xFF;
        long b2 = (long) buf.get() & 0xFF;
        long b3 = (long) buf.get() & 0xFF;
        long b4 = (long) buf.get() & 0xFF;
        long result = b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);
        Preconditions.checkValid(result >= 0);
        Preconditions.checkValid(result <= 4294967295L);
        return result;
    }

    /**
     * Works depth-first, so each directory is emptied before its own delete. Null input, a missing
     * path, or a directory whose listFiles returns null ends the call without deleting that entry.
     */
    public static void deleteRecursively(File f) {
        if (f == null) return;
        if (f.isFile()) {
            f.delete();
            return;
        }
        File[] content = f.listFiles();
        if (content == null) return;
        for (File c : content) {
            deleteRecursively(c);
        }
        f.delete();
    }

    /**
     * Creates any missing parent directories, then overwrites the file with b; an IOException is
     * rethrown unchecked. path is expected to have a parent directory component.
     */
    public static void writeBytes(String path, byte[] b) {
        File f = new File(path);
        File p = f.getParentFile();

        if (!p.exists()) p.mkdirs();

        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first decode is strict: malformed input is reported rather than replaced. On failure,
     * US-ASCII is retried as UTF-8 through this same method. Any other charset, UTF-8 included, is
     * decoded again with replacement characters, so the call never ends in
     * CharacterCodingException.
     */
    public static String decodeBytes(byte[] bytes, Charset charset) {
        try {
            return charset.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes))
                    .toString();
        } catch (CharacterCodingException e) {
            if (charset.equals(StandardCharsets.US_ASCII)) {
                return decodeBytes(bytes, StandardCharsets.UTF_8);
            } else {
                return charset.decode(ByteBuffer.wrap(bytes)).toString();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and returns everything collected; the stream
     * is left open.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;

        while (true) {
            n = in.read(b);

            if (n == -1) break;
            o.write(b, 0, n);
        }

        return o.toByteArray();
    }

    /**
     * Returns the end of a link destination starting at idx, or -1 if there is none. Two forms are
     * handled: angle-bracketed, and bare text whose parentheses must balance.
     */
    public static int findLinkEnd(int idx, CharSequence in) {
        int depth = 0;
        int len = in.length();
        int start = idx;
        if (idx >= len) {
            return -1;
        }

        char marker = in.charAt(idx);
        // Angle form: "<url> t" from 0 returns 5, just past '>'. A newline, a second unescaped
        // '<', or reaching the end without '>' gives -1.
        if (marker == '<') {
            char c;
            for (idx++; idx < in.length(); idx++) {
                c = in.charAt(idx);
                if (c == '\n' || c == '<') break;   // unfinished or illegal
                if (c == '>') return idx + 1;
                if (c == '\\' && Escapes.isEscaped(idx + 1, in)) idx++;
            }
            return -1;
        }

        // The bare form stops at NUL, a space or an ISO control character and returns that index,
        // or -1 if the destination would be empty. An unmatched ')' also stops it: "a(b)c) x" from
        // 0 returns 5. Running off the end returns the length.
        while (idx < in.length()) {
            char c = in.charAt(idx);
            if (c == '\0' || c == ' ')
                return idx != start ? idx : -1;
            if (c == '\\' && Escapes.isEscaped(idx + 1, in)) {
                idx += 2;
                continue;
            }

            // A 33rd unclosed '(' gives -1, which caps nesting at 32.
            if (c == '(' && ++depth > 32) return -1;
            else if (c == ')')
                if (depth-- == 0) return idx != len ? idx : -1;

            if (Character.isISOControl(c)) return idx != start ? idx : -1;

            idx++;
        }

        return in.length();
    }

    /**
     * Returns null when the path does not exist. Otherwise it reads into a buffer sized from
     * f.length() with one read call, decodes with the platform default charset, and rethrows
     * IOException unchecked.
     */
    public static String readFileAsString(String path) {
        byte[] b = null;
        File f = new File(path);
        if (!f.exists()) {
            return null;
        } else {
            try (FileInputStream fi = new FileInputStream(f)) {
                b = new byte[(int) f.length()];
                fi.read(b);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (b == null) return null;

        return new String(b);
    }

    public static String toHex(byte[] bArray) {
        StringBuffer sb = new StringBuffer();
        String sTemp;

        for (int i = 0; i < bArray.length; i++) {
            // Masking keeps a negative byte from widening to ffffffXX, and a value below 0x10 gets
            // a leading 0, so {0x0A, 0xFF} gives "0AFF". Empty input yields an empty string.
            sTemp = Integer.toHexString(0xFF & bArray[i]).toUpperCase();
            if (sTemp.length() < 2) sb.append(0);
            sb.append(sTemp);
        }

        return sb.toString();
    }

    /**
     * Copies a file or a whole tree from src to dest, creating destination directories as needed.
     * An I/O error while copying a file is rethrown unchecked.
     */
    public static void copyRecursive(String src, String dest) {
        File srcFile = new File(src);
        File destFile = new File(dest);
        File p = destFile.getParentFile();

        if (!p.exists()) p.mkdirs();

        if (srcFile.isDirectory()) {
            // An existing destination directory is copied into, not cleared first, so files
            // already there remain.
            if (!destFile.exists()) destFile.mkdirs();

            File[] c = srcFile.listFiles();
            if (c == null) return;

            for (File cc : c) {
                // Each child's destination is dest joined to the child's name with File.separator,
                // which keeps the tree shape.
                copyRecursive(cc.getAbsolutePath(),
                        ErrorMessages.newBuilder(dest).append(File.separator).append(cc.getName()).toString());
            }
        } else {
            try (FileInputStream fi = new FileInputStream(srcFile);
                 FileOutputStream fo = new FileOutputStream(destFile)) {
                byte[] b = new byte[1024];
                int i;

                while ((i = fi.read(b)) != -1) {
                    fo.write(b, 0, i);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unlike copyRecursive, failures propagate as IOException: a parent that cannot be created
     * throws, and try-with-resources closes both streams even when copying fails. An existing
     * destination is overwritten.
     */
    public static void copyFile(File source, File destination) throws IOException {
        File parent = destination.getParentFile();

        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException(StringDecryptor.decrypt(3828117536474632053L) + parent.getAbsolutePath());
            }
        }

        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }

    /**
     * Neither stream is closed here. An I/O error is rethrown unchecked, so callers can tell
     * that the copy did not finish.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        try {
            byte[] b = new byte[4096];
            int n;

            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies filePath to a fixed path under the external cache directory, removing an earlier copy
     * first. It then starts an activity for that copy through a FileProvider content URI with read
     * permission granted. The action, category, MIME type and authority suffix come from
     * StringDecryptor. Any exception, including there being no activity to handle the intent, is
     * caught and discarded.
     */
    public static void openFileWithIntent(Context context, String filePath) {
        try {
            String copyTo = context.getExternalCacheDir() + StringDecryptor.decrypt(3828117411920580469L);
            File f = new File(copyTo);
            if (f.exists()) f.delete();
            copyRecursive(filePath, copyTo);
            Intent intent = new Intent(StringDecryptor.decrypt(3828117356086005621L));

            // This flag is required when an activity is started from a non-Activity context such
            // as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider this app declares; otherwise getUriForFile
            // throws and the catch below absorbs it.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + StringDecryptor.decrypt(3828117240121888629L), f);
            intent.addCategory(StringDecryptor.decrypt(3828117179992346485L));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, StringDecryptor.decrypt(3828117042553393013L));
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    // Android gives each user a range of 100000 UIDs
    public static int getUserId() {
        // For example, UID 1010123 / 100000 gives user 10, because integer division drops the
        // per-app part.
        return Os.getuid() / 100000;
    }

    /**
     * Returns the first APK signer of packageName as a character string, or a fixed fallback when
     * the package or its signing info cannot be read.
     */
    public static String getAppSignature(Context context, String packageName) {
        String s;
        try {
            Signature[] signers = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo
                    .getApkContentsSigners();

            // Only the first signer is taken. An empty array throws
            // ArrayIndexOutOfBoundsException, which the catch also turns into the fallback string.
            s = signers[0].toCharsString();
        } catch (Exception ignored) {
            return StringDecryptor.decrypt(3828118507137240949L);
        }

        return s;
    }

    /**
     * Finds the first unescaped c from fromIndex, stepping over escaped characters. When c is ')',
     * an unescaped '(' stops the search with -1, so "a(b)" gives -1 while "ab)" gives 2. When c is
     * not found, it returns testString.length(), not -1.
     */
    public static int indexOfUnescaped(CharSequence testString, int fromIndex, char c) {
        for (int i = fromIndex; i < testString.length(); i++) {
            char c2 = testString.charAt(i);

            if (c2 == '\\' && Escapes.isEscaped(i + 1, testString)) {
                i++;
            } else if (c2 == c) {
                return i;
            } else if (c == ')' && c2 == '(') {
                return -1;
            }
        }
        return testString.length();
    }

    /**
     * Returns the index of the first unescaped ']', -1 at an unescaped '[', or text.length() if
     * neither turns up; "ab]c" from 0 gives 2. The character at idx is itself checked, so starting
     * on the opening '[' returns -1 at once.
     */
    public static int skipBracketed(int idx, CharSequence text) {
        int n = text.length();
        int i = idx;

        // skip to the end of a bracketed segment
        while (i < n) {
            switch (text.charAt(i)) {
                case '\\':
                    if (Escapes.isEscaped(i + 1, text)) i++;
                    break;
                case ']':
                    return i;
                case '[':  // nested...
                    return -1;  // give up
            }
            i++;
        }
        return text.length();
    }

    /**
     * Copies each listed file into a new directory under a per-package folder in external storage,
     * and returns that directory in a Pair with the saved absolute paths. A null or empty list, a
     * directory that cannot be made, or a missing or non-regular source throws IOException. Once
     * the bundle directory exists, any IOException deletes it, along with the files already
     * copied, before being rethrown.
     */
    public static Pair createBundle(Context context, List<String> filePaths) throws IOException {
        if (filePaths == null || filePaths.isEmpty()) throw new IOException(StringDecryptor.decrypt(3828118335338549109L));

        File external = Environment.getExternalStorageDirectory();
        long timestamp = System.currentTimeMillis();

        File root = new File(external, ErrorMessages.format(
                3828118060460642165L,
                new StringBuilder().append(StringDecryptor.decrypt(3828118124885151605L)).append(context.getPackageName())
        ));
        if (!root.exists()) {
            if (!root.mkdirs()) {
                throw new IOException(StringDecryptor.decrypt(3828118021805936501L) + root.getAbsolutePath());
            }
        }

        // Locale.ROOT keeps the formatted timestamp in ASCII digits whatever the device locale.
        // Two calls in the same millisecond resolve to the same directory, which is reused because
        // mkdirs runs only when it is missing.
        String backupDirName = String.format(java.util.Locale.ROOT, StringDecryptor.decrypt(3828117858597179253L), timestamp);
        File bundleDir = new File(root, backupDirName);

        if (!bundleDir.exists()) {
            if (!bundleDir.mkdirs()) {
                throw new IOException(StringDecryptor.decrypt(3828117828532408181L) + bundleDir.getAbsolutePath());
            }
        }

        boolean ensureUniqueFileNames = filePaths.size() > 1;
        ArrayList<String> savedPaths = new ArrayList<>();

        try {
            for (int i = 0; i < filePaths.size(); i++) {
                String p = filePaths.get(i);
                File src = new File(p);

                if (!src.exists() || !src.isFile()) {
                    throw new IOException(StringDecryptor.decrypt(3828117643848814453L) + src.getAbsolutePath());
                }

                // With several files, the first is stored under a fixed name and the rest keep
                // their own, with the file's index in front while that name is already taken; a
                // single file keeps its name.
                String dest = (ensureUniqueFileNames && i == 0)
                        ? StringDecryptor.decrypt(3828117575129337717L)
                        : src.getName();
                // Example with three files where the second and third are both named a.txt: the
                // third finds a.txt taken and becomes 2_a.txt, or 2_2_a.txt if that is also taken.
                File dst = new File(bundleDir, dest);
                while (ensureUniqueFileNames && dst.exists()) dst = new File(bundleDir, i + "_" + dst.getName());

                copyFile(src, dst);
                savedPaths.add(dst.getAbsolutePath());
            }

            return new Pair(bundleDir, savedPaths, 24, false);

        } catch (IOException e) {
            deleteRecursively(bundleDir);
            throw e;
        }
    }

    /**
     * Takes the longest start delay plus duration among the animators; for example, (100 ms delay,
     * 300 ms) and (0, 500 ms) give max(400, 500) = 500. It then inserts a ValueAnimator from 0 to
     * 0 of that length at index 0 of the caller's list, changing the list in place, before
     * playTogether.
     */
    public static void playAnimatorsTogether(AnimatorSet anim, ArrayList<Animator> animators) {
        int count = animators.size();
        long totalDuration = 0;

        for (int i = 0; i < count; i++) {
            Animator anim1 = animators.get(i);
            long delay = anim1.getStartDelay();
            long duration = anim1.getDuration();
            totalDuration = Math.max(totalDuration, delay + duration);
        }
        ValueAnimator a = ValueAnimator.ofInt(0, 0);

        a.setDuration(totalDuration);
        animators.add(0, a);
        anim.playTogether(animators);
    }

    /**
     * FieldUpdaters implements these with atomic field updaters, and SynchronizedUpdaters by
     * locking the FutureState. Each cas returns true only when the field held expect and now holds
     * update.
     */
    public abstract boolean casTail(FutureState futureState, Waiter expect, Waiter update);

    public abstract void setNext(Waiter waiter, Waiter next);

    public abstract void setThread(Waiter waiter, Thread thread);

    public abstract boolean casCompletion(FutureState futureState, Listeners expect, Listeners update);

    /**
     * Each child's successor is read before accept is called, so a visitor may unlink or replace
     * the current child without cutting the walk short.
     */
    public void dispatchAll(Node node) {
        Node next;
        for (Node child = node.getFirstChild(); child != null; child = next) {
            next = child.getNext();
            child.accept(this);
        }
    }

    public abstract boolean casResult(FutureState futureState, Object expect, Object update);

    /**
     * Every visit override only recurses into children. A subclass that overrides one must call
     * dispatchAll itself to keep descending below that node.
     */
    @Override
    public void visit(BlockQuote node) {
        dispatchAll(node);
    }

    @Override
    public void visit(OrderedList node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Code node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Document node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Emphasis node) {
        dispatchAll(node);
    }

    @Override
    public void visit(FencedCodeBlock node) {
        dispatchAll(node);
    }

    @Override
    public void visit(HardLineBreak node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Heading node) {
        dispatchAll(node);
    }

    @Override
    public void visit(ThematicBreak node) {
        dispatchAll(node);
    }

    @Override
    public void visit(HtmlInline node) {
        dispatchAll(node);
    }

    @Override
    public void visit(IndentedCodeBlock node) {
        dispatchAll(node);
    }

    @Override
    public void visit(HtmlBlock node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Image node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Link node) {
        dispatchAll(node);
    }

    @Override
    public void visit(ListItem node) {
        dispatchAll(node);
    }

    @Override
    public void visit(BulletList node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Paragraph node) {
        dispatchAll(node);
    }

    @Override
    public void visit(SoftLineBreak node) {
        dispatchAll(node);
    }

    @Override
    public void visit(StrongEmphasis node) {
        dispatchAll(node);
    }

    @Override
    public void visit(Text node) {
        dispatchAll(node);
    }

    @Override
    public void visit(LinkReferenceDefinition node) {
        dispatchAll(node);
    }

    /**
     * Nodes added by commonmark extensions arrive here as CustomBlock or CustomNode and are walked
     * the same way.
     */
    @Override
    public void visit(CustomBlock node) {
        dispatchAll(node);
    }

    @Override
    public void visit(CustomNode node) {
        dispatchAll(node);
    }
}
