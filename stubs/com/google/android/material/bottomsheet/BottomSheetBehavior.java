package com.google.android.material.bottomsheet;

/**
 * Stand-in for Material's BottomSheetBehavior, as far as DialogPresenter calls it: setState
 * sets the sheet's state.
 */
public class BottomSheetBehavior {
    public int state;

    public void setState(int state) {
        this.state = state;
    }
}
