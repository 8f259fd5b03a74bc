package app.async;

import app.progress.InstallCallback;

/**
 * Work that runs off the main thread and reports its progress; what it throws is shown.
 */
public interface ThrowingCallback {
    void perform(InstallCallback callback) throws Exception;
}
