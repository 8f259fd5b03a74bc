/*
 * Switches the log viewer to the source picked in the list. The host is always cast to
 * LogViewerActivity and kind is never read.
 */
package fun.fpa;

import android.content.DialogInterface;

import app.logview.LogListLoader;
import app.logview.LogOption;
import app.logview.LogPaths;
import app.sheet.FileLoader;
import fun.fpa.log.LogViewerActivity;

import java.io.File;

/**
 * Kind 1: the picked log source becomes the selected one, and its entries are loaded under a new
 * request.
 */
public final class LogDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object host;

    public LogDialogListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogViewerActivity activity = (LogViewerActivity) host;
        // A null dialog is allowed, so code can make a pick without any dialog, as UiListTask
        // does.
        if (dialog != null) dialog.dismiss();
        LogOption option = (LogOption) activity.logOptions.get(which);
        activity.selectedOption = option;
        activity.setTitle(option.label);
        // The entries file sits in the package's log directory and is named by the option's key.
        activity.fileLoader = new FileLoader(new File(LogPaths.logDirectory(activity.packageName), option.key));
        // Raising requestId makes results from earlier loads stale; the new loader gets the new
        // value to report back with.
        activity.requestId++;
        activity.setLoading(true);
        new Thread(new LogListLoader(activity, activity.requestId, 1)).start();
    }
}
