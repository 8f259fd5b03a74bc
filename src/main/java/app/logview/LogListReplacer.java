/*
 * Runs on the UI thread to replace the whole log list with a fresh batch, unless the host is
 * finishing or a newer request has started. It refreshes the adapter and sets reachedEnd when
 * there is no loader or both of its indexes are negative. It then shows either the empty view or
 * the list, ends loading and scrolls to the last entry.
 */
package app.logview;

import app.sheet.FileLoader;

import fun.fpa.log.LogViewerActivity;

import java.util.ArrayList;
import java.util.List;

public final class LogListReplacer implements Runnable {

    // Replacement entries to show
    public final List entries;

    // Request id for staleness check
    public final int position;

    // Host to replace content on
    public final LogViewerActivity activity;

    // Whether to auto-scroll to the newest entry
    public final boolean scrollToEnd;

    public LogListReplacer(LogViewerActivity activity, int position, List list) {
        this.activity = activity;
        this.position = position;
        this.entries = list;
        this.scrollToEnd = true;
    }

    @Override
    public void run() {
        int i = LogViewerActivity.NO_INDEX;
        LogViewerActivity host = this.activity;
        if (host.isFinishing() || this.position != host.requestId)
            return;

        LogListAdapter adp = host.adapter;
        ArrayList rows = (ArrayList) adp.items;
        rows.clear();

        List fresh = this.entries;
        if (fresh != null && !fresh.isEmpty())
            rows.addAll(fresh);

        adp.mObservable.notifyChanged();

        FileLoader reader = host.fileLoader;
        // Because && binds tighter than ||, this reads as: no loader, or both the line index and
        // the file index are below 0.
        host.reachedEnd = reader == null || reader.lineIndex < 0 && reader.fileIndex < 0;
        boolean empty = fresh.isEmpty();
        // These are View visibility constants (0 VISIBLE, 4 INVISIBLE, 8 GONE), so exactly one of
        // the two views is visible.
        host.emptyView.setVisibility(empty ? 0 : 8);
        host.recyclerView.setVisibility(empty ? 4 : 0);
        host.setLoading(false);

        // This constructor always sets scrollToEnd to true, so a non-empty list jumps to its
        // newest row at index size - 1.
        if (this.scrollToEnd && !fresh.isEmpty())
            host.recyclerView.scrollToPosition(fresh.size() - 1);
    }
}
