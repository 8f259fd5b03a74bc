package app.apk;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A repository card's row in the list.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }
}
