/*
 * An ArrayAdapter over the given texts that puts each one into the view with textViewId inside the
 * row layout.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of a dialog's item list.
 */
public final class ItemsAdapter extends ArrayAdapter<CharSequence> {

    public ItemsAdapter(Context context, int layout, int textViewId, CharSequence[] items) {
        super(context, layout, textViewId, items);
    }
}
