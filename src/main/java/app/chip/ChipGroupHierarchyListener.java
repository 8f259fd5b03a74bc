/*
 * Keeps a ChipGroup's selection tracker in step with its children. When a Chip is added directly
 * to the group, it gets an id if it lacks one, is stored in the tracker's chips map, is selected
 * if already checked, and is given a new internal listener bound to the tracker. Removal detaches
 * that listener and drops the chip's id from chips and ids. Other views, or chips in other
 * parents, are left alone, and every event is forwarded to the optional delegate.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

import app.chip.internal.ChipCheckedAdapter;
import app.chip.state.ChipCheckable;
import app.chip.state.ChipGroupStateTracker;
import app.view.ViewUtils;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    
    public ViewGroup.OnHierarchyChangeListener delegate;
    
    public final ChipGroup chipGroup;
    
    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }
    
    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && child instanceof Chip) {
            // Chips are keyed by id in the tracker, so a chip without an id gets a generated one;
            // otherwise id-less chips would all share View.NO_ID.
            if (child.getId() == View.NO_ID) {
                WeakHashMap viewMap = ViewUtils.viewMap;
                child.setId(View.generateViewId());
            }
            ChipGroupStateTracker tracker = chipGroup.m;
            Chip chip = (Chip)child;
            tracker.chips.put(chip.getId(), chip);
            if (chip.isChecked()) {
                // The tracker is called directly for a chip that arrives already checked, because
                // the internal listener is only attached on the next line.
                tracker.select(chip);
            }
            // ChipCheckedListener later reads this adapter's target back and casts it to
            // ChipGroupStateTracker.
            chip.setInternalOnCheckedChangeListener(new ChipCheckedAdapter(8, tracker));
        }
        ViewGroup.OnHierarchyChangeListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }
    
    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && child instanceof Chip) {
            ChipGroupStateTracker tracker = chipGroup.m;
            ChipCheckable chip = (Chip)child;
            tracker.getClass();
            // The listener is detached before the maps are cleaned, so later check changes on the
            // removed chip no longer reach the tracker.
            chip.setInternalOnCheckedChangeListener(null);
            tracker.chips.remove(Integer.valueOf(chip.getId()));
            tracker.ids.remove(chip.getId());
        }
        ViewGroup.OnHierarchyChangeListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
