package fun.fpa.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.async.MainThreadRunner;
import app.render.RepoComparator;
import app.repo.dialog.RepoItem;
import fun.fpa.R;
import fun.fpa.Screens;

@RunWith(RobolectricTestRunner.class)
public class RepoListTest {

    private static RepoAct start() {
        RepoAct activity = Robolectric.buildActivity(RepoAct.class).setup().get();
        Screens.await(() -> activity.filteredItems.size() == 3 && Screens.dialog() == null);
        return activity;
    }

    private static List<String> names(RepoAct activity) {
        List<String> names = new ArrayList<>();
        for (Object item : activity.filteredItems) names.add(((RepoItem) item).name);
        return names;
    }

    private static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void showsCardsThatSearchSortAndDetailsChange() {
        RepoAct activity = start();
        List<String> texts = Screens.texts(activity.findViewById(R.id.list));
        assertEquals(List.of("Alpha ★ 12" + "3828156148230623093" + "3", "Records each sign-in", "1.2 · 3828156118165852021",
                "alpha-module", "1 installed" + "3828156156820557685" + "recommended"), texts.subList(0, 5));
        assertEquals(List.of("beta-tools ★ 4", "Checks installed packages", "0.9 · 3828156118165852021", "beta-tools", "1 installed"),
                texts.subList(5, 10));
        assertEquals("0 installed", texts.get(14));

        EditText search = activity.findViewById(R.id.search);
        search.setText(" BETA ");
        assertEquals(List.of("beta-tools"), names(activity));
        search.setText("");
        assertEquals(List.of("alpha-module", "beta-tools", "gamma"), names(activity));

        View details = activity.findViewById(R.id.details);
        Screens.tap(activity.getWindow().getDecorView(), "Show options");
        assertEquals(View.VISIBLE, details.getVisibility());
        Screens.tap(activity.getWindow().getDecorView(), "By date");
        assertEquals(List.of("beta-tools", "alpha-module", "gamma"), names(activity));
        Screens.tap(activity.getWindow().getDecorView(), "By name");
        assertEquals(List.of("alpha-module", "beta-tools", "gamma"), names(activity));
        Screens.tap(activity.getWindow().getDecorView(), "Hide options");
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void badgeShowsInstalledAppsThenMissingTags() {
        RepoAct activity = start();
        Screens.tap(activity.findViewById(R.id.list), "1 installed" + "3828156156820557685" + "recommended");
        assertEquals(List.of("Installed apps", "Security", "fun.fpa", "null (0)",
                "3828156311439380341 (not installed)", "3828156311439380341", "3828156122460819317", "Close"),
                Screens.texts(Screens.dialogView()));
    }

    @Test
    public void cardOpensItsItem() {
        RepoAct activity = start();
        Screens.tap(activity.findViewById(R.id.list), "beta-tools ★ 4");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepoItemAct.class.getName(), started.getComponent().getClassName());
        assertEquals("beta-tools", started.getStringExtra("3828156139640688501"));
        assertSame(activity.filteredItems.get(1), RepoItemAct.itemCache.get("beta-tools"));
        assertEquals(1, RepoItemAct.itemCache.size());
    }

    @Test
    public void groupsItemsByInstalledUserPackages() {
        install("com.example.notes", ApplicationInfo.FLAG_SYSTEM);
        RepoAct activity = start();
        Screens.tap(activity.getWindow().getDecorView(), "Show options");
        Screens.tap(activity.getWindow().getDecorView(), "Group by installed app");
        Screens.await(() -> Screens.dialog() != null && Screens.texts(Screens.dialogView()).contains("Installed apps"));
        assertEquals(List.of("Installed apps", "Security", "fun.fpa", "beta-tools\nalpha-module", "Close"),
                Screens.texts(Screens.dialogView()));
    }

    @Test
    public void aFailedLoadShowsWhy() {
        RepoAct activity = start();
        MainThreadRunner.runInBackground(activity, callback -> {
            callback.setMessage("reading");
            throw new IOException("unreadable list");
        });
        Screens.await(() -> Screens.dialog() != null && Screens.texts(Screens.dialogView()).contains("unreadable list"));
        assertEquals(List.of("Failed", "unreadable list", "Close"), Screens.texts(Screens.dialogView()));
    }

    @Test
    public void itemsOrderByNameOrNewestFirst() {
        RepoItem old = new RepoItem();
        old.name = "B";
        old.updatedAt = 1;
        RepoItem recent = new RepoItem();
        recent.name = "a";
        recent.updatedAt = 2;
        assertTrue(new RepoComparator(9).compare(recent, old) < 0);
        assertTrue(new RepoComparator(10).compare(recent, old) < 0);
        assertTrue(new RepoComparator(10).compare(old, recent) > 0);
    }
}
