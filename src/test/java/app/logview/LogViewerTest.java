/*
 * Robolectric tests for the log viewer screen cover three things: which app directories become log
 * sources, how page results replace or prepend rows in the adapter, and how a FileLoader orders
 * and reads log files. start() builds the activity through its whole lifecycle and drains the main
 * looper until the progress view is gone, so the first background load has posted back before
 * anything is asserted. Replacer and appender runnables are run directly on the test thread,
 * tagged either with the activity's current requestId or with one below it, to show that results
 * carrying an older id are dropped. Tests read the activity's fields, and set some of them
 * (reachedEnd, loadingMore, fileLoader.lineIndex) by hand to stage a state.
 */
package app.logview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sheet.FileLoader;
import fun.fpa.R;
import fun.fpa.Screens;
import fun.fpa.log.LogViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class LogViewerTest {

    /**
     * setup() takes the activity through create, start and resume. Screens.await then fails with
     * "timed out" if the first load has not hidden the progress view within ten seconds.
     */
    private static LogViewerActivity start() {
        LogViewerActivity activity = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        Screens.await(() -> activity.progressView.getVisibility() == View.GONE);
        return activity;
    }

    private static void logFile(String app, String name) throws IOException {
        // Puts an empty file in the per-app subdirectory of the log directory for "fun.fpa".
        // mkdirs() returns false when the directory already exists, so the isDirectory() fallback
        // lets a second file share an app directory.
        File dir = new File(LogPaths.logDirectory("fun.fpa"), app);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // createNewFile() returns false for an existing file, so each call must add a new name.
        assertTrue(new File(dir, name).createNewFile());
    }

    /**
     * Ids run from `from` to from+count-1; for example, entries(20, 5) gives 20 to 24. The
     * four-line body is longer than the three-line limit of a collapsed row.
     */
    private static List<LogEntry> entries(int from, int count) {
        List<LogEntry> entries = new ArrayList<>();
        for (int i = from; i < from + count; i++) entries.add(new LogEntry(i, "entry " + i, "line one\nline two\nline three\nline four"));
        return entries;
    }

    @Test
    public void listsAppsWithLogsAndOpensTheFirst() throws IOException {
        logFile("com.example.notes", "3828178632384417653");
        logFile("fun.fpa", "38281785937297119897" + "3828178567959908213");
        logFile("3828178778413305717", "3828178632384417653");
        // This directory holds no file with a log file name, so the expected labels show it yields
        // no option.
        logFile("org.example.nolog", "readme.txt");
        LogViewerActivity activity = start();
        List<String> labels = new ArrayList<>();
        // logOptions is a raw list, so each element is cast before reading its label.
        for (Object option : activity.logOptions) labels.add(((LogOption) option).label);
        assertEquals(List.of("This app", "Security", "com.example.notes"), labels);
        // The first option is selected at start and its label becomes the title.
        assertEquals("This app", activity.getTitle().toString());
        // The placeholder line pattern yields no entries, so every source shows the empty view.
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, activity.recyclerView.getVisibility());

        // Close is found by its text from the window's decor view and tapped.
        Screens.tap(activity.getWindow().getDecorView(), "Close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingDirectoryLeavesTheFixedSource() {
        LogViewerActivity activity = start();
        assertEquals(1, activity.logOptions.size());
        assertTrue(activity.reachedEnd);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void entriesReplaceTheListNewestLastAndRowsToggle() {
        LogViewerActivity activity = start();
        // The id is one below the current request, so the result is stale and the adapter stays
        // empty.
        new LogListReplacer(activity, activity.requestId - 1, entries(0, 3)).run();
        assertEquals(0, activity.adapter.items.size());

        // The list shows the newest entry last and scrolls to the bottom. Waiting for a scroll
        // offset above zero means the scroll has happened, and canScrollVertically(1) being false
        // confirms the bottom.
        new LogListReplacer(activity, activity.requestId, entries(0, 30)).run();
        Screens.await(() -> activity.recyclerView.getScrollY() > 0);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertFalse(activity.recyclerView.canScrollVertically(1));
        assertTrue(activity.reachedEnd);

        // Row 29 is the last of the 30 rows, holding "entry 29".
        View row = activity.recyclerView.holders.get(29).itemView;
        TextView text = row.findViewById(R.id.log_text);
        assertEquals("entry 29", ((TextView) row.findViewById(R.id.log_title)).getText().toString());
        assertEquals(3, text.getMaxLines());
        // Each click flips the entry's expanded flag and switches the text between 3 lines and
        // Integer.MAX_VALUE lines.
        row.performClick();
        assertTrue(((LogEntry) activity.adapter.items.get(29)).expanded);
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        row.performClick();
        assertEquals(3, text.getMaxLines());
    }

    @Test
    public void olderEntriesArePrependedInPlaceUntilTheEnd() {
        LogViewerActivity activity = start();
        // The list holds ids 20 to 24.
        new LogListReplacer(activity, activity.requestId, entries(20, 5)).run();
        // These three fields are set by hand to look like a load of older rows is in flight. With
        // lineIndex at 0, the later read at the top finds nothing, as the asserts after the scroll
        // show.
        activity.reachedEnd = false;
        activity.loadingMore = true;
        activity.fileLoader.lineIndex = 0;

        // A stale id changes nothing: still 5 rows.
        new LogListAppender(activity, activity.requestId - 1, entries(0, 20), 0, 0).run();
        assertEquals(5, activity.adapter.items.size());

        // Twenty older rows go in front: 20 + 5 = 25, and id 0 comes first. The pending scroll
        // position is the passed position shifted by the prepended count, 2 + 20 = 22, and the
        // offset -7 passes through unchanged.
        new LogListAppender(activity, activity.requestId, entries(0, 20), 2, -7).run();
        assertEquals(25, activity.adapter.items.size());
        assertEquals(0L, ((LogEntry) activity.adapter.items.get(0)).id);
        assertEquals(22, activity.layoutManager.mPendingScrollPosition);
        assertEquals(-7, activity.layoutManager.mPendingScrollPositionOffset);
        assertFalse(activity.reachedEnd);
        assertFalse(activity.loadingMore);

        // The earlier first row stays in view; at the top the next page is read, and the spent
        // loader ends the list.
        Screens.await(() -> activity.recyclerView.getScrollY() > 0);
        assertEquals(22, activity.layoutManager.findFirstVisibleItemPosition());
        // Reaching the top starts another page read at once.
        activity.recyclerView.scrollTo(0, 0);
        assertTrue(activity.loadingMore);
        // That read yields nothing, so the list is marked ended, keeps its 25 rows and hides the
        // progress view.
        Screens.await(() -> activity.reachedEnd);
        assertEquals(25, activity.adapter.items.size());
        assertEquals(View.GONE, activity.progressView.getVisibility());
    }

    @Test
    public void logFilesAreOrderedByTheirIndexAndReadFromTheLast() throws IOException {
        // Here the directory is given to FileLoader directly, not found through the log directory
        // of an app.
        File dir = new File(Environment.getExternalStorageDirectory(), "logs");
        assertTrue(dir.mkdirs());
        for (String name : new String[] {"38281785937297119892" + "3828178567959908213", "3828178632384417653",
                "38281785937297119897" + "3828178567959908213", "notes.txt"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        FileLoader loader = new FileLoader(dir);
        List<String> names = new ArrayList<>();
        // entries is raw here, hence the cast. notes.txt is left out, and the three remaining
        // names come in the asserted order.
        for (Object file : (List) loader.entries) names.add(((File) file).getName());
        assertEquals(List.of("382817859372971198923828178567959908213", "382817859372971198973828178567959908213",
                "3828178632384417653"), names);
        // Reading starts from the last file, index 2 of 3.
        assertEquals(2, loader.fileIndex);
        // The files are empty, so reading runs past the first file and leaves fileIndex at -1,
        // marking the loader spent.
        assertTrue(loader.readEntries().isEmpty());
        assertEquals(-1, loader.fileIndex);
        // A directory that does not exist gives a loader that is spent from the start.
        assertEquals(-1, new FileLoader(new File(dir, "missing")).fileIndex);
    }
}
