/*
 * Opens a dialog that cannot be cancelled as soon as it is constructed, lets any thread change its
 * text, and reports a failure in a second dialog; fail leaves the first dialog showing.
 */
package app.progress;

import android.app.Activity;
import android.text.TextUtils;

import app.sheet.DialogPresenter;
import dialog.AlertDialogParams;
import dialog.ThemedDialog;
import fun.fpa.R;

/**
 * The progress dialog of a background task, shown while it runs.
 */
public final class InstallCallback {
    public final Activity activity;
    public final ThemedDialog dialog;

    /**
     * Builds and shows a dialog directly, so it must run on the UI thread.
     */
    public InstallCallback(Activity activity) {
        this.activity = activity;
        DialogPresenter presenter = new DialogPresenter(activity);
        ((AlertDialogParams) presenter.payload).message = "";
        this.dialog = presenter.buildDialog();
        // Back and outside taps cannot close the dialog while the task runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    // Callable from any thread
    public void setMessage(String message) {
        // Dialogs may only be touched on the UI thread, so the update is posted through the
        // activity.
        activity.runOnUiThread(() -> dialog.setMessage(message));
    }

    // Shows why the task failed
    public void fail(Throwable error) {
        DialogPresenter presenter = new DialogPresenter(activity);
        presenter.setTitle(R.string.reason);
        // An exception with a null or empty message falls back to toString, which names its class,
        // so the dialog is never blank.
        String reason = error.getMessage();
        ((AlertDialogParams) presenter.payload).message = TextUtils.isEmpty(reason) ? error.toString() : reason;
        presenter.setPositiveButton(R.string.close, null);
        presenter.show();
    }
}
