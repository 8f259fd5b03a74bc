/*
 * Handles the result of a font load, where kind chooses the kind of target. For kind 0 the target
 * is a Chip: its text is set again, and it is laid out and redrawn. For any other kind the target
 * is a FontCallbackTarget: it is marked stale, and the listener from listenerRef, if one is
 * returned, is told the state changed. A failed load does nothing for a Chip and is handled like a
 * late success for the other kind.
 */
package app.chip;

import app.chip.state.ChipStateListener;
import app.chip.state.FontCallbackTarget;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import app.font.Assertions;

public final class ChipFontCallback extends Assertions {
    public final int kind;
    public final /* Chip | FontCallbackTarget */ Object target;
    
    public ChipFontCallback(/* 0 for a Chip, otherwise a FontCallbackTarget */ int kind, /* Chip | FontCallbackTarget */ Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    // Unused.
    private final void noOp(int reason) {}
    
    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        switch (kind) {
            case 0: {
                Chip chip = (Chip)target;
                ChipDrawable chipDrawable = chip.j;
                // Sets the text again, using the drawable's own text when useDrawableText is set
                // and the current text otherwise. requestLayout and invalidate then make the chip
                // measure and draw again.
                chip.setText(chipDrawable.useDrawableText ? chipDrawable.drawableText : chip.getText());
                chip.requestLayout();
                chip.invalidate();
            } break;
            default:
                // A font resolved synchronously is skipped, so only a font that arrives later
                // marks the target stale.
                if (!fontResolvedSynchronously) {
                    FontCallbackTarget chipDrawableDelegate = (FontCallbackTarget)target;
                    chipDrawableDelegate.stale = true;
                    // When listenerRef returns null, the stale flag is still set but no listener
                    // is notified.
                    ChipStateListener listener = (ChipStateListener) chipDrawableDelegate.listenerRef.get();
                    if (listener != null) {
                        listener.onStateChanged();
                    }
                } break;
        }
    }
    
    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (kind) {
            case 0: return;
            default:
                FontCallbackTarget chipDrawableDelegate = (FontCallbackTarget)target;
                // A failure is handled like an asynchronous success: mark stale, then notify any
                // listener.
                chipDrawableDelegate.stale = true;
                ChipStateListener listener = (ChipStateListener) chipDrawableDelegate.listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged();
                }
            break;
        }
    }
}
