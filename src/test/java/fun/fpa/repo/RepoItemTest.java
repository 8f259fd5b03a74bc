/*
 * Tests of the repo item screen run against a loopback HTTP server that serves a temporary folder.
 * The folder holds a release list named after the item id, an archive with a manifest entry and
 * one without, and a plain text file. start() stores the server's base URL in the default
 * preferences and opens the screen for that item. Tests then wait on cards, dialogs or toasts
 * through Screens.await. FPAApp.configHolder is static: one test swaps it for anonymous
 * ConfigHolders, so its value is saved when the test instance is made and restored after each
 * test.
 */
package fun.fpa.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.apk.AppTask;
import app.async.MainThreadRunner;
import app.repo.dialog.InstallApkTask;
import app.repo.dialog.RepoItem;
import fun.fpa.ConfigHolder;
import fun.fpa.FPAApp;
import fun.fpa.InstallResult;
import fun.fpa.Screens;
import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class RepoItemTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;
    /**
     * Captured at construction, before any test swaps the static holder.
     */
    private final ConfigHolder backend = FPAApp.configHolder;

    @Before
    public void serve() throws IOException {
        // The file name "alpha" matches item.id. The second object shares its first value with the
        // first object and holds only a file name; the cards expected below show it as a second
        // entry of the first release.
        Files.writeString(folder.newFile("alpha").toPath(), "["
                + "{\"3828154507553116021\": \"v2\", \"3828154490373246837\": \"Alpha\", \"3828154443128606581\": \"2.0\","
                + " \"3828154408768868213\": 0, \"3828154352934293365\": \"Now **faster**.\", \"3828154309984620405\": \"a.apk\","
                + " \"3828155053013962613\": 5, \"3828154924164943733\": 2},"
                + "{\"3828154507553116021\": \"v2\", \"3828154309984620405\": \"a-debug.apk\"},"
                + "{\"3828154507553116021\": \"v1\", \"3828154490373246837\": \"Alpha\", \"3828154443128606581\": \"1.0\","
                + " \"3828154352934293365\": \"First.\", \"3828154309984620405\": \"old.apk\"}]");
        // good.apk has an AndroidManifest.xml entry and bad.apk does not; the install test depends
        // on this difference.
        apk("good.apk", "AndroidManifest.xml");
        apk("bad.apk", "classes.dex");
        Files.writeString(folder.newFile("plain.txt").toPath(), "text");
        server = new LoopbackServer(folder.getRoot());
    }

    @After
    public void stop() {
        server.close();
        FPAApp.configHolder = backend;
    }

    private void apk(String name, String entry) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.newFile(name)))) {
            // The single entry holds one byte, with value 1.
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(1);
        }
    }

    private RepoItemAct start(String baseUrl) {
        // A null URL writes nothing, so the preference is unset in the fresh environment each test
        // gets.
        if (baseUrl != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(AppTask.BASE_URL, baseUrl).commit();
        }
        RepoItem item = new RepoItem();
        item.id = "alpha";
        item.name = "alpha-module";
        RepoItemAct.itemCache.put(item.name, item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepoItemAct.class).putExtra("3828156139640688501", item.name);
        return Robolectric.buildActivity(RepoItemAct.class, intent).setup().get();
    }

    private static String dialogText(String expected) {
        // Waits until a dialog shows the expected text anywhere, then returns its second text,
        // which is the message after the title.
        Screens.await(() -> Screens.dialog() != null && Screens.texts(Screens.dialogView()).toString().contains(expected));
        return Screens.texts(Screens.dialogView()).get(1);
    }

    @Test
    public void showsReleaseCardsWithTheirEntries() {
        RepoItemAct activity = start(server.baseUrl());
        LinearLayout cards = activity.binding.container;
        // One card is made per distinct release, giving two. Waiting for no dialog also rules out
        // an error dialog from the load.
        Screens.await(() -> cards.getChildCount() == 2 && Screens.dialog() == null);
        assertEquals("alpha-module", activity.getTitle().toString());
        // The date line uses the screen's format of 0L, the number the first release gives.
        assertEquals(List.of("Alpha 2.0", "Updated " + RepoItemAct.dateFormat.format(0L), "Now faster.",
                "a.apk" + "3828154872625336181" + "5" + "3828154833970630517" + "2" + "3828154842560565109",
                // The second entry has no counts of its own: the first entry's fallback count stands.
                "a-debug.apk" + "3828154872625336181" + "2" + "3828154842560565109"),
                Screens.texts(cards.getChildAt(0)));
        // The older release has no counts, so its entry shows only the file name.
        assertEquals(List.of("Alpha 1.0", "Updated " + RepoItemAct.dateFormat.format(0L), "First.", "old.apk"),
                Screens.texts(cards.getChildAt(1)));

        // Tapping an entry opens a chooser titled with that file name.
        Screens.tap(cards, "old.apk");
        assertEquals(List.of("old.apk", "Download and install", "Open in a browser"), Screens.texts(Screens.dialogView()));
        // Either choice first draws a file name from the hidden alphabet, which the placeholder
        // leaves too short (README).
    }

    @Test
    public void withoutABaseUrlTheScreenSaysSo() {
        start(null);
        assertEquals("No base URL is set for downloads", dialogText("No base URL"));
    }

    @Test
    public void downloadsInstallAServedApk() {
        RepoItemAct activity = start(server.baseUrl());
        // The list load is allowed to finish first, so its dialog cannot mix with the download
        // results.
        Screens.await(() -> activity.binding.container.getChildCount() == 2 && Screens.dialog() == null);
        File out = new File(activity.getCacheDir(), "download.apk");
        MainThreadRunner.runInBackground(activity, new AppTask(activity, "good.apk", out.getPath(), 3));
        // Success appears as an "Installed" toast, and the download stays at the output path.
        Screens.await(() -> "Installed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(out.isFile());

        MainThreadRunner.runInBackground(activity, new AppTask(activity, "bad.apk", out.getPath(), 3));
        // The message names the output file, not the file served.
        assertEquals("No AndroidManifest.xml in download.apk", dialogText("No AndroidManifest"));
        MainThreadRunner.runInBackground(activity, new AppTask(activity, "plain.txt", out.getPath(), 3));
        // The text file is not a zip archive, and the message says so.
        assertTrue(dialogText("zip").contains("zip"));
        MainThreadRunner.runInBackground(activity, new AppTask(activity, "missing.apk", out.getPath(), 3));
        // The HTTP status line becomes the message.
        assertEquals("404 Not Found", dialogText("404"));
        server.close();
        // The server is closed, so connecting to its full URL is refused.
        MainThreadRunner.runInBackground(activity, new AppTask(activity, server.baseUrl() + "good.apk", out.getPath(), 3));
        assertTrue(dialogText("refused").contains("Connection refused"));
    }

    @Test
    public void installFailuresShowTheirReason() throws IOException {
        RepoItemAct activity = start(null);
        File apk = folder.newFile("some.apk");
        // The replacement holder returns null from installApk, and the dialog message is the text
        // asserted here.
        FPAApp.configHolder = new ConfigHolder() {
            @Override
            public InstallResult installApk(String path) {
                return null;
            }
        };
        MainThreadRunner.runInBackground(activity, new InstallApkTask(activity, apk.getPath()));
        assertEquals("3828154825380695925", dialogText("3828154825380695925"));
        FPAApp.configHolder = new ConfigHolder() {
            @Override
            public InstallResult installApk(String path) {
                // An exception from installApk is reported as "No response" with a code appended.
                throw new IllegalStateException();
            }
        };
        MainThreadRunner.runInBackground(activity, new InstallApkTask(activity, apk.getPath()));
        assertEquals("No response (3828154726596448117)", dialogText("No response"));
        FPAApp.configHolder = new ConfigHolder() {
            @Override
            public InstallResult installApk(String path) {
                // A failed InstallResult's text is shown as the message.
                return new InstallResult(false, "blocked by policy");
            }
        };
        MainThreadRunner.runInBackground(activity, new InstallApkTask(activity, apk.getPath()));
        assertEquals("blocked by policy", dialogText("blocked by policy"));
    }
}
