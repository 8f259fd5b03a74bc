/*
 * onCreate finds the views, adds one tab per SortMode with selection handled by SortTabListener,
 * and starts the first load. startLoading takes a new generation number and the current mode, then
 * on a worker thread reads items and users from the backend, builds one UserRow per user split by
 * the items it holds, sorts the rows, and posts them with the generation to UserListRefresher on
 * the UI thread.
 */
package fun.fpa.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import app.compat.BaseActivity;
import app.users.ui.SortMode;
import app.users.ui.SortTabListener;
import app.users.ui.UserListRefresher;
import app.users.ui.UserNameComparator;
import app.users.ui.UserRow;
import fun.fpa.FPAApp;
import fun.fpa.R;
import fun.fpa.UserEntry;

import java.text.Collator;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users with the items they hold and those they lack, in the order of the selected tab.
 * Each load is one generation of loadCount; an older generation's rows are dropped.
 */
public final class UserManagementActivity extends BaseActivity {
    /**
     * Read once at the start of each load, so a change only shows in the next startLoading.
     */
    public SortMode filter = SortMode.DEFAULT;
    public Toolbar toolbar;
    public LinearLayout contentLayout;
    public TextView statusText;
    public View progressIndicator;
    public int loadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(getString(filter.labelRes));
        contentLayout = findViewById(R.id.content);
        statusText = findViewById(R.id.status);
        progressIndicator = findViewById(R.id.progress);
        TabLayout tabs = findViewById(R.id.tabs);
        for (SortMode mode : SortMode.values()) tabs.addTab(getString(mode.labelRes));
        tabs.addOnTabSelectedListener(new SortTabListener(this));
        startLoading();
    }

    public void startLoading() {
        // Pre-increment gives 1 for the first load and 2 for the next, so rows posted late by an
        // earlier thread can be told apart from current ones.
        int generation = ++loadCount;
        // Copied before the thread starts, so a tab change mid-load cannot change the order used
        // in this load.
        SortMode mode = filter;
        progressIndicator.setVisibility(View.VISIBLE);
        new Thread(() -> {
            ArrayList<UserEntry> items = FPAApp.configHolder.getItems();
            JSONArray users = FPAApp.configHolder.getUsers();
            ArrayList<UserRow> rows = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                UserRow row = new UserRow();
                // The opt getters give 0 or an empty string for a missing key instead of throwing.
                row.userId = user.optLong("id");
                row.name = user.optString("name");
                row.email = user.optString("email");
                row.subtitle = user.optString("subtitle");
                // Each row loads its own Drawable instance from the resource.
                row.icon = getDrawable(R.drawable.user);
                JSONArray held = user.optJSONArray("items");
                // A user with no items array gets an empty id array, never null, so partition
                // always gets an array.
                int[] ids = new int[held == null ? 0 : held.length()];
                // optInt gives 0 for an entry that is not a number.
                for (int j = 0; j < ids.length; j++) ids[j] = held.optInt(j);
                row.partition(items, ids);
                rows.add(row);
            }
            // Collator.getInstance follows the default locale's rules, so accents and case order
            // depend on the device language.
            rows.sort(new UserNameComparator(mode, Collator.getInstance()));
            runOnUiThread(new UserListRefresher(this, generation, mode, rows));
        }).start();
    }

    public String describeItem(UserEntry item) {
        // Formats the item's name and then its id into the item_description string.
        return getString(R.string.item_description, item.name, item.id);
    }
}
