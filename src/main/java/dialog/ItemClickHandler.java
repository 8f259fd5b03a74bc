/*
 * Connects a ListView row tap to the dialog's click listener, taking both from the params and
 * controller it is built with.
 */
package dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a tapped row's index to the dialog's listener; a plain list closes, a single-choice list
 * stays open with the row checked.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final AlertDialogParams params;
    public final DialogController controller;

    public ItemClickHandler(AlertDialogParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before any dismiss, so it still sees the dialog showing; the row
        // position is passed as which.
        params.onClickListener.onClick(controller.dialog, position);
        if (!params.isSingleChoice) controller.dialog.dismiss();
    }
}
