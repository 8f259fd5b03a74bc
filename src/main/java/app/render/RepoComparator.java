/*
 * Orders repository items for the list, with the rule picked by kind.
 */
package app.render;

import app.repo.dialog.RepoItem;

import java.util.Comparator;

/**
 * kind 9 orders repository items by name, ignoring case; kind 10 by update time, newest first.
 */
public final class RepoComparator implements Comparator<RepoItem> {
    public final int kind;

    public RepoComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(RepoItem left, RepoItem right) {
        switch (kind) {
            case 9:
                return left.name.compareToIgnoreCase(right.name);
            // Any kind other than 9 lands here; right is compared with left, so a larger updatedAt
            // sorts first, e.g. 200 before 100.
            default:
                return Long.compare(right.updatedAt, left.updatedAt);
        }
    }
}
