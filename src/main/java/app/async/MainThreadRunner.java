package app.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.progress.InstallCallback;

public abstract class MainThreadRunner {

    public static void runOnMain(UiTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Shows the progress, runs the task on a new thread, then closes the progress; a task that
     * throws ends in a dialog with the reason.
     */
    public static void runInBackground(Activity activity, ThrowingCallback task) {
        InstallCallback progress = new InstallCallback(activity);
        new Thread(() -> {
            try {
                task.perform(progress);
            } catch (Throwable error) {
                runOnMain(() -> progress.fail(error));
            } finally {
                runOnMain(progress.dialog::dismiss);
            }
        }).start();
    }
}
