package com.google.android.material.bottomsheet;

/**
 * Stand-in for Material's BottomSheetBehavior, as far as DialogPresenter calls it: B sets the
 * sheet's state.
 */
public class BottomSheetBehavior {
    public int state;

    public void B(int state) {
        this.state = state;
    }
}
