package app.apk;

import android.view.View;

import app.scroll.ScrollViewHolder;

/**
 * A repository card's row in the list.
 */
public final class ItemViewHolder extends ScrollViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }
}
