package app.scroll;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for RecyclerView's Adapter (renamed copy): makes and binds the rows of a RecyclerView,
 * and tells it through observers when its items change.
 */
public abstract class ScrollAdapter {
    public final Observers observers = new Observers();

    public abstract int getItemCount();

    public abstract ScrollViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ScrollViewHolder holder, int position);

    public static final class Observers {
        public RecyclerView view;

        public void notifyChanged() {
            if (view != null) view.refresh();
        }

        public void notifyPrepended(int count) {
            notifyChanged();
        }

        public void notifyItemChanged(int position) {
            if (view != null) view.bind(position);
        }
    }
}
