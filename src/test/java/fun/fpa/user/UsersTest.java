package fun.fpa.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.users.ui.SortMode;
import app.users.ui.UserListRefresher;
import app.users.ui.UserNameComparator;
import app.users.ui.UserRow;
import fun.fpa.Screens;
import fun.fpa.UserEntry;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    private static final String STORE = "{\"users\": ["
            + "{\"id\": 0, \"name\": \"Owner\", \"email\": \"owner@example.org\", \"subtitle\": \"Main\", \"items\": [1, 2]},"
            + "{\"id\": 10, \"name\": \"alice\", \"email\": \"alice@example.org\", \"subtitle\": \"\", \"items\": [3]},"
            + "{\"id\": 11, \"name\": \"Bob\", \"email\": \"bob@example.org\", \"subtitle\": \"Work\"}],"
            + "\"items\": [{\"id\": 1, \"name\": \"Notes\"}, {\"id\": 2, \"name\": \"Camera\"}, {\"id\": 3, \"name\": \"Maps\"},"
            + " {\"id\": 4, \"name\": \"Mail\"}]}";

    private static UserManagementActivity start(String store) throws IOException {
        if (store != null) Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "users.json").toPath(), store);
        UserManagementActivity activity = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        Screens.await(() -> activity.progressIndicator.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsEachUserWithTheirItems() throws IOException {
        UserManagementActivity activity = start(STORE);
        assertEquals(3, activity.contentLayout.getChildCount());
        assertEquals(List.of("alice", "alice@example.org", "3828127530863529845 · user 10", "Maps (#3)", "3 items not added"),
                Screens.texts(activity.contentLayout.getChildAt(0)));
        assertEquals(List.of("Owner", "owner@example.org", "Main · user 0", "Notes (#1)", "Camera (#2)", "2 items not added"),
                Screens.texts(activity.contentLayout.getChildAt(2)));
        assertEquals("Owner first", activity.toolbar.getSubtitle());
    }

    @Test
    public void tabsSwitchTheOrderOnce() throws IOException {
        UserManagementActivity activity = start(STORE);
        Screens.tap(activity.findViewById(fun.fpa.R.id.tabs), "By name");
        assertEquals(SortMode.ALTERNATE, activity.filter);
        assertEquals("By name", activity.toolbar.getSubtitle());
        assertEquals(2, activity.loadCount);
        Screens.tap(activity.findViewById(fun.fpa.R.id.tabs), "By name");
        assertEquals(2, activity.loadCount);
        Screens.await(() -> activity.progressIndicator.getVisibility() == View.GONE);
        assertEquals(3, activity.contentLayout.getChildCount());
    }

    @Test
    public void anEmptyStoreShowsTheModesMessage() throws IOException {
        UserManagementActivity activity = start(null);
        assertEquals("No users", activity.statusText.getText().toString());
        Screens.tap(activity.findViewById(fun.fpa.R.id.tabs), "By name");
        Screens.await(() -> activity.progressIndicator.getVisibility() == View.GONE);
        assertEquals("No users to sort", activity.statusText.getText().toString());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
    }

    @Test
    public void addingAnItemShowsTheResultAndReloads() throws IOException {
        UserManagementActivity activity = start(STORE);
        Screens.tap(activity.contentLayout, "Bob");
        assertEquals(List.of("Add an item", "Notes (#1)", "Camera (#2)", "Maps (#3)", "Mail (#4)"), Screens.texts(Screens.dialogView()));
        Screens.tap(Screens.dialogView(), "Mail (#4)");
        Screens.await(() -> Screens.dialog() != null && Screens.texts(Screens.dialogView()).contains("Add item"));
        assertEquals(List.of("Add item", "Bob, Mail (#4): Mail added", "Close"), Screens.texts(Screens.dialogView()));
        Screens.await(() -> activity.loadCount == 2 && activity.progressIndicator.getVisibility() == View.GONE);
        assertTrue(Screens.texts(activity.contentLayout.getChildAt(1)).contains("Mail (#4)"));

        // The user holds it now: the probe is not trusted and nothing reloads.
        UserRow bob = new UserRow();
        bob.userId = 11;
        bob.name = "Bob";
        new app.repo.dialog.ItemListBuilder(activity, bob, new UserEntry(4, "Mail"), fun.fpa.FPAApp.configHolder.addItem(11, 4), 1).run();
        assertEquals("Bob, Mail (#4): Mail is already added", Screens.texts(Screens.dialogView()).get(1));
        new app.repo.dialog.ItemListBuilder(activity, bob, new UserEntry(9, "Gone"), fun.fpa.FPAApp.configHolder.addItem(11, 9), 1).run();
        assertEquals("Bob, Gone (#9): The backend did not answer", Screens.texts(Screens.dialogView()).get(1));
        assertEquals(2, activity.loadCount);
    }

    @Test
    public void staleGenerationsAreDropped() throws IOException {
        UserManagementActivity activity = start(STORE);
        new UserListRefresher(activity, activity.loadCount - 1, SortMode.DEFAULT, new ArrayList<>()).run();
        assertEquals(3, activity.contentLayout.getChildCount());
    }

    @Test
    public void rowsPartitionAndOrder() {
        UserRow row = new UserRow();
        UserEntry one = new UserEntry(1, "one");
        UserEntry two = new UserEntry(2, "two");
        row.partition(Arrays.asList(one, null, two), new int[] {2, 5});
        assertEquals(List.of(two), row.matched);
        assertEquals(List.of(one), row.unmatched);
        row.partition(List.of(one), null);
        assertEquals(List.of(), row.matched);
        assertEquals(List.of(one), row.unmatched);

        UserRow owner = new UserRow();
        owner.name = "Zed";
        owner.email = "3828127517978627957";
        UserRow other = new UserRow();
        other.name = "amy";
        Collator collator = Collator.getInstance();
        assertTrue(new UserNameComparator(SortMode.DEFAULT, collator).compare(owner, other) < 0);
        assertTrue(new UserNameComparator(SortMode.ALTERNATE, collator).compare(owner, other) > 0);
    }
}
