/*
 * The application object, saved in a static field on creation so static helpers can reach a
 * context.
 */
package fun.fpa;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class FPAApp extends Application {
    public static FPAApp instance;
    // The privileged backend: installs APKs, keeps users and their items
    public static ConfigHolder configHolder = new ConfigHolder();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // Shows the message as a toast, from any thread
    public static void postToMainThread(String message) {
        // Each call makes a Handler on the main looper to queue the toast on the UI thread;
        // instance must already be set by onCreate.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, message, Toast.LENGTH_SHORT).show());
    }
}
