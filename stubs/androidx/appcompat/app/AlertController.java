package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for AppCompat's AlertController, as far as its RecycleListView: the list view of an
 * alert dialog.
 */
public class AlertController {

    public static class RecycleListView extends ListView {

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
