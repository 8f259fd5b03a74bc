/*
 * A mutable set of dialog settings; only the context and an inflater made from it are fixed at
 * construction, and callers fill the rest field by field before the dialog is built.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * What a dialog shows, collected before DialogPresenter.buildDialog copies it onto the dialog.
 */
public final class AlertDialogParams {
    public final Context context;
    public final LayoutInflater inflater;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    /**
     * When true, a tapped row leaves the dialog open; otherwise ItemClickHandler dismisses it
     * after the listener runs.
     */
    public boolean isSingleChoice;
    /**
     * -1 means no row is checked; otherwise it is the 0-based index of the checked row.
     */
    public int checkedItem = -1;
    /**
     * Gets the dialog and the tapped row's index; ItemClickHandler calls it without a null check,
     * so any list needs one.
     */
    public DialogInterface.OnClickListener onClickListener;
    public View view;
    public DialogInterface.OnKeyListener onKeyListener;

    public AlertDialogParams(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
