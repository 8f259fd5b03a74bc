/*
 * A single test drives a screen for manual use. It optionally prepares the environment from the
 * try directory, builds the named activity, and waits. It then works through each tap in turn,
 * following any activity that a tap starts. Last, it prints the texts of the screen and dialog and
 * the latest toast, and saves images of them. The current activity is replaced whenever a tap
 * starts another, so printing and the screenshot use the screen reached last.
 */
package fun.fpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.apk.AppTask;
import app.util.Support;
import loopback.LoopbackServer;

/**
 * The start: mvn -q test -Dtest=Start -Dscreen=CLASS [-Dtry=DIR] [-Dtap="TEXT;TEXT"] starts the
 * screen, taps the views showing the given texts in turn (following started screens), prints what
 * is shown and writes target/screen.png. DIR may hold external/ (copied to external storage),
 * files/ (to the app's files), serve/ (served on loopback as the base URL) and packages (names of
 * packages to install, one a line).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server stays null unless the try directory has a serve folder.
        LoopbackServer server = null;
        String tryDir = System.getProperty("try");
        if (tryDir != null) {
            File dir = new File(tryDir);
            // copy() skips a source that does not exist, so every subfolder of the try directory
            // is optional.
            copy(new File(dir, "external"), Environment.getExternalStorageDirectory());
            copy(new File(dir, "files"), FPAApp.instance.getFilesDir());
            File packages = new File(dir, "packages");
            // Names are trimmed, and install() ignores blank lines.
            if (packages.isFile()) for (String name : Files.readAllLines(packages.toPath())) install(name.trim());
            if (new File(dir, "serve").isDirectory()) {
                server = new LoopbackServer(new File(dir, "serve"));
                // commit() writes synchronously, so the base URL is stored before the activity is
                // built.
                PreferenceManager.getDefaultSharedPreferences(FPAApp.instance).edit().putString(AppTask.BASE_URL, server.baseUrl()).commit();
            }
        }
        // The screen property must name an Activity subclass; asSubclass throws ClassCastException
        // otherwise.
        Activity activity = Robolectric.buildActivity(Class.forName(System.getProperty("screen")).asSubclass(Activity.class)).setup().get();
        settle();
        String taps = System.getProperty("tap", "");
        // An empty tap property means no taps; otherwise texts are split on ";".
        for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
            Dialog dialog = Screens.dialog();
            // A showing dialog takes the tap; otherwise the activity's window does.
            Screens.tap(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), text);
            // getNextStartedActivity consumes the intent. Only intents with an explicit component
            // are followed, and the new activity is built with that intent so its extras arrive.
            // The previous activity is not finished.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            }
            settle();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String text : Screens.texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
        Dialog dialog = Screens.dialog();
        if (dialog != null) {
            System.out.println("== dialog");
            for (String text : Screens.texts(dialog.getWindow().getDecorView())) System.out.println("  " + text);
        }
        // This is the latest toast of the whole run, not only of the last tap.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        png(activity.getWindow().getDecorView(), "screen");
        if (dialog != null) png(dialog.getWindow().getDecorView(), "dialog");
        if (server != null) server.close();
    }

    // Background work gets two seconds to post its results
    private static void settle() throws InterruptedException {
        // 40 rounds of 50 ms give two seconds, with the looper drained before each pause.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void copy(File from, File to) {
        if (from.exists()) Support.copyRecursive(from.getAbsolutePath(), to.getAbsolutePath());
    }

    private static void install(String name) {
        if (name.isEmpty()) return;
        // A minimal package whose label is its name, so screens listing apps show the package
        // name.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(FPAApp.instance.getPackageManager()).installPackage(info);
    }

    private static void png(View view, String name) throws Exception {
        // A zero-sized view is skipped, since Bitmap.createBitmap rejects a width or height of 0.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory. PNG is lossless, so the quality 100 has
        // no effect.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote target/" + name + ".png");
    }
}
