/*
 * The host is always cast to LogViewerActivity and kind is never read, so every instance does the
 * same work.
 */
package app.tasks;

import fun.fpa.LogDialogListener;
import fun.fpa.log.LogViewerActivity;

import java.util.List;

/**
 * Puts a loaded list on its screen on the main thread; kind 1 is the log viewer's sources, of
 * which the first is then opened. A result for an older request is dropped.
 */
public final class UiListTask implements Runnable {
    public final Object host;
    public final int requestId;
    public final List items;
    public final int kind;

    public UiListTask(Object host, int requestId, List items, int kind) {
        this.host = host;
        this.requestId = requestId;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void run() {
        LogViewerActivity activity = (LogViewerActivity) host;
        // A finishing activity, or a requestId raised by a later pick, means this list is
        // outdated, and the screen is left untouched.
        if (activity.isFinishing() || requestId != activity.requestId) return;
        activity.logOptions = items;
        // A null dialog skips the dismiss and index 0 picks the first source, so it loads without
        // any user input.
        new LogDialogListener(1, activity).onClick(null, 0);
    }
}
