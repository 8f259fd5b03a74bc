package app.logview;

import android.view.View;

import java.util.Objects;

public final class ToggleClickListener implements View.OnClickListener {

    // Adapter to refresh on toggle
    public final LogListAdapter adapter;

    // Entry that is expanded or collapsed
    public final LogEntry entry;

    // Position to refresh
    public final int index;

    public ToggleClickListener(LogListAdapter adapter, LogEntry entry, int index) {
        this.adapter = adapter;
        this.entry = entry;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        LogListAdapter adp = this.adapter;
        Objects.requireNonNull(adp);
        LogEntry entry = this.entry;
        // expanded is not part of LogEntry equality or hashing, so flipping it leaves the entry's
        // place in collections unchanged.
        entry.expanded = !entry.expanded;
        // Only the row at the index captured at construction is refreshed.
        adp.mObservable.notifyItemRangeChanged(index, 1);
    }
}
