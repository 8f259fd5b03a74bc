package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.scroll.ScrollAdapter;
import app.scroll.ScrollViewHolder;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's RecyclerView: a vertical scroll view that lays out one bound row per
 * adapter item (rows are made anew on each change, not recycled), scrolls to a pending position
 * of its layout manager and reports scrolling to its listener.
 */
public class RecyclerView extends ScrollView {
    public final LinearLayout rows;
    public final ArrayList<ScrollViewHolder> holders = new ArrayList<>();
    public ScrollAdapter adapter;
    public LinearLayoutManager layoutManager;
    public OnScrollListener scrollListener;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        layoutManager = manager;
        manager.recyclerView = this;
    }

    public void setAdapter(ScrollAdapter adapter) {
        this.adapter = adapter;
        adapter.observers.view = this;
        refresh();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    // Scrolls so that the row at position is at the top
    public void a0(int position) {
        layoutManager.mPendingScrollPosition = position;
        layoutManager.mPendingScrollPositionOffset = 0;
        requestLayout();
    }

    public void refresh() {
        rows.removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ScrollViewHolder holder = adapter.onCreateViewHolder(rows);
            holders.add(holder);
            rows.addView(holder.itemView);
            adapter.onBindViewHolder(holder, i);
        }
    }

    public void bind(int position) {
        adapter.onBindViewHolder(holders.get(position), position);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LinearLayoutManager manager = layoutManager;
        if (manager != null && manager.mPendingScrollPosition >= 0 && manager.mPendingScrollPosition < holders.size()) {
            scrollTo(0, holders.get(manager.mPendingScrollPosition).itemView.getTop() - manager.mPendingScrollPositionOffset);
            manager.mPendingScrollPosition = -1;
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) scrollListener.onScrolled(this, left - oldLeft, top - oldTop);
    }

    public abstract static class OnScrollListener {
        public abstract void onScrolled(RecyclerView view, int dx, int dy);
    }
}
