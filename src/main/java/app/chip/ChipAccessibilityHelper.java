/*
 * Provides accessibility nodes for the virtual parts of a Chip. getVisibleVirtualViews always
 * reports id 0, and reports id 1 only when chip.c() is true, the ChipDrawable has closeIconVisible
 * set and chip.m is non-null. onPopulateNodeForVirtualView then sets each node's description and
 * bounds; node 1 also gets a click action and the chip's enabled state.
 */
package app.chip;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import app.accessibility.VirtualViewHelper;
import app.node.NodeAction;
import app.node.NodeInfo;
import app.strings.StringDecryptor;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;
    
    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }
    
    @Override
    public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
        // Id 0 is added unconditionally, so the list always holds at least one id.
        virtualViewIds.add(0);
        int Chip_KEY___close = Chip.C;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipDrawable chipDrawable = chip.j;
            // A null drawable counts as no visible close icon, so id 1 is not added.
            if ((chipDrawable != null && chipDrawable.closeIconVisible) && chip.m != null) {
                virtualViewIds.add(1);
                return;
            }
        }
    }
    
    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfo node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            // The chip's close-icon content description is used when present. Otherwise the string
            // resource is formatted with the chip text, or with a fixed string when the text is
            // empty, and the result is trimmed.
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                accessibilityNodeInfo.setContentDescription(chip.getContext().getString(2131689625, TextUtils.isEmpty(text) ? StringDecryptor.decrypt(3831139578543312757L) : text).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
            // Only node 1 is clickable, and it mirrors the chip's enabled state.
            node.addAction(NodeAction.ACTION_CLICK);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
        } else {
            // Every id other than 1 gets a fixed description and Chip.D as its bounds.
            accessibilityNodeInfo.setContentDescription(StringDecryptor.decrypt(3831139574248345461L));
            accessibilityNodeInfo.setBoundsInParent(Chip.D);
        }
    }
}
