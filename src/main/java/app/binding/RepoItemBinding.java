package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fun.fpa.R;

/**
 * The repository item screen: container holds the release cards.
 */
public final class RepoItemBinding {
    public final View root;
    public final LinearLayout container;

    public RepoItemBinding(View root) {
        this.root = root;
        this.container = root.findViewById(R.id.container);
    }

    public static RepoItemBinding inflate(LayoutInflater inflater) {
        return new RepoItemBinding(inflater.inflate(R.layout.repo_item, null, false));
    }
}
