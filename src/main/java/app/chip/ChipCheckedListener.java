/*
 * Passes a Chip's checked-state change on to two listeners, in order. First it goes to the group
 * tracker, reached through the chip's internal listener. Then it goes to the
 * OnCheckedChangeListener stored on the chip, if one is set.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.chip.internal.ChipCheckedAdapter;
import app.chip.state.ChipGroupStateTracker;
import app.chip.state.ChipInternalListener;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    public final Chip chip;
    
    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Chip chip = this.chip;
        ChipInternalListener listener = chip.o;
        if (listener != null) {
            // Expects the internal listener to be a ChipCheckedAdapter whose target is a
            // ChipGroupStateTracker; any other type throws ClassCastException.
            ChipGroupStateTracker tracker = (ChipGroupStateTracker) ((ChipCheckedAdapter) listener).target;
            // Checking calls select and unchecking calls deselect with tracker.pendingId;
            // notifyChanged runs only when that call returns true.
            boolean updatedWithoutNotify = isChecked ? tracker.select(chip)
                    : tracker.deselect(chip, tracker.pendingId);
            if (updatedWithoutNotify) {
                tracker.notifyChanged();
            }
        }
        // The delegate runs whether or not the chip has an internal listener.
        OnCheckedChangeListener delegate = chip.n;
        if (delegate != null) {
            delegate.onCheckedChanged(buttonView, isChecked);
        }
    }
}
