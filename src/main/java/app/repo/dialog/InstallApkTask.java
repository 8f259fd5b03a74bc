/*
 * Installs an APK in the background and shows any failure in a reason dialog on the main thread.
 * perform() wraps the path held in detail with Support.createBundle, installs the first bundled
 * path through FPAApp.configHolder, and closes the bundle in a finally block whatever the outcome.
 * A null result, an untrusted result or any thrown Throwable queues a new InstallApkTask whose
 * detail is the error text, and that instance's run() shows the dialog; on success a success
 * string is posted instead. So detail holds a path when perform() runs and a message when run()
 * runs.
 */
package app.repo.dialog;

import android.content.Context;
import android.text.TextUtils;

import fun.fpa.FPAApp;
import fun.fpa.InstallResult;
import fun.fpa.R;
import fun.fpa.repo.RepoItemAct;

import java.util.ArrayList;
import java.util.Collections;

import app.async.MainThreadRunner;
import app.async.ThrowingCallback;
import app.async.UiTask;
import dialog.AlertDialogParams;
import app.bundle.Pair;
import app.sheet.DialogPresenter;
import app.progress.InstallCallback;
import app.strings.StringDecryptor;
import app.util.Support;

public final class InstallApkTask implements ThrowingCallback, UiTask {

    public final RepoItemAct activity;
    public final String detail;

    public InstallApkTask(RepoItemAct activity, String detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void perform(InstallCallback callback) {
        String apkPath = this.detail;
        RepoItemAct activity = this.activity;
        try {
            callback.setMessage(activity.getString(R.string.installing));
            Pair dataHandle = Support.createBundle(activity, Collections.singletonList(apkPath));
            try {
                // The bundle is built from a one-element list, so index 0 is the only item.
                InstallResult result = FPAApp.configHolder.installApk((String) ((ArrayList) dataHandle.items).get(0));
                if (result == null) {
                    String errorMsg = StringDecryptor.decrypt(3828154825380695925L);
                    MainThreadRunner.runOnMain(new InstallApkTask(activity, errorMsg));
                    return;
                }
                if (!result.trusted) {
                    String failureMsg = result.getLabel();
                    MainThreadRunner.runOnMain(new InstallApkTask(activity, failureMsg));
                    return;
                }
            } finally {
                dataHandle.close();
            }
            FPAApp.postToMainThread(activity.getString(R.string.success));
        } catch (Throwable e) {
            String reason = e.getMessage();
            MainThreadRunner.runOnMain(new InstallApkTask(activity, reason));
        }
    }

    @Override
    public void run() {
        Context context = this.activity;
        DialogPresenter builder = new DialogPresenter(context);
        builder.setTitle(R.string.reason);
        String message = this.detail;
        // A null or empty detail, for example from an exception without a message, is replaced by
        // the no_response text so the dialog is never blank.
        if (TextUtils.isEmpty(message)) {
            String fallback = StringDecryptor.decrypt(3828154726596448117L);
            message = context.getString(R.string.no_response, fallback);
        }
        ((AlertDialogParams) builder.payload).message = message;
        builder.setPositiveButton(R.string.close, null);
        builder.show();
    }
}
