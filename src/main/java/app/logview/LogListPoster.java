package app.logview;

import fun.fpa.log.LogViewerActivity;

import java.util.List;

/**
 * Reads the next batch through host.fileLoader, which must be set, and hands it to LogListAppender
 * on the UI thread.
 */
public final class LogListPoster implements Runnable {

    // Scroll position and offset to restore after prepending
    public final int count;
    public final int offset;

    // Host to post results into
    public final LogViewerActivity activity;

    // Request id for staleness check
    public final int position;

    public LogListPoster(LogViewerActivity activity, int position, int offset, int count) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public void run() {
        LogViewerActivity host = this.activity;
        List entries = host.fileLoader.readEntries();
        // position carries the request id, offset becomes the appender's scroll position and count
        // its offset.
        int position = this.offset;
        int itemCount = this.count;
        int reqId = this.position;
        host.runOnUiThread(new LogListAppender(host, reqId, entries, position, itemCount));
    }
}
