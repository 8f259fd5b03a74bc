/*
 * Exercises the library's parsing, collection, I/O and concurrency helpers with small hand-built
 * inputs and checks their exact results, including edge cases such as empty input, removal during
 * iteration and size limits. Tests share no state; the directory test works inside a
 * TemporaryFolder that JUnit creates before and deletes after each test.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.attributes.Attributes;
import app.attributes.Entry;
import app.cache.DirectoryDeleter;
import app.cache.LimitedInputStream;
import app.collections.MapEntry;
import app.concurrent.NamedThreadFactory;
import app.concurrent.TaskExecutor;
import app.error.ParseException;
import app.parser.CharacterReader;
import app.util.FieldUpdaters;
import app.util.FutureState;
import app.util.Listeners;
import app.util.Support;
import app.util.SynchronizedUpdaters;
import app.util.Waiter;

public class LibraryTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void characterReaderConsumesMatchesAndScansAcrossRefills() {
        // The asserts run in sequence on one reader, so each expectation depends on the position
        // left by the previous call.
        CharacterReader reader = new CharacterReader("<div class=x>text-->end");
        assertEquals('<', reader.consume());
        assertEquals("div", reader.consumeTagName());
        // matches only peeks; the space stays current until advance moves past it.
        assertTrue(reader.matches(' '));
        reader.advance();
        assertTrue(reader.matchConsume("class"));
        // A failed matchConsume leaves the position alone, so consumeTo next starts at '='.
        assertFalse(reader.matchConsume("zzz"));
        // consumeTo stops before '>' and leaves it unconsumed.
        assertEquals("=x", reader.consumeTo('>'));
        // unconsume steps back one char to 'x', and the following advance returns to '>'.
        reader.unconsume();
        assertEquals('x', reader.current());
        reader.advance();
        // Matches ">text" despite the case difference and consumes it, leaving the reader at
        // "-->".
        assertTrue(reader.matchConsumeIgnoreCase(">TEXT"));
        // nextIndexOf counts from the current position, so a match right here gives 0.
        assertEquals(0, reader.nextIndexOf("-->"));
        // consumeToAny stops at the first 'e', the one starting "end".
        assertEquals("-->", reader.consumeToAny('e'));
        assertEquals("end", reader.consumeToAnySorted('<'));
        assertTrue(reader.isEmpty());
        // On empty input consume returns (char) -1, which is U+FFFF, rather than throwing.
        assertEquals((char) -1, reader.consume());

        // 4999 chars: a scan stops at the 4096 loaded, and the next one refills and goes on.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4990; i++) text.append('a');
        text.append("#tail-end");
        CharacterReader longReader = new CharacterReader(text.toString());
        assertEquals(4096, longReader.consumeTo('#').length());
        // The second call returns the remaining 4990 - 4096 = 894 'a's after the refill.
        assertEquals(894, longReader.consumeTo('#').length());
        // bufferOffset records where the refilled buffer starts within the whole input.
        assertEquals(4096, longReader.bufferOffset);
        assertEquals('#', longReader.consume());
        // consumeTo with a char that never occurs returns everything left.
        assertEquals("tail-end", longReader.consumeTo('!'));
    }

    @Test
    public void attributesIndexSetRemoveCloneAndCompare() {
        // The arrays are filled directly; size tells the class how many slots are in use.
        Attributes attributes = new Attributes();
        attributes.keys = new String[] {"id", "class", "href"};
        attributes.values = new String[] {"a", null, "/x"};
        attributes.size = 3;
        assertEquals(2, attributes.indexOfKey("href"));
        // Key lookup is case-sensitive, so "HREF" is not found.
        assertEquals(-1, attributes.indexOfKey("HREF"));
        assertThrows(IllegalArgumentException.class, () -> attributes.indexOfKey(null));

        String[] keys = attributes.keys;
        Attributes copy = (Attributes) attributes.clone();
        // The copy gets new arrays; the source keeps its own.
        assertSame(keys, attributes.keys);
        assertEquals(attributes, copy);
        assertEquals(attributes.hashCode(), copy.hashCode());

        Iterator it = attributes.iterator();
        Entry first = (Entry) it.next();
        // setValue returns the old value and writes through to the backing values array.
        assertEquals("a", first.setValue("b"));
        assertEquals("b", attributes.values[0]);
        Entry second = (Entry) it.next();
        assertEquals("3830779600154365813", second.getValue());
        // Removing through the iterator shifts later keys left and clears the last slot, as the
        // keys array shows.
        it.remove();
        assertEquals(2, attributes.size);
        assertArrayEquals(new String[] {"id", "href", null}, attributes.keys);
        // The iterator continues with the shifted-in "href" and then ends.
        assertEquals("href", ((Map.Entry) it.next()).getKey());
        assertFalse(it.hasNext());
        // The clone kept its own arrays, so neither the removal nor the earlier setValue reaches
        // it.
        assertNotEquals(attributes, copy);
        assertEquals("a", copy.values[0]);

        // A removed key no longer takes writes; the entry keeps its own value.
        assertEquals("3830779591564431221", second.setValue("c"));
        assertEquals("c", second.getValue());
        Entry other = new Entry();
        other.key = "class";
        other.value = "c";
        // The detached entry equals a fresh Entry with the same key and value, so equality is by
        // key and value.
        assertEquals(other, second);

        Attributes blank = new Attributes();
        blank.keys = new String[] {"  "};
        blank.values = new String[] {"v"};
        blank.size = 1;
        // A key of only whitespace makes iteration throw when that entry is produced.
        assertThrows(IllegalArgumentException.class, () -> blank.iterator().next());
    }

    @Test
    public void directoryDeleterRemovesTheTreeOnce() throws IOException {
        File dir = folder.newFolder("tree");
        assertTrue(new File(dir, "sub").mkdir());
        assertTrue(new File(dir, "sub/file").createNewFile());
        DirectoryDeleter deleter = new DirectoryDeleter(dir);
        // The first close deletes the whole tree, nested folder and file included.
        deleter.close();
        assertFalse(dir.exists());
        assertTrue(dir.mkdir());
        // A second close on the same deleter leaves the recreated folder alone.
        deleter.close();
        assertTrue(dir.exists());
        // Deleting a path that does not exist completes without throwing.
        DirectoryDeleter.deleteRecursive(new File(folder.getRoot(), "missing"));
    }

    @Test
    public void limitedInputStreamStopsAtTenMebibytes() throws IOException {
        LimitedInputStream small = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2}));
        // A short source returns what it has; eof is set only when a read reaches the underlying
        // end.
        assertEquals(2, small.read(new byte[8], 0, 8));
        assertFalse(small.eof);
        assertEquals(-1, small.read());
        assertTrue(small.eof);

        // 10485761 bytes is one more than the 10485760-byte cap, 10 × 1048576.
        LimitedInputStream big = new LimitedInputStream(new ByteArrayInputStream(new byte[10485761]));
        byte[] buffer = new byte[1 << 20];
        long total = 0;
        int n;
        while ((n = big.read(buffer, 0, buffer.length)) != -1) total += n;
        assertEquals(10485760L, total);
        // Reaching the cap returns -1 without setting eof, since the source still has a byte left.
        assertFalse(big.eof);
    }

    @Test
    public void updatersCompareAndSetOnlyFromTheExpectedValue() {
        // Both implementations run the same checks; the default in FutureState.updaters is the
        // field-updater variant, as useSynchronized is false.
        Support[] helpers = {FutureState.updaters, new SynchronizedUpdaters()};
        assertTrue(helpers[0] instanceof FieldUpdaters);
        assertFalse(FutureState.useSynchronized);
        for (Support helper : helpers) {
            FutureState state = new FutureState();
            Waiter waiter = new Waiter(0);
            // Each compare-and-set succeeds from null once; a second attempt from null then fails
            // because the field is no longer null.
            assertTrue(helper.casTail(state, null, waiter));
            assertFalse(helper.casTail(state, null, new Waiter(0)));
            assertSame(waiter, state.waiters);
            Listeners listeners = new Listeners();
            assertTrue(helper.casCompletion(state, null, listeners));
            assertFalse(helper.casCompletion(state, null, new Listeners()));
            assertSame(listeners, state.listeners);
            assertTrue(helper.casResult(state, null, "done"));
            assertFalse(helper.casResult(state, null, "other"));
            assertEquals("done", state.result);
            // setNext and setThread are plain writes, checked through the fields they set.
            helper.setNext(waiter, Waiter.NONE);
            helper.setThread(waiter, Thread.currentThread());
            assertSame(Waiter.NONE, waiter.next);
            assertSame(Thread.currentThread(), waiter.thread);
        }
        // The no-argument Waiter records the thread that constructs it.
        assertSame(Thread.currentThread(), new Waiter().thread);
    }

    @Test
    public void threadsAreNamedInTurnAndTheExecutorIsShared() {
        NamedThreadFactory factory = new NamedThreadFactory();
        // Consecutive threads from one factory get names that differ only in a trailing counter, 0
        // then 1.
        assertEquals("38315077603197950610", factory.newThread(() -> { }).getName());
        assertEquals("38315077603197950611", factory.newThread(() -> { }).getName());
        // getInstance returns one shared executor, and its lock field holds a TaskExecutor.
        assertSame(TaskExecutor.getInstance(), TaskExecutor.getInstance());
        assertTrue(TaskExecutor.getInstance().lock instanceof TaskExecutor);
    }

    @Test
    public void parseExceptionsCarryTheirCode() {
        // Each constructor sets its own code: 1 with no arguments, 3 with a message and cause, and
        // the given value with a cause and code.
        assertEquals(1, new ParseException().code);
        IOException io = new IOException("io");
        assertEquals(3, new ParseException("m", io).code);
        assertSame(io, new ParseException(io, 5).getCause());
        // A RuntimeException passed as the cause makes getCause throw ClassCastException, while an
        // IOException comes back as is.
        assertThrows(ClassCastException.class, () -> new ParseException(new RuntimeException(), 5).getCause());
    }

    @Test
    public void mapEntriesCompareByKeyAndValueAndAreReadOnly() {
        MapEntry entry = new MapEntry("k", "v");
        assertEquals(new MapEntry("k", "v"), entry);
        // "k".hashCode() is 107 and "v".hashCode() is 118, and 107 XOR 118 gives 29.
        assertEquals("k".hashCode() ^ "v".hashCode(), entry.hashCode());
        assertNotEquals(new MapEntry("k", "w"), entry);
        assertEquals("k3831507472556986229v", entry.toString());
        // setValue always throws, so an entry cannot change after construction.
        assertThrows(UnsupportedOperationException.class, () -> entry.setValue("x"));
    }
}
