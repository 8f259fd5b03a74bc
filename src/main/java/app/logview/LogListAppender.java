/*
 * Runs on the UI thread to prepend a batch of older entries to the log list and keep the view
 * anchored. If the host is finishing or the request id has changed, it does nothing. A non-empty
 * batch is inserted at index 0 of the adapter, and the layout manager is given a pending scroll
 * back to the previously visible row; an empty batch marks the end. Finally it recomputes
 * reachedEnd from the FileLoader, clears loadingMore and hides the progress view.
 */
package app.logview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.sheet.FileLoader;

import fun.fpa.log.LogViewerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class LogListAppender implements Runnable {

    // Request id, and scroll position and offset to restore
    public final int position;
    public final int scrollEnd;
    public final int scroll;

    // Host appended to
    public final LogViewerActivity activity;

    // Freshly read entries to insert at the top
    public final List entries;

    public LogListAppender(LogViewerActivity activity, int position, List entries, int scroll, int scrollEnd) {
        this.activity = activity;
        this.position = position;
        this.entries = entries;
        this.scroll = scroll;
        this.scrollEnd = scrollEnd;
    }

    @Override
    public void run() {
        int i = LogViewerActivity.NO_INDEX;
        LogViewerActivity host = this.activity;
        // Comparing against host.requestId drops results from an older load that finished after a
        // newer one started.
        if (host.isFinishing() || this.position != host.requestId)
            return;

        List fresh = this.entries;
        boolean empty = fresh.isEmpty();
        boolean atEnd = true;
        if (!empty) {
            LogListAdapter adp = host.adapter;
            Objects.requireNonNull(adp);
            if (!fresh.isEmpty()) {
                ((ArrayList) adp.items).addAll(0, fresh);
                int sz = fresh.size();
                adp.mObservable.notifyItemRangeInserted(0, sz);
            }

            // Keep the previously visible row in place after prepending
            LinearLayoutManager llm = host.layoutManager;
            // Shifting by the batch size keeps the same row on screen. If row 3 was visible at
            // offset scrollEnd and 20 rows are prepended, the pending position becomes 23.
            llm.mPendingScrollPosition = fresh.size() + this.scroll;
            llm.mPendingScrollPositionOffset = this.scrollEnd;
            // Clearing the saved state's anchor stops a pending restore from overriding the
            // pending scroll position set above.
            LinearLayoutManager.SavedState sas = llm.mPendingSavedState;
            if (sas != null)
                sas.mAnchorPosition = -1;

            llm.requestLayout();
        } else
            host.reachedEnd = true;

        // More data remains while the loader still has a line index or file index at or above 0;
        // when both are negative, everything has been read.
        if (!host.reachedEnd) {
            FileLoader reader = host.fileLoader;
            if (reader.lineIndex >= 0 || reader.fileIndex >= 0)
                atEnd = false;
        }

        // An empty batch sets reachedEnd before the check above, so atEnd stays true and the end
        // state holds.
        host.reachedEnd = atEnd;
        host.loadingMore = false;
        host.progressView.setVisibility(View.GONE);
    }
}
