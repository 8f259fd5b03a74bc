package app.scroll;

import android.view.View;

/**
 * Stand-in for RecyclerView's ViewHolder (renamed copy): the row view one adapter position binds.
 */
public class ScrollViewHolder {
    public final View itemView;

    public ScrollViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
