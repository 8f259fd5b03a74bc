/*
 * onCreate wires the list, two buttons and a scroll listener, then starts a loader thread for the
 * source list under request id 0. Loader threads report back through runnables that compare their
 * id with requestId, which every pick raises. Reaching the top calls loadOlder, which starts a
 * poster thread with the first visible position and its pixel offset; reachedEnd and loadingMore
 * gate it, and fileLoader stays null until a source is picked.
 */
package fun.fpa.log;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logview.LogListLoader;
import app.logview.LogListPoster;
import app.logview.LogOption;
import app.logview.LogViewerClickListener;
import app.logview.LogListAdapter;
import app.sheet.FileLoader;
import fun.fpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that have logs, shows the picked one's entries newest last, and loads older
 * entries when scrolled to the top. requestId tells current results from stale ones.
 */
public final class LogViewerActivity extends Activity {
    public static final int NO_INDEX = -1;

    public String packageName;
    public FileLoader fileLoader;
    public int requestId;
    public LogListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public View progressView;
    public View emptyView;
    public boolean reachedEnd;
    public boolean loadingMore;
    /**
     * Starts empty and is replaced as a whole by UiListTask; LogDialogListener reads it by the
     * picked position.
     */
    public List logOptions = new ArrayList();
    public LogOption selectedOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_viewer);
        packageName = getPackageName();
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.list);
        adapter = new LogListAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // RecyclerView also calls onScrolled after layout changes, so a list too short to
                // scroll can start a page load without a swipe.
                if (!view.canScrollVertically(-1)) loadOlder();
            }
        });
        findViewById(R.id.close).setOnClickListener(new LogViewerClickListener(this, 0));
        findViewById(R.id.pick).setOnClickListener(new LogViewerClickListener(this, 1));
        setLoading(true);
        // The first loader gets kind 0 and the current requestId, still 0 here.
        new Thread(new LogListLoader(this, requestId, 0)).start();
    }

    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    // Reads the page before the first row, keeping that row where it is on screen
    public void loadOlder() {
        // While loadingMore stays true no further page starts, and nothing loads before a source
        // is open.
        if (reachedEnd || loadingMore || fileLoader == null) return;
        loadingMore = true;
        progressView.setVisibility(View.VISIBLE);
        // An empty list gives -1 (NO_POSITION), which is why the position is clamped to 0 below.
        int position = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(position);
        // A missing view, as with an empty list, gives an offset of 0.
        int offset = first == null ? 0 : first.getTop() - recyclerView.getScrollY();
        new Thread(new LogListPoster(this, requestId, Math.max(position, 0), offset)).start();
    }
}
