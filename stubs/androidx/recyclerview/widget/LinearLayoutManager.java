package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AndroidX's LinearLayoutManager: holds the pending scroll position and offset that
 * its RecyclerView applies on the next layout, and finds the first row in view.
 */
public class LinearLayoutManager {
    public int mPendingScrollPosition = -1;
    public int mPendingScrollPositionOffset;
    public SavedState mPendingSavedState;
    public RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public void requestLayout() {
        if (recyclerView != null) recyclerView.requestLayout();
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < recyclerView.holders.size(); i++) {
            if (recyclerView.holders.get(i).itemView.getBottom() > recyclerView.getScrollY()) return i;
        }
        return -1;
    }

    public View findViewByPosition(int position) {
        return position < 0 || position >= recyclerView.holders.size() ? null : recyclerView.holders.get(position).itemView;
    }

    // The state restored on the next layout: the row to put at the top
    public static final class SavedState {
        public int mAnchorPosition;
    }
}
