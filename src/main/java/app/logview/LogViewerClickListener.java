/*
 * Handles two clicks on the log viewer, chosen by action. Action 0 finishes the activity. Any
 * other value opens a single-choice dialog of the host's log options. The dialog lists each
 * option's label, pre-checks the option whose key matches the selected one, and sends picks to a
 * LogDialogListener of type 1.
 */
package app.logview;

import android.text.TextUtils;
import android.view.View;

import dialog.AlertDialogParams;
import app.sheet.DialogPresenter;

import fun.fpa.LogDialogListener;
import fun.fpa.R;
import fun.fpa.log.LogViewerActivity;

public final class LogViewerClickListener implements View.OnClickListener {

    // Selects which click action runs
    public final int action;

    // Host of this click action
    public final LogViewerActivity activity;

    public LogViewerClickListener(LogViewerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LogViewerActivity host = this.activity;
        switch (this.action) {
            case 0: {
                int i = LogViewerActivity.NO_INDEX;
                host.finish();
                return;
            }
            default:
                // With no options there is nothing to choose, so no dialog opens.
                if (host.logOptions.isEmpty())
                    return;

                // Stays -1 when nothing is selected or no key matches, and -1 is passed on as
                // checkedItem.
                int selection = -1;
                CharSequence[] items = new CharSequence[host.logOptions.size()];

                for (int i = 0; i < host.logOptions.size(); i++) {
                    items[i] = ((LogOption) host.logOptions.get(i)).label;
                    // TextUtils.equals treats two null keys as equal, so a selection with a null
                    // key matches an option with a null key.
                    if (host.selectedOption != null
                            && TextUtils.equals(host.selectedOption.key, ((LogOption) host.logOptions.get(i)).key)) {
                        selection = i;
                    }
                }

                DialogPresenter builder = new DialogPresenter(host);
                builder.setTitle(R.string.log_source_title);

                var listener = new LogDialogListener(1, host);
                // The items, listener, checked position and single-choice flag are set on the
                // presenter's payload before show is called.
                AlertDialogParams params = (AlertDialogParams) builder.payload;
                params.items = items;
                params.onClickListener = listener;
                params.checkedItem = selection;
                params.isSingleChoice = true;
                builder.show();
                return;
        }
    }
}
