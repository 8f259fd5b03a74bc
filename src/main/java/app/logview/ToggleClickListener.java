package app.logview;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

    // Adapter to refresh on toggle
    public final PatchStepList adapter;

    // Key whose flag is toggled
    public final LogFileKey entry;

    // Position to refresh
    public final int index;

    public ToggleClickListener(PatchStepList adapter, LogFileKey entry, int index) {
        this.adapter = adapter;
        this.entry = entry;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        PatchStepList adp = this.adapter;
        adp.getClass();
        LogFileKey entry = this.entry;
        boolean currentFlag = entry.flag;
        // flag is not part of LogFileKey equality or hashing, so flipping it leaves the key's
        // place in collections unchanged.
        entry.flag = !currentFlag;
        // Only the row at the index captured at construction is refreshed.
        adp.mObservable.notifyItemRangeChanged(index, 1);
    }
}
