/*
 * Checks the shared Support utilities under Robolectric, which supplies the Android application
 * context, package manager and process the later tests need. Byte-order, file, stream and scanning
 * helpers are checked against exact values and edge inputs such as short buffers, out-of-range
 * numbers, missing files and deep nesting. Bundle and signature tests build their inputs in a
 * TemporaryFolder or through a shadowed package manager.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import app.bundle.Pair;
import app.util.Support;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void littleEndianValuesRoundTripAndRejectBadInput() throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        Support.writeUnsignedShort(buffer, 0x1234);
        buffer.put(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        buffer.flip();
        // Little-endian order stores 0x1234 low byte first, so the first byte is 0x34.
        assertEquals(0x34, buffer.get(0));
        assertEquals(0x1234, Support.readUnsignedShort(buffer));
        // Four 0xFF bytes read as an unsigned int give 4294967295, that is 2^32 - 1, held in a
        // long.
        assertEquals(4294967295L, Support.readUnsignedInt(buffer));

        ByteBuffer oneByte = ByteBuffer.wrap(new byte[1]);
        // A failed short read leaves the position at 0, so nothing is consumed on EOF.
        assertThrows(EOFException.class, () -> Support.readUnsignedShort(oneByte));
        assertEquals(0, oneByte.position());
        assertThrows(EOFException.class, () -> Support.readUnsignedInt(ByteBuffer.wrap(new byte[3])));
        ByteBuffer target = ByteBuffer.allocate(2);
        // Only 0 to 65535 fit; both out-of-range values throw before anything is written, so the
        // position stays 0.
        assertThrows(IllegalArgumentException.class, () -> Support.writeUnsignedShort(target, 65536));
        assertThrows(IllegalArgumentException.class, () -> Support.writeUnsignedShort(target, -1));
        assertEquals(0, target.position());
        assertThrows(NullPointerException.class, () -> Support.readUnsignedShort(null));
    }

    @Test
    public void filesAreWrittenReadCopiedAndDeleted() throws Exception {
        File root = folder.getRoot();
        String file = root + "/a/b/data.txt";
        // writeBytes creates the missing a/b parent folders.
        Support.writeBytes(file, "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("hello", Support.readFileAsString(file));
        // A missing file reads as null rather than throwing.
        assertNull(Support.readFileAsString(root + "/missing"));

        Support.copyRecursive(root + "/a", root + "/copy/a");
        assertEquals("hello", Support.readFileAsString(root + "/copy/a/b/data.txt"));
        // copyFile also creates the x/y parents of the target.
        Support.copyFile(new File(file), new File(root, "x/y/data.txt"));
        assertEquals("hello", Support.readFileAsString(root + "/x/y/data.txt"));
        assertThrows(IOException.class, () -> Support.copyFile(new File(root, "missing"), new File(root, "z")));

        Support.deleteRecursively(new File(root, "a"));
        assertFalse(new File(root, "a").exists());

        // All 5000 bytes come back, so reading continues until the stream ends.
        assertArrayEquals(new byte[5000], Support.readAllBytes(new ByteArrayInputStream(new byte[5000])));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Support.copyStream(new ByteArrayInputStream(new byte[] {1, 2}), out);
        assertArrayEquals(new byte[] {1, 2}, out.toByteArray());
        // Valid UTF-8 bytes decode as é even though US_ASCII is passed, while an invalid byte
        // under UTF-8 becomes U+FFFD.
        assertEquals("\u00e9", Support.decodeBytes(new byte[] {(byte) 0xC3, (byte) 0xA9}, StandardCharsets.US_ASCII));
        assertEquals("\ufffd", Support.decodeBytes(new byte[] {(byte) 0xFF}, StandardCharsets.UTF_8));
        // toHex gives two uppercase digits per byte, and an empty array gives an empty string.
        assertEquals("0AFF", Support.toHex(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("", Support.toHex(new byte[0]));
    }

    @Test
    public void linkDestinationsAndBracketsAreScanned() {
        // An angle-bracketed destination ends just past '>', at 5; a newline inside the brackets
        // gives -1.
        assertEquals(5, Support.findLinkEnd(0, "<a b> rest"));
        assertEquals(-1, Support.findLinkEnd(0, "<a\nb>"));
        // In a\(b c the escaped paren is skipped and the scan stops at the space, index 4.
        assertEquals(4, Support.findLinkEnd(0, "a\\(b c"));
        // A balanced pair is included, ending at 4, while an unmatched ')' ends the destination at
        // 1.
        assertEquals(4, Support.findLinkEnd(0, "a(b)"));
        assertEquals(1, Support.findLinkEnd(0, "a) b"));
        // A leading space gives -1, as does a start index past the end of the text.
        assertEquals(-1, Support.findLinkEnd(0, " x"));
        assertEquals(-1, Support.findLinkEnd(4, "abc"));
        char[] deep = new char[33];
        Arrays.fill(deep, '(');
        // 33 nested open parentheses are rejected with -1.
        assertEquals(-1, Support.findLinkEnd(0, new String(deep)));

        // In a\)b) the escaped ')' at index 2 is skipped, so the match is at 4.
        assertEquals(4, Support.indexOfUnescaped("a\\)b)", 0, ')'));
        // A ')' that closes an earlier '(' is not counted as a match.
        assertEquals(-1, Support.indexOfUnescaped("a(b)", 0, ')'));
        // With no match the result is the string length, 3.
        assertEquals(3, Support.indexOfUnescaped("abc", 0, 'x'));
        // skipBracketed skips the escaped ']' and returns the bare one at 3; a nested '[' gives
        // -1, and no ']' gives the length, 2.
        assertEquals(3, Support.skipBracketed(0, "a\\]]"));
        assertEquals(-1, Support.skipBracketed(0, "a[b]"));
        assertEquals(2, Support.skipBracketed(0, "ab"));
    }

    @Test
    public void bundlesCopyTheFilesAndCleanUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = folder.newFile("one.apk");
        Support.writeBytes(apk.getPath(), new byte[] {7});
        // The bundle copies each file and lists the copies' paths in items.
        Pair bundle = Support.createBundle(context, List.of(apk.getPath()));
        File copy = new File((String) ((ArrayList) bundle.items).get(0));
        assertEquals("one.apk", copy.getName());
        assertArrayEquals(new byte[] {7}, Support.readAllBytes(new java.io.FileInputStream(copy)));
        bundle.close();
        // Closing the bundle deletes the folder holding the copies.
        assertFalse(copy.getParentFile().exists());

        // Files of the same name from different folders are all kept.
        Support.writeBytes(folder.getRoot() + "/a/split.apk", new byte[] {1});
        Support.writeBytes(folder.getRoot() + "/b/split.apk", new byte[] {2});
        List<String> saved = (List<String>) Support.createBundle(context,
                List.of(apk.getPath(), folder.getRoot() + "/a/split.apk", folder.getRoot() + "/b/split.apk")).items;
        // Three distinct paths show same-named inputs do not overwrite each other, and items keep
        // the input order.
        assertEquals(3, new java.util.HashSet<>(saved).size());
        assertArrayEquals(new byte[] {1}, Support.readAllBytes(new java.io.FileInputStream(saved.get(1))));
        assertArrayEquals(new byte[] {2}, Support.readAllBytes(new java.io.FileInputStream(saved.get(2))));

        // An empty file list is rejected with IOException.
        assertThrows(IOException.class, () -> Support.createBundle(context, List.of()));
        // A missing second file fails the bundle and removes the copy of the first.
        IOException failed = assertThrows(IOException.class,
                () -> Support.createBundle(context, List.of(apk.getPath(), folder.getRoot() + "/missing.apk")));
        // The failure message ends with the missing file's path.
        assertTrue(failed.getMessage().endsWith("missing.apk"));
        assertFalse(copy.getParentFile().exists());
    }

    @Test
    public void userIdAndSignatureComeFromTheSystem() {
        // Android gives each user a block of 100000 uids, so dividing the uid gives the user id.
        assertEquals(Process.myUid() / 100000, Support.getUserId());
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        // The shadowed SigningInfo lets the test set the signatures the package manager reports.
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[] {new Signature("0a0b")});
        shadowOf(context.getPackageManager()).installPackage(info);
        // The signature comes back in character form, the same 0a0b it was built from.
        assertEquals("0a0b", Support.getAppSignature(context, "com.example.signed"));
        // A package that is not installed yields this fixed string instead of an exception.
        assertEquals("3828118507137240949", Support.getAppSignature(context, "com.example.missing"));
    }
}
