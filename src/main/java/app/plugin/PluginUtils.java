/*
 * Two helpers that find a view by id under a root, differing only in whether the root itself may
 * match.
 */
package app.plugin;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups used by the bindings.
 */
public abstract class PluginUtils {

    // Searches below the root's children only, never the root itself
    public static View findChildView(View root, int id) {
        // A plain view has no children, so it gives null instead of matching itself.
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child's findViewById covers that child and its subtree; the first child in
            // index order that holds the id wins.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    // Searches the whole tree, the root included
    public static View findViewByIdDeep(View root, int id) {
        return root.findViewById(id);
    }
}
