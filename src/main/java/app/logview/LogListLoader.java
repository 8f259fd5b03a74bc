/*
 * Background task that builds data for the log viewer and posts it to the UI thread, tagged with
 * the request id it was created with. Mode 0 lists log sources. It puts a fixed default option
 * first, then adds one option for each subdirectory of the package's log directory that holds at
 * least one log file. Each option is labeled with the app label when the package lister has one,
 * and the options are ordered by a LabelKey comparator. Any other mode reads entries from the
 * host's FileLoader and hands them to LogListReplacer, which replaces the list.
 */
package app.logview;

import android.text.TextUtils;

import app.packages.PackageLister;
import app.packages.PackageRecord;
import app.parser.AppInfoProvider;
import app.sheet.FileLoader;
import app.strings.StringDecryptor;
import app.tasks.UiListTask;

import fun.fpa.R;
import fun.fpa.log.LogViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public final class LogListLoader implements Runnable {

    // Request id for staleness check
    public final int token;

    // Host to read/write state and post results
    public final LogViewerActivity activity;

    // Selects which log source to load
    public final int mode;

    public LogListLoader(LogViewerActivity activity, int token, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        int reqId = this.token;
        LogViewerActivity host = this.activity;

        switch (this.mode) {
            case 0:
                String packageName = host.packageName;
                Pattern pattern = LogPaths.pattern;
                ArrayList entries = new ArrayList();
                entries.add(new LogOption(StringDecryptor.decrypt(3828178825657945973L),
                        host.getString(R.string.log_default_source)));

                // When the directory is missing or can't be listed, only the default option is
                // posted.
                File logDir = LogPaths.logDirectory(packageName);
                if (logDir.isDirectory()) {
                    PackageLister lister = AppInfoProvider.getPackageLister(host);
                    File[] children = logDir.listFiles();
                    if (children != null) {
                        ArrayList entriesSub = new ArrayList();
                        File[] childArray = children;
                        int length = children.length;

                        for (int index = 0; index < length; index++) {
                            File file = childArray[index];
                            if (file == null || !file.isDirectory())
                                continue;

                            String name = file.getName();
                            // Blank names and one reserved directory name are skipped, so they
                            // never produce an option.
                            if (!TextUtils.isEmpty(name) && !StringDecryptor.decrypt(3828178778413305717L).equals(name)) {
                                File[] subs = file.listFiles();
                                if (subs != null) {
                                    File[] subFiles = subs;
                                    int subLength = subs.length;

                                    for (int subIndex = 0; subIndex < subLength; subIndex++) {
                                        File subFile = subFiles[subIndex];
                                        // The break stops scanning at the first qualifying file,
                                        // so each directory adds at most one option.
                                        if (subFile != null && subFile.isFile() && LogPaths.isLogFile(subFile.getName())) {
                                            String label = name;
                                            // A failed label lookup is swallowed and the directory
                                            // name stays as the label, so one package can't abort
                                            // the whole listing.
                                            try {
                                                PackageRecord info = lister.getAppInfo(name);
                                                if (info != null && !TextUtils.isEmpty(info.label))
                                                    label = info.label;
                                            } catch (Exception ignored) {
                                            }

                                            entriesSub.add(new LogOption(name, label));
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Only the sub-entries are sorted before being appended, so the default
                        // option stays at index 0.
                        entriesSub.sort(Comparator.comparing(new LabelKey(10)));
                        entries.addAll(entriesSub);
                    }
                }

                // The list is posted with reqId so the UI side can tell whether it still belongs
                // to the current request.
                host.runOnUiThread(new UiListTask(host, reqId, entries, 1));
                break;
            default:
                FileLoader reader = host.fileLoader;
                // A missing FileLoader yields an empty list rather than no post, so the replacer
                // still runs and clears the loading state.
                List list = reader != null ? reader.readEntries() : new ArrayList();
                host.runOnUiThread(new LogListReplacer(host, reqId, list));
        }
    }
}
