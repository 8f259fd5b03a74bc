/*
 * onCreate binds the views, sends taps on the toggle, the two sort buttons and the group view to
 * RepoClickListener with actions 0 to 3, passes search edits to SearchWatcher, and starts
 * RepoLoadTask in the background. allItems holds every loaded item and filteredItems the shown
 * subset. applyFilter rebuilds that subset from searchQuery and sortMode and reports a full change
 * to the adapter, so a new query or sort mode shows only after it runs.
 */
package fun.fpa.repo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.MainThreadRunner;
import app.render.RepoComparator;
import app.repo.dialog.RepoAdapter;
import app.repo.dialog.RepoClickListener;
import app.repo.dialog.RepoItem;
import app.repo.dialog.RepoLoadTask;
import app.repo.dialog.SearchWatcher;
import fun.fpa.R;

import java.util.ArrayList;

/**
 * The bundled repository list as cards, narrowed by the search text and ordered by name
 * (sortMode 0) or date (sortMode 1). dirty tells whether the details panel is shown.
 */
public final class RepoAct extends Activity {
    /**
     * A raw list: applyFilter casts every element to RepoItem, so anything else put here fails
     * there.
     */
    public final ArrayList allItems = new ArrayList();
    public final ArrayList filteredItems = new ArrayList();
    /**
     * Matched against lowercased item text, so it must itself be lowercase to match letters of
     * either case; the empty default matches every item.
     */
    public String searchQuery = "";
    public int sortMode;
    public boolean dirty;
    public Binding binding;
    public RepoAdapter adapter;

    /**
     * Holds the views onCreate looks up, so listeners can reach them through the activity.
     */
    public static final class Binding {
        public ViewGroup rootLayout;
        public ViewGroup detailsPanel;
        public TextView toggleLabel;
        public CompoundButton sortByName;
        public CompoundButton sortByDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repo_list);
        binding = new Binding();
        binding.rootLayout = findViewById(R.id.root);
        binding.detailsPanel = findViewById(R.id.details);
        binding.toggleLabel = findViewById(R.id.toggle);
        binding.sortByName = findViewById(R.id.sort_name);
        binding.sortByDate = findViewById(R.id.sort_date);
        binding.toggleLabel.setOnClickListener(new RepoClickListener(this, 0));
        binding.sortByName.setOnClickListener(new RepoClickListener(this, 1));
        binding.sortByDate.setOnClickListener(new RepoClickListener(this, 2));
        findViewById(R.id.group).setOnClickListener(new RepoClickListener(this, 3));
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new SearchWatcher(this));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepoAdapter(this);
        list.setAdapter(adapter);
        MainThreadRunner.runInBackground(this, new RepoLoadTask(this, 0));
    }

    // Shows the items whose name, title, display name or author holds the search text, in order
    public void applyFilter() {
        filteredItems.clear();
        for (Object entry : allItems) {
            RepoItem item = (RepoItem) entry;
            // Newlines between fields keep a query from matching across two of them, such as the
            // end of the name plus the start of the display name, unless the query holds a newline
            // itself.
            String text = (item.name + '\n' + item.displayName + '\n' + item.title + '\n' + item.author).toLowerCase();
            if (text.contains(searchQuery)) filteredItems.add(item);
        }
        // sortMode 0 picks name order (comparator kind 9); any other value picks date order,
        // newest first.
        filteredItems.sort(new RepoComparator(sortMode == 0 ? 9 : 10));
        // Calling the observable directly signals a full data change, as notifyDataSetChanged
        // does.
        adapter.mObservable.notifyChanged();
    }
}
