/*
 * Builds a pick list from the tapped row's unmatched items. A pick starts a background task that
 * asks the backend to add that item for the row's user and hands the answer to ItemListBuilder
 * mode 1 through runOnMain. mode is never read, and value is always treated as a UserRow.
 */
package fun.fpa;

import android.view.View;

import app.async.MainThreadRunner;
import app.repo.dialog.ItemListBuilder;
import app.sheet.DialogPresenter;
import app.users.ui.UserRow;
import dialog.AlertDialogParams;
import fun.fpa.user.UserManagementActivity;

/**
 * Mode 3, a tap on a user row: offers the row's unmatched items; the picked one is probed for
 * adding off the main thread and its result is shown.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final UserManagementActivity activity;
    public final int mode;
    public final Object value;

    public OptionClickListener(UserManagementActivity activity, int mode, Object value) {
        this.activity = activity;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        UserRow row = (UserRow) value;
        // With nothing to add there is nothing to pick.
        if (row.unmatched.isEmpty()) return;
        CharSequence[] labels = new CharSequence[row.unmatched.size()];
        // Labels keep the order of the unmatched list, so the picked index maps back to the same
        // item.
        for (int i = 0; i < labels.length; i++) labels[i] = activity.describeItem(row.unmatched.get(i));
        DialogPresenter dialog = new DialogPresenter(activity);
        dialog.setTitle(R.string.add_item_title);
        AlertDialogParams params = (AlertDialogParams) dialog.payload;
        params.items = labels;
        params.onClickListener = (picker, which) -> {
            UserEntry item = row.unmatched.get(which);
            // addItem is called inside the task given to runInBackground, not in the click
            // handler, and only its result reaches runOnMain.
            MainThreadRunner.runInBackground(activity, progress -> MainThreadRunner.runOnMain(
                    new ItemListBuilder(activity, row, item, FPAApp.configHolder.addItem(row.userId, item.id), 1)));
        };
        dialog.show();
    }
}
