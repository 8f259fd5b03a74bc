package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's RecyclerView: a vertical scroll view that lays out one bound row per
 * adapter item (rows are made anew on each change, not recycled), scrolls to a pending position
 * of its layout manager and reports scrolling to its listener.
 */
public class RecyclerView extends ScrollView {
    public final LinearLayout rows;
    public final ArrayList<ViewHolder> holders = new ArrayList<>();
    public Adapter adapter;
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

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.mObservable.view = this;
        refresh();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    // Scrolls so that the row at position is at the top
    public void scrollToPosition(int position) {
        layoutManager.mPendingScrollPosition = position;
        layoutManager.mPendingScrollPositionOffset = 0;
        requestLayout();
    }

    public void refresh() {
        rows.removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(rows);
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

    /**
     * Makes and binds the rows of a RecyclerView, and tells it through its observable when its
     * items change.
     */
    public abstract static class Adapter {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    public static final class AdapterDataObservable {
        public RecyclerView view;

        public void notifyChanged() {
            if (view != null) view.refresh();
        }

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyChanged();
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (view != null) for (int i = positionStart; i < positionStart + itemCount; i++) view.bind(i);
        }
    }

    // The row view one adapter position binds
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
