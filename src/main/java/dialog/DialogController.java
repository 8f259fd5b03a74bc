/*
 * Holds what a ThemedDialog will show and applies it in install, which ThemedDialog.onCreate calls
 * before the framework builds its layout. Buttons are not stored; they go straight to the dialog.
 * The layout resource fields default to the app's list layout and the framework's plain and
 * single-choice row layouts.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fun.fpa.R;

/**
 * The parts of one ThemedDialog, put onto the framework dialog when it is created.
 */
public final class DialogController {
    public final ThemedDialog dialog;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public int iconId;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    public int listLayout = R.layout.select_dialog;
    public int listItemLayout = android.R.layout.select_dialog_item;
    public int singleChoiceItemLayout = android.R.layout.select_dialog_singlechoice;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public ListView listView;
    public View view;
    public int viewLayoutResId;
    public boolean viewSpacingSpecified;

    public DialogController(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    // which is -1, -2 or -3 for the positive, negative or neutral button
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }

    /**
     * A custom title replaces title and icon; a list, checked row included, or else a custom view
     * fills the content.
     */
    public void install() {
        if (customTitleView != null) {
            dialog.setCustomTitle(customTitleView);
        } else {
            dialog.setTitle(title);
            dialog.setIcon(icon);
        }
        // A null message leaves whatever message the dialog already has.
        if (message != null) dialog.setMessage(message);
        if (listView != null) {
            listView.setAdapter(adapter);
            // Only an index of 0 or more is applied; setSelection also scrolls the checked row
            // into view.
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
            dialog.setView(listView);
        }
        // With both a list and a custom view set, this later setView wins, so the custom view
        // replaces the list.
        if (view != null) dialog.setView(view);
    }
}
